/*
 * Pays bills through the Payment tab's groups against a local server, from the inquiry form
 * through the confirm screen to the receipt, checking validation dialogs, amounts and receipt
 * lines. setUp logs in before each test and keeps the main screen and the configured PIN. group
 * opens the payment group at a position, where 0 to 5 give PLN token, PDAM, BPJS, PLN postpaid,
 * Telkom and the general PPOB screen. After each click the test reads the intent the screen
 * started and opens the next screen with it, because Robolectric records launches without running
 * them. Dialog messages are read against a dialog captured before the click.
 */
package com.jalnelin.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.data.DAO_Pasca;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobActivity;
import com.jalnelin.mylibrary.ppob.PpobConfirm;
import com.jalnelin.mylibrary.ppob.PpobResult;
import com.jalnelin.mylibrary.ppob.bpjs.Bpjs;
import com.jalnelin.mylibrary.ppob.bpjs.BpjsConfirm;
import com.jalnelin.mylibrary.ppob.bpjs.BpjsResult;
import com.jalnelin.mylibrary.ppob.pdam.PdamConfirm;
import com.jalnelin.mylibrary.ppob.pdam.PdamInquiry;
import com.jalnelin.mylibrary.ppob.pdam.PdamResult;
import com.jalnelin.mylibrary.ppob.pln.pasca.PlnPascaActivity;
import com.jalnelin.mylibrary.ppob.pln.pasca.PlnPascaConfirmActivity;
import com.jalnelin.mylibrary.ppob.pln.pasca.PlnPascaResultActivity;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraActivity;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraConfirmActivity;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraResultActivity;
import com.jalnelin.mylibrary.ppob.telkom.TelkomActivity;
import com.jalnelin.mylibrary.ppob.telkom.TelkomConfirmActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bill payments from the Payment tab against the stand-in server. The bills follow from the ids
 * (amounts below the 500,000 limit unless said), and a bill paid once stays paid for the server's
 * life, so every test pays ids of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private Main2Activity main;
    private String pin;

    @Before
    public void setUp() throws Exception {
        main = TestUtil.login();
        // The PIN comes from the logged-in configuration, so each test enters the correct one
        // unless it alters it.
        pin = GlobalVar.Config.cfg.Pin;
    }

    /**
     * Any PIN in the forms is typed by each test, not by this helper.
     */
    private <T extends Activity> T group(int position, Class<T> screen) {
        return TestUtil.paymentGroup(main, position, screen);
    }

    /** Clicks and returns the message of the dialog that follows. */
    private static String click(Activity a, int button) {
        // The newest dialog is captured before the click, so the message returned belongs to the
        // dialog the click opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(button).performClick();
        return TestUtil.dialogAfter(before);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types id, phone and PIN into a bill inquiry form and asks. */
    private void inquire(Activity a, String id, String pin) {
        // All the bill forms share these field ids, so one helper serves PLN postpaid, PDAM and
        // Telkom; the phone number is fixed.
        TestUtil.type(a, R.id.nominal, id);
        TestUtil.type(a, R.id.noHp, "081234567890");
        TestUtil.type(a, R.id.editPin, pin);
        a.findViewById(R.id.btnInquiry).performClick();
    }

    @Test
    public void plnToken() {
        PlnPraActivity pra = group(0, PlnPraActivity.class);
        // Checks run in order: the empty id is reported before the nominal.
        assertEquals("Id Pelanggan harus diisi", click(pra, R.id.btnProcess));
        TestUtil.type(pra, R.id.nominal, "12345678901");
        ((Spinner) pra.findViewById(R.id.spinDenomPln)).setSelection(0);
        // Spinner position 0 counts as no nominal chosen.
        assertEquals("Nominal harus diisi", click(pra, R.id.btnProcess));
        ((Spinner) pra.findViewById(R.id.spinDenomPln)).setSelection(2);
        TestUtil.type(pra, R.id.editPin, pin);
        pra.findViewById(R.id.btnProcess).performClick();

        // Denomination position 2 shows as 50.000 on the confirm screen.
        PlnPraConfirmActivity confirm = TestUtil.open(PlnPraConfirmActivity.class, TestUtil.started(PlnPraConfirmActivity.class));
        assertEquals("50.000", text(confirm, R.id.textView9));
        // The total 51500 is the 50000 nominal plus the 1500 admin that the receipt prints.
        assertEquals("51500", text(confirm, R.id.textView13));
        assertTrue(text(confirm, R.id.textView17).startsWith("R1/"));
        confirm.findViewById(R.id.button2).performClick();
        PlnPraResultActivity result = TestUtil.open(PlnPraResultActivity.class, TestUtil.started(PlnPraResultActivity.class));
        String receipt = text(result, R.id.info);
        assertTrue(receipt, receipt.contains("STRUK PLN TOKEN\n") && receipt.contains("Tujuan     : 12345678901\n")
                && receipt.contains("Admin      : 1500\n") && receipt.contains("Total Bayar      : 51500"));
        // The token reference is five groups of four digits joined by hyphens, e.g.
        // "1234-5678-9012-3456-7890".
        assertTrue(receipt, receipt.matches("(?s).*No\\. Reff   : \\d{4}(-\\d{4}){4}\n.*"));
    }

    /** The picked saved meter is the one shown in the filtered suggestions, not the nth saved one. */
    @Test
    public void plnTokenPicksFilteredSuggestion() {
        DAO_Pasca saved = new DAO_Pasca(main);
        // Two saved meters; the first saved one, 11111111111, must not be the one picked.
        saved.createPasca("11111111111", "", "0");
        saved.createPasca("22222222222", "", "0");
        PlnPraActivity pra = group(0, PlnPraActivity.class);
        AutoCompleteTextView meter = pra.findViewById(R.id.nominal);
        meter.setText("222");
        // Suggestion filtering is asynchronous, so this polls until "222" leaves one match.
        TestUtil.waitFor(() -> meter.getAdapter().getCount() == 1);
        ListView popup = new ListView(pra);
        popup.setAdapter(meter.getAdapter());
        // Clicking position 0 of the filtered list must give 22222222222, although position 0 of
        // the saved list holds 11111111111.
        meter.getOnItemClickListener().onItemClick(popup, null, 0, 0);
        assertEquals("22222222222", meter.getText().toString());
    }

    @Test
    public void plnPostpaidThenItsReceiptAgain() throws Exception {
        PlnPascaActivity pasca = group(3, PlnPascaActivity.class);
        inquire(pasca, "5000123506", pin);
        PlnPascaConfirmActivity confirm = TestUtil.open(PlnPascaConfirmActivity.class, TestUtil.started(PlnPascaConfirmActivity.class));
        assertEquals("38000", text(confirm, R.id.textView17));
        assertEquals("2500", text(confirm, R.id.textView19));
        // The total is the bill plus admin: 38000 + 2500 = 40500.
        assertEquals("40500", text(confirm, R.id.textView21));
        confirm.findViewById(R.id.button2).performClick();
        PlnPascaResultActivity result = TestUtil.open(PlnPascaResultActivity.class, TestUtil.started(PlnPascaResultActivity.class));
        String receipt = text(result, R.id.info);
        // A 32-digit reference is longer than 19 characters, so it goes on its own line under "No
        // Reff    : ".
        assertTrue(receipt, receipt.contains("Id Pel     : 5000123506\n") && receipt.contains("Std Meter  : ")
                && receipt.matches("(?s).*No Reff    : \n\\d{32}\n.*"));

        // Paid once, the bill is paid: the inquiry offers its receipt (101) and prints it.
        ByteArrayOutputStream printer = TestUtil.printer();
        pasca = group(3, PlnPascaActivity.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        inquire(pasca, "5000123506", pin);
        // The same id a second time gets the already-paid answer, and its positive button prints
        // the receipt.
        assertTrue(TestUtil.dialogAfter(before).contains("sudah dibayar"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String printed = TestUtil.printed(printer);
        assertTrue(printed, printed.contains("Id Pel     : 5000123506\n")
                && printed.matches("(?s).*Admin Bank : Rp +2500\n.*"));
    }

    /** PDAM: no city chosen is refused; the payment goes to the city of the inquiry (Surabaya). */
    @Test
    public void pdamWithTheCity() {
        PdamInquiry pdam = group(1, PdamInquiry.class);
        Spinner city = pdam.findViewById(R.id.spinner1);
        // Position 0 is only a prompt, so no city is chosen until the selection moves.
        assertEquals("Pilih Kota", city.getItemAtPosition(0).toString());
        assertEquals("PDAM Kota Surabaya", city.getItemAtPosition(2));
        TestUtil.type(pdam, R.id.nominal, "5000123464");
        // With the prompt still selected, the inquiry is refused before it reaches the server.
        assertEquals("Pilihlah nama kota", click(pdam, R.id.btnInquiry));
        city.setSelection(2);
        inquire(pdam, "5000123464", pin);
        PdamConfirm confirm = TestUtil.open(PdamConfirm.class, TestUtil.started(PdamConfirm.class));
        assertEquals("57000", text(confirm, R.id.textView17));
        confirm.findViewById(R.id.button2).performClick();
        PdamResult result = TestUtil.open(PdamResult.class, TestUtil.started(PdamResult.class));
        String receipt = text(result, R.id.info);
        // Bill 57000 plus admin 2000 gives the printed total 59000.
        assertTrue(receipt, receipt.contains("Id Pel     : 5000123464\n")
                && receipt.matches("(?s).*Admin Bank : Rp +2000\nTotal Bayar: Rp +59000.*"));
    }

    /** BPJS: an empty account is refused; the family table lists each member under its header. */
    @Test
    public void bpjsWithTheFamilyTable() {
        Bpjs bpjs = group(2, Bpjs.class);
        assertEquals("No Virtual Account harus diisi", click(bpjs, R.id.btnNext));
        TestUtil.type(bpjs, R.id.edit_va, "0001234567");
        TestUtil.type(bpjs, R.id.edit_pin, pin);
        bpjs.findViewById(R.id.btnNext).performClick();
        BpjsConfirm confirm = TestUtil.open(BpjsConfirm.class, TestUtil.started(BpjsConfirm.class));
        // The typed "0001234567" is shown as 8888801234567: the leading "000" is dropped and
        // "888880" put in front.
        assertEquals("8888801234567", text(confirm, R.id.textView1));
        ViewGroup table = confirm.findViewById(R.id.makanSiang);
        ViewGroup header = (ViewGroup) table.getChildAt(0), first = (ViewGroup) table.getChildAt(1);
        assertEquals("No. VA", ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals("Biaya Premi", ((TextView) header.getChildAt(2)).getText().toString());
        // The extra lists members separated by "|"; the table holds one row per member plus the
        // header row.
        int members = confirm.getIntent().getStringExtra("va_keluarga").split("\\|").length;
        assertEquals(members + 1, table.getChildCount());
        // The first member row is the account ending in "01".
        assertTrue(((TextView) first.getChildAt(0)).getText().toString().endsWith("01"));
        confirm.findViewById(R.id.btnNext).performClick();
        BpjsResult result = TestUtil.open(BpjsResult.class, TestUtil.started(BpjsResult.class));
        String receipt = text(result, R.id.info);
        assertTrue(receipt, receipt.contains("NO VA      : 8888801234567\n")
                && receipt.contains("         1 : ") && receipt.contains("BIAYA ADMIN: Rp"));
    }

    @Test
    public void telkomToPpobResult() {
        TelkomActivity telkom = group(4, TelkomActivity.class);
        inquire(telkom, "5000123464", pin);
        TelkomConfirmActivity confirm = TestUtil.open(TelkomConfirmActivity.class, TestUtil.started(TelkomConfirmActivity.class));
        assertEquals("53000", text(confirm, R.id.textView17));
        confirm.findViewById(R.id.button2).performClick();
        PpobResult result = TestUtil.open(PpobResult.class, TestUtil.started(PpobResult.class));
        String receipt = text(result, R.id.info);
        // Telkom receipts go through PpobResult without a meter line: 53000 + 2500 = 55500.
        assertTrue(receipt, receipt.contains("Telkom\n") && !receipt.contains("Std Meter")
                && receipt.matches("(?s).*Admin Bank : Rp +2500\nTotal Bayar: Rp +55500.*"));
    }

    @Test
    public void otherPaymentThroughPpob() {
        PpobActivity tv = group(5, PpobActivity.class);
        inquire(tv, "5000123513", pin);
        PpobConfirm confirm = TestUtil.open(PpobConfirm.class, TestUtil.started(PpobConfirm.class));
        assertEquals("79000", text(confirm, R.id.textView17));
        // The button is off while a payment is on its way, and on again once it has failed.
        View pay = confirm.findViewById(R.id.button2);
        // Pointing the host at port 1 makes the payment fail, so the button state can be seen both
        // during and after the attempt.
        String host = GlobalVar.getServerHost();
        GlobalVar.setServerHost("https://localhost:1/rgb_mobile.rgb");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pay.performClick();
        assertFalse(pay.isEnabled());
        // Waiting for the error dialog means the attempt is over before the button is checked
        // again.
        TestUtil.dialogAfter(before);
        assertTrue(pay.isEnabled());
        // The host is put back so the second click pays against the real server.
        GlobalVar.setServerHost(host);
        pay.performClick();
        PpobResult result = TestUtil.open(PpobResult.class, TestUtil.started(PpobResult.class));
        String receipt = text(result, R.id.info);
        assertTrue(receipt, receipt.contains("TV Berlangganan\n") && receipt.contains("Id Pel     : 5000123513\n"));
    }

    /** A group command ending in ";" hands on an empty second command. */
    @Test
    public void groupCommandEndingInTheSeparator() {
        // With "4;" a plain split(";") would give only ["4"], since Java drops trailing empty
        // strings; the group must still hand on "" as command2.
        GlobalVar.Config.prod.get(2).Value.get(5).cmd = "4;";
        PpobActivity tv = group(5, PpobActivity.class);
        assertEquals("4", tv.getIntent().getStringExtra("command1"));
        assertEquals("", tv.getIntent().getStringExtra("command2"));
    }

    /** Taps the field's right-hand icon: the scanner starts; the host's scanner answers with contents. */
    private static void scan(Activity a, int field, String contents) {
        TextView id = a.findViewById(field);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right edge, at y 1, lands on the field's right-hand
        // icon, which starts the scanner.
        id.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, id.getRight() - 1, 1, 0));
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The scanner's answer comes back as RESULT_OK with SCAN_RESULT, the extra that
        // IntentIntegrator reads.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    @Test
    public void scanningAnId() {
        PlnPascaActivity pasca = group(3, PlnPascaActivity.class);
        scan(pasca, R.id.nominal, "5000777111");
        assertEquals("5000777111", text(pasca, R.id.nominal));
    }

    /** ChangeId2VA: an id starting with 000 becomes the 888880 account, in the field too; others stay. */
    @Test
    public void bpjsIdRewrite() {
        Bpjs bpjs = group(2, Bpjs.class);
        // A scanned "0009876543" becomes 8888809876543 in the field itself, not only in the
        // request.
        scan(bpjs, R.id.edit_va, "0009876543");
        assertEquals("8888809876543", text(bpjs, R.id.edit_va));
        TestUtil.type(bpjs, R.id.edit_va, "1234");
        TestUtil.type(bpjs, R.id.edit_pin, pin);
        // "1234" does not start with 000, so it is sent as typed and the server rejects it.
        assertTrue(click(bpjs, R.id.btnNext).contains("1234 tidak dikenal"));
        assertEquals("1234", text(bpjs, R.id.edit_va));
    }

    /** Over the limit (005) the inquiry opens OtpRegister with the server's message. */
    @Test
    public void overTheLimitOpensOtpRegister() {
        TelkomActivity telkom = group(4, TelkomActivity.class);
        // Id 5000123450 returns the over-limit status, and the message from that answer is passed
        // to OtpRegister.
        inquire(telkom, "5000123450", pin);
        Intent otp = TestUtil.started(OtpRegister.class);
        assertTrue(otp.getStringExtra("message").contains("melebihi batas"));
        TestUtil.open(OtpRegister.class, otp);
    }

    /** Other statuses only show the server's message: a wrong PIN, an unknown id. */
    @Test
    public void otherStatusesShowTheMessage() {
        PlnPascaActivity pasca = group(3, PlnPascaActivity.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Picks a PIN that surely differs from the real one: "111111" when the real PIN is
        // "000000", otherwise "000000".
        inquire(pasca, "5000123457", "000000".equals(pin) ? "111111" : "000000");
        assertEquals("PIN salah", TestUtil.dialogAfter(before));
        before = ShadowAlertDialog.getLatestAlertDialog();
        inquire(pasca, "123", pin);
        assertTrue(TestUtil.dialogAfter(before).contains("tidak dikenal"));
    }
}
