package com.jalnelin.mylibrary;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnelin.mylibrary.cp.WalletTransfer3;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.lib.ScanDevice;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.printer.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth printer and the sharing of receipts; Robolectric's Bluetooth shadows stand in for the printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private static final String ADDRESS = TestUtil.PRINTER;

    @After
    public void unplug() {
        BluetoothPrinter.Disconnect();
    }

    /** What reached the printer once it ends with tail. */
    private static byte[] printedEndingWith(ByteArrayOutputStream printed, String tail) {
        TestUtil.waitFor(() -> new String(printed.toByteArray(), StandardCharsets.ISO_8859_1).endsWith(tail));
        return printed.toByteArray();
    }

    /** On the scan screen, a device found (twice, as discovery may), long press and "Simpan" on its row. */
    private void choose(ScanDevice scan, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        scan.sendBroadcast(found);
        scan.sendBroadcast(found);
        TestUtil.waitFor(() -> true);
        ListView list = scan.findViewById(R.id.listView1);
        assertEquals(1, list.getCount());
        assertEquals(name + "|" + ADDRESS, list.getItemAtPosition(0));
        shadowOf(list).populateItems();
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tentukan Pilihan", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanKeepsTheChosenPrinter() {
        ScanDevice scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        TestUtil.waitFor(() -> true);
        assertEquals("Mulai mencari....", ShadowToast.getTextOfLatestToast());

        choose(scan, "P25-Kasir");
        assertEquals("P25-Kasir", GlobalVar.getPrinterName());
        assertEquals(ADDRESS, GlobalVar.PrinterAddress);
        assertEquals(GlobalVar.ModelPrinter.BlueBamboo, GlobalVar.PrinterType);
    }

    /** Opened with Bluetooth off, the screen discovers once the adapter is on (not while it turns on). */
    @Test
    public void scanStartsOnceBluetoothIsOn() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(false);
        ScanDevice scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        bt.cancelDiscovery();  // as a real adapter refuses startDiscovery while it turns on
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestUtil.waitFor(() -> true);
        assertTrue(bt.isDiscovering());
    }

    /** Name prefix -> type -> font bytes, at once for a new choice; a name that fits no model keeps the type until a restart. */
    @Test
    public void printerTypeFollowsTheNamePrefix() {
        ScanDevice scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        choose(scan, "p25x");
        assertEquals(GlobalVar.ModelPrinter.BlueBamboo, GlobalVar.PrinterType);
        assertEquals(1, FontDefine.FONT_24PX);
        assertEquals(17, FontDefine.FONT_24PX_HEIGHT);
        scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        choose(scan, "SUP-58");
        assertEquals(GlobalVar.ModelPrinter.AbalAbal, GlobalVar.PrinterType);
        assertEquals(0, FontDefine.FONT_24PX);
        assertEquals(16, FontDefine.FONT_24PX_HEIGHT);
        scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        choose(scan, "QSprint");
        assertEquals(GlobalVar.ModelPrinter.QSprinter, GlobalVar.PrinterType);
        scan = Robolectric.buildActivity(ScanDevice.class).setup().get();
        choose(scan, "Kasir");
        assertEquals(GlobalVar.ModelPrinter.QSprinter, GlobalVar.PrinterType);

        assertTrue(GlobalVar.LoadFromLocal());
        assertEquals(GlobalVar.ModelPrinter.ZoneRich, GlobalVar.PrinterType);
        assertEquals(0, FontDefine.FONT_24PX);
    }

    /** Scan opens ScanDevice; connect opens the socket and enables the print items; disconnect closes it; a printer out of reach says so. */
    @Test
    public void connectAndDisconnectTheMenuItems() throws Exception {
        Main2Activity main = TestUtil.login();
        BluetoothSocket socket = TestUtil.printerSocket(new ByteArrayOutputStream());
        GlobalVar.PrinterAddress = ADDRESS;
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.scan).isEnabled());
        assertFalse(menu.findItem(R.id.setdefault).isEnabled());
        shadowOf(main).clickMenuItem(R.id.scan);
        TestUtil.started(ScanDevice.class);

        shadowOf(main).clickMenuItem(R.id.connect);
        assertEquals("Printer connected....", ShadowToast.getTextOfLatestToast());
        assertTrue(socket.isConnected());
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.disconnect).isEnabled());
        assertTrue(menu.findItem(R.id.setdefault).isEnabled());

        shadowOf(main).clickMenuItem(R.id.disconnect);
        assertEquals("Printer disconnected....", ShadowToast.getTextOfLatestToast());
        assertFalse(socket.isConnected());
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.disconnect).isEnabled());

        shadowOf(socket).setConnectException(new IOException("no printer"));
        shadowOf(main).clickMenuItem(R.id.connect);
        assertEquals("Tidak dapat koneksi ke Printer....", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVar.isPrinterConnected);
    }

    /** The logo as a raster image (GS v 0, 384 dots = 48 bytes a row), then the five test lines. */
    @Test
    public void testPrintSendsLogoThenLines() throws Exception {
        Main2Activity main = TestUtil.login();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        TestUtil.printerSocket(printed);
        GlobalVar.PrinterAddress = ADDRESS;
        shadowOf(main).clickMenuItem(R.id.connect);
        shadowOf(main).clickMenuItem(R.id.setdefault);
        String lines = "Test Printer 1\nTest Printer 2\nTest Printer 3\nTest Printer 4\nTest Printer 5\n\n";
        byte[] out = printedEndingWith(printed, lines);
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 48, 0}, Arrays.copyOf(out, 6));
        int rows = (out[6] & 0xFF) | (out[7] & 0xFF) << 8;
        assertTrue(rows > 0);
        assertEquals(8 + 48 * rows + lines.length(), out.length);
        assertEquals("Printer Test!", ShadowToast.getTextOfLatestToast());
    }

    /** A receipt screen's Print button: the share dialog with its choice (0 print, 1 copy, 2 email) and address. */
    private TextView share(Context from, int choice, String email) {
        Intent receipt = new Intent(from, WalletTransfer3.class).putExtra("title", "Transfer Saldo")
                .putExtra("date_time", "2026-12-18 10:00").putExtra("mem_name", "Agen")
                .putExtra("dest_name", "Budi").putExtra("nominal", "50000").putExtra("dest_balance", "150000");
        WalletTransfer3 screen = TestUtil.open(WalletTransfer3.class, receipt);
        screen.findViewById(R.id.btnPrint).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup group = dialog.findViewById(R.id.genderRadioGroup);
        group.check(group.getChildAt(choice).getId());
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        return screen.findViewById(R.id.info);
    }

    /** Print: the receipt framed ('D') on the socket; copy: the receipt on the clipboard. */
    @Test
    public void sharePrintsAndCopies() throws Exception {
        ByteArrayOutputStream printed = TestUtil.printer();
        Context app = RuntimeEnvironment.getApplication();
        String text = share(app, 0, "").getText().toString();
        byte[] out = printedEndingWith(printed, "\u00C1");
        assertEquals((byte) 0xC0, out[0]);
        assertEquals('D', out[1]);
        assertEquals(text, new String(out, 2, out.length - 3, StandardCharsets.UTF_8));

        share(app, 1, "");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Email: cmd 64 to the server, which "sends" the mail (a [MAIL] line in its log); a bad address gets the error dialog. */
    @Test
    public void shareEmailsTheReceipt() throws Exception {
        Main2Activity main = TestUtil.login();
        share(main, 2, "kasir@@contoh");
        assertEquals("Kesalahan format penulisan email", TestUtil.dialogAfter(null));

        String to = "kasir" + System.nanoTime() + "@contoh.co.id";
        share(main, 2, to);
        File log = new File("target/stub-server.log");
        TestUtil.waitFor(() -> {
            try {
                return Files.readString(log.toPath()).contains("[MAIL] to " + to + " | Transfer Saldo | ");
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** A frame: SOF, cmd, the data with SOF, EOF and the escape byte escaped (escape, byte ^ 0x20), EOF. */
    @Test
    public void framePackEscapesTheMarkers() {
        byte[] data = {'x', 'A', (byte) 0xC0, 0x7D, (byte) 0xC1, 'B', 'y'};
        assertArrayEquals(new byte[]{(byte) 0xC0, 'D', 'A', 0x7D, (byte) 0xE0, 0x7D, 0x5D, 0x7D, (byte) 0xE1, 'B', (byte) 0xC1},
                Util.FramePack((byte) 'D', data, 1, 5));
    }

    /** Hex text to bytes: spaces skipped, an odd last digit dropped. */
    @Test
    public void hexStringToBytesTakesWholeBytes() {
        assertArrayEquals(new byte[]{0x1A, 0x2B}, Printer.hexStringToBytes("1A 2B"));
        assertArrayEquals(new byte[]{(byte) 0xAB}, Printer.hexStringToBytes("abc"));
    }

    /** printfont: font, alignment and spacing commands, then the whole text, non-ASCII bytes included. */
    @Test
    public void printfontKeepsNonAsciiText() {
        byte[] text = "Total Rp 5.000 – lunas\n".getBytes(StandardCharsets.UTF_8);
        byte[] out = Printer.printfont("Total Rp 5.000 – lunas", (byte) 1, (byte) 0);
        assertArrayEquals(new byte[]{0x1b, 0x21, 1, 0x1b, 0x61, 0, 0x1b, 0x33, 0x1a}, Arrays.copyOf(out, 9));
        assertArrayEquals(text, Arrays.copyOfRange(out, 9, out.length));
    }
}
