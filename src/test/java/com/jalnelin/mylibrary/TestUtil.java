package com.jalnelin.mylibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalnelin.mylibrary.cp.Mutasi;
import com.jalnelin.mylibrary.cp.Mutasi1;
import com.jalnelin.mylibrary.fragment.FragmentPayment;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import rgbserver.RgbServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: waiting for the server's replies, activation and login, the printer. */
public final class TestUtil {
    /** The printer's address; Robolectric's Bluetooth shadows stand in for it. */
    public static final String PRINTER = "00:11:22:33:44:55";

    /** Runs the main looper until cond holds (replies come back from other threads), at most 30 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next started activity of that class (others started before it are passed over). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Starts the screen with this intent, as Android would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The message of the dialog that shows once a reply has come: the first one newer than before,
     * passing over the progress dialog of a request.
     */
    public static String dialogAfter(AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The printer's socket (the shadow device hands out one), writing into out; not yet connected. */
    public static BluetoothSocket printerSocket(ByteArrayOutputStream out) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
            }
        });
        return socket;
    }

    /** Connects BluetoothPrinter to the printer; what it prints lands in the returned stream. */
    public static ByteArrayOutputStream printer() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        printerSocket(out);
        assertTrue(BluetoothPrinter.Connect(PRINTER));
        return out;
    }

    /** What reached the printer, once something has, as ISO-8859-1 text. */
    public static String printed(ByteArrayOutputStream out) {
        waitFor(() -> out.size() > 0);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Activation and login through the app's screens against the stand-in server: Regististrasi
     * (a new phone number), RegistrasiConfirm (the code from the server's "SMS"), then Login
     * with the PIN that the server sent. Returns the main screen.
     */
    public static Main2Activity login() throws Exception {
        RgbServer.start();
        String phone = "08" + (System.currentTimeMillis() % 10000000000L);
        Regististrasi reg = open(Regististrasi.class,
                new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        type(reg, R.id.reg_fullname, "Agen " + phone.substring(6));
        type(reg, R.id.reg_mobile, phone);
        type(reg, R.id.edit_email, "agen@example.com");
        reg.findViewById(R.id.btnNext).performClick();
        RegistrasiConfirm confirm = open(RegistrasiConfirm.class, started(RegistrasiConfirm.class));
        type(confirm, R.id.editText1, RgbServer.lastSms(phone));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.button1).performClick();
        dialogAfter(before);  // the configuration is saved and the PIN sent
        String pin = RgbServer.lastSms(phone).replaceAll("\\D", "");

        Login login = open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        type(login, R.id.id_user, phone);
        type(login, R.id.id_pin, pin);
        login.findViewById(R.id.btnLogin).performClick();
        Main2Activity main = open(Main2Activity.class, started(Main2Activity.class));
        assertNotNull(GlobalVar.SangkarBayawak);
        return main;
    }

    /** Opens the Payment tab, taps its group at that position and builds the screen it starts. */
    public static <T extends Activity> T paymentGroup(Main2Activity main, int position, Class<T> screen) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ExpandableListView[] list = new ExpandableListView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentPayment && f.getView() != null)
                    list[0] = f.getView().findViewById(R.id.expView);
            return list[0] != null;
        });
        list[0].performItemClick(list[0].getAdapter().getView(position, null, list[0]), position, position);
        return open(screen, started(screen));
    }

    /** The statement of every day, opened from the drawer (Mutasi, then Mutasi1): its list. */
    public static ListView statement(Main2Activity main) {
        main.onNavigationItemSelected(main.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_mutasi));
        Mutasi m = open(Mutasi.class, started(Mutasi.class));
        m.<CheckBox>findViewById(R.id.checkBox1).setChecked(false);
        m.findViewById(R.id.btnProcess).performClick();
        return open(Mutasi1.class, started(Mutasi1.class)).findViewById(R.id.listView1);
    }
}
