/*
 * Drives the wallet screens reached from Main2Activity's navigation drawer under Robolectric,
 * checking dialog messages, screen text, printed receipts and stored rows. Most tests start from
 * TestUtil.login, then chain helpers: drawer picks a menu item and returns the intent it started,
 * open turns that intent into a running activity, type fills fields, and click returns the message
 * of the dialog a button raises. Larger flows are built from smaller ones: downline registers a
 * receiver, transfer sends money to it, and statement opens today's Mutasi list so its rows can be
 * reprinted or complained about. printer() gives the stream that print buttons write to, and
 * unplug disconnects the BluetoothPrinter after every test.
 */
package com.jalnelin.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnelin.mylibrary.cp.KomplainHistory;
import com.jalnelin.mylibrary.cp.KomplainHistory1;
import com.jalnelin.mylibrary.cp.Mutasi;
import com.jalnelin.mylibrary.cp.Mutasi1;
import com.jalnelin.mylibrary.cp.WalletBalanceActivity;
import com.jalnelin.mylibrary.cp.WalletCekStatusTrx;
import com.jalnelin.mylibrary.cp.WalletCekStatusTrx_Result;
import com.jalnelin.mylibrary.cp.WalletChangePin;
import com.jalnelin.mylibrary.cp.WalletComplain;
import com.jalnelin.mylibrary.cp.WalletDeposit;
import com.jalnelin.mylibrary.cp.WalletDeposit2;
import com.jalnelin.mylibrary.cp.WalletDownline;
import com.jalnelin.mylibrary.cp.WalletPelanggan;
import com.jalnelin.mylibrary.cp.WalletTransfer;
import com.jalnelin.mylibrary.cp.WalletTransfer2;
import com.jalnelin.mylibrary.cp.WalletTransfer3;
import com.jalnelin.mylibrary.data.DAO_Bpjs;
import com.jalnelin.mylibrary.data.DAO_Game;
import com.jalnelin.mylibrary.data.DAO_Pasca;
import com.jalnelin.mylibrary.data.DAO_Pdam;
import com.jalnelin.mylibrary.data.DAO_Phone;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.DAO_Token;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraActivity;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraConfirmActivity;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import rgbserver.RgbServer;

import static com.jalnelin.mylibrary.TestUtil.dialogAfter;
import static com.jalnelin.mylibrary.TestUtil.login;
import static com.jalnelin.mylibrary.TestUtil.open;
import static com.jalnelin.mylibrary.TestUtil.printed;
import static com.jalnelin.mylibrary.TestUtil.printer;
import static com.jalnelin.mylibrary.TestUtil.started;
import static com.jalnelin.mylibrary.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's wallet items of Main2Activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs after each test so no test begins with a printer connection left open by the one
     * before.
     */
    @After
    public void unplug() {
        BluetoothPrinter.Disconnect();
    }

    /** Picks the drawer item and returns the intent of the screen it starts. */
    private static Intent drawer(Main2Activity main, int item, Class<? extends Activity> screen) {
        // The selection handler is called directly with the real MenuItem from nav_view's menu
        // instead of opening the drawer; started then asserts that the expected screen was
        // launched and hands back its intent for open.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return started(screen);
    }

    /** Clicks the view and returns the message of the dialog that follows (past the progress one). */
    private static String click(Activity a, int id) {
        // The latest dialog is taken before the click so dialogAfter can skip it and the progress
        // dialog and return only the newer message; without it a stale dialog's text could pass
        // the assertion.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(id).performClick();
        return dialogAfter(before);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Registers a downline through WalletDownline: a new agent (1,000,000) named name; its phone. */
    private static String downline(Main2Activity main, String name) {
        // The remainder keeps at most eight digits after "0877", so each call gets a fresh number:
        // nanoTime 123456789012 gives "087756789012"; a remainder with leading zeros simply gives
        // a shorter number.
        String phone = "0877" + System.nanoTime() % 100000000L;
        WalletDownline d = open(WalletDownline.class, drawer(main, R.id.nav_daftar_downline, WalletDownline.class));
        type(d, R.id.noTelp, phone);
        type(d, R.id.Markup, "100");
        type(d, R.id.nmDownline, name);
        // A successful registration's dialog begins with "Downline " and the name; any error text
        // fails here.
        assertTrue(click(d, R.id.btnConfirm).startsWith("Downline " + name));
        return phone;
    }

    /** Transfer through WalletTransfer, WalletTransfer2 (confirm) to the receipt WalletTransfer3. */
    private static WalletTransfer3 transfer(Main2Activity main, String to, String nominal) {
        WalletTransfer t = open(WalletTransfer.class, drawer(main, R.id.nav_transfer, WalletTransfer.class));
        type(t, R.id.NoTelp, to);
        type(t, R.id.Nominal, nominal);
        // The transfer PIN is the session password held in GlobalVar.
        type(t, R.id.editPin, GlobalVar.getPassword());
        t.findViewById(R.id.btnProcess).performClick();
        WalletTransfer2 c = open(WalletTransfer2.class, started(WalletTransfer2.class));
        assertEquals(to, text(c, R.id.txtToHp));
        // This check holds only while the shown balance is still 1000000, so a test can run this
        // helper once per login.
        assertEquals("1000000", text(c, R.id.txtSaldo));
        c.findViewById(R.id.btnProcess).performClick();
        // Confirming on WalletTransfer2 starts the receipt screen, which is opened and returned
        // for its info text and print button.
        return open(WalletTransfer3.class, started(WalletTransfer3.class));
    }

    @Test
    public void balanceShowsTheFigures() throws Exception {
        Main2Activity main = login();
        WalletBalanceActivity b = open(WalletBalanceActivity.class, drawer(main, R.id.nav_saldo, WalletBalanceActivity.class));
        // After login the balance reads 1000000 and the owner's name comes from GlobalVar.
        assertEquals("1000000", text(b, R.id.mem_balance));
        assertEquals(GlobalVar.OwnerName, text(b, R.id.nama));
        assertEquals("Cek Saldo", b.getTitle().toString());
    }

    @Test
    public void depositTicketShowsAmountAndBalance() throws Exception {
        Main2Activity main = login();
        WalletDeposit d = open(WalletDeposit.class, drawer(main, R.id.nav_deposit, WalletDeposit.class));
        // With the amount empty the button only shows this dialog and no ticket screen starts.
        assertEquals("Seluruh data harus diisi", click(d, R.id.btnConfirm));
        type(d, R.id.Nominal, "200000");
        d.findViewById(R.id.btnConfirm).performClick();
        WalletDeposit2 d2 = open(WalletDeposit2.class, started(WalletDeposit2.class));
        // textView2 echoes the requested 200000 while textView4 still shows 1000000, so requesting
        // a deposit does not change the balance.
        assertEquals("200000", text(d2, R.id.textView2));
        assertEquals("1000000", text(d2, R.id.textView4));
    }

    @Test
    public void transferGrowsTheReceiversBalanceAndPrints() throws Exception {
        Main2Activity main = login();
        String to = downline(main, "Penerima");
        WalletTransfer3 receipt = transfer(main, to, "25000");
        String info = text(receipt, R.id.info);
        // The receiver was registered with 1000000, so a 25000 transfer makes its balance 1000000
        // + 25000 = 1025000.
        assertTrue(info, info.contains("Dest Member : Penerima") && info.contains("Dest Balance: 1025000"));

        // The output stream is taken before printing so the receipt's bytes can be read back
        // afterwards.
        ByteArrayOutputStream printed = printer();
        receipt.findViewById(R.id.btnPrint).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The print button opens a choice dialog; its first radio button is checked before the
        // positive button sends the receipt.
        RadioGroup options = share.findViewById(R.id.genderRadioGroup);
        ((RadioButton) options.getChildAt(0)).setChecked(true);
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(printed(printed).contains("Dest Balance: 1025000"));
    }

    @Test
    public void transferRefusals() throws Exception {
        Main2Activity main = login();
        WalletTransfer t = open(WalletTransfer.class, drawer(main, R.id.nav_transfer, WalletTransfer.class));
        type(t, R.id.NoTelp, GlobalVar.OwnerPhone);
        type(t, R.id.Nominal, "1000");
        // A wrong PIN is refused before the number or amount is looked up.
        type(t, R.id.editPin, "x");
        assertEquals("PIN salah", click(t, R.id.btnProcess));
        type(t, R.id.editPin, GlobalVar.getPassword());
        // Registers the Contacts provider under the contacts authority so the picked contact can
        // be resolved inside the test.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        t.findViewById(R.id.btnContact).performClick();
        // The contact-picker request is answered with the contact URI for id 7, which Contacts
        // resolves to "+62-800"; the field then shows "62800" with the plus and dash removed.
        shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("62800", text(t, R.id.NoTelp));
        // 62800 belongs to no member, so the refusal names that number.
        assertTrue(click(t, R.id.btnProcess).contains("62800 tidak terdaftar"));
        type(t, R.id.NoTelp, GlobalVar.OwnerPhone);
        // 2000000 is more than the 1000000 balance.
        type(t, R.id.Nominal, "2000000");
        assertTrue(click(t, R.id.btnProcess).startsWith("Saldo tidak cukup"));
        // 600000 fits the balance but leads to OtpRegister, whose message contains "batas".
        type(t, R.id.Nominal, "600000");
        t.findViewById(R.id.btnProcess).performClick();
        assertTrue(started(OtpRegister.class).getStringExtra("message").contains("batas"));
    }

    /** The phone book: one contact (id 7) with the number +62-800 and no e-mail. */
    public static class Contacts extends ContentProvider {
        /**
         * Chooses the cursor by path suffix: "/phones" gets one NUMBER row, "/emails" an empty
         * cursor with only the DATA column, and any other URI the single contact row with name,
         * has-phone flag "1" and id "7"; projection, selection, arguments and order are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            if (uri.getPath().endsWith("/phones")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"+62-800"});
            } else if (uri.getPath().endsWith("/emails")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID});
                c.addRow(new Object[]{"Budi", "1", "7"});
            }
            return c;
        }

        /**
         * Reports the provider as loaded; the write methods below change nothing and return null
         * or zero.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Today's statement (Mutasi, then Mutasi1): its list. */
    private static ListView statement(Main2Activity main) {
        Mutasi m = open(Mutasi.class, drawer(main, R.id.nav_mutasi, Mutasi.class));
        // The picker is set to today's date so the statement lists only rows made during this
        // test.
        Calendar today = Calendar.getInstance();
        ((DatePicker) m.findViewById(R.id.datePicker1)).updateDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        m.findViewById(R.id.btnProcess).performClick();
        // Processing on Mutasi starts Mutasi1, whose listView1 holds the statement rows.
        return open(Mutasi1.class, started(Mutasi1.class)).findViewById(R.id.listView1);
    }

    @Test
    public void statementReprintsAndComplains() throws Exception {
        Main2Activity main = login();
        transfer(main, downline(main, "Penerima"), "25000");
        ByteArrayOutputStream printed = printer();
        ListView lv = statement(main);
        // The statement holds exactly one row, the transfer; registering the downline adds none.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The first three characters of the shown trx_id are dropped to leave the bare id that the
        // complaint text quotes.
        String id = text(row, R.id.trx_id).substring(3);
        // The debit column shows the amount prefixed with "Rp. ".
        assertEquals("Rp. 25000", text(row, R.id.debet));

        // button3 of a row reprints that transaction to the printer stream.
        row.findViewById(R.id.button3).performClick();
        String receipt = printed(printed);
        assertTrue(receipt, receipt.contains("Transfer Deposit") && receipt.contains("Dest Member : Penerima")
                && receipt.contains("Nominal     : 25000"));

        // button4 opens WalletComplain with the message prefilled with that row's TrxId.
        row.findViewById(R.id.button4).performClick();
        WalletComplain c = open(WalletComplain.class, started(WalletComplain.class));
        assertTrue(text(c, R.id.infoComplain).startsWith("Mohon cek TrxId:" + id + ", "));
    }

    /**
     * Same as the Activity overload, for list row views.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pays (confirm 1) with the session's PIN as the confirm screens send it; the reply. */
    private static JSONObject pay(Activity a, int cmd, String... params) throws Exception {
        // Sends the same request the confirm screens send for command cmd, without opening any
        // screen.
        AsynHttpClient http = new AsynHttpClient(a, cmd);
        http.AddConfirm(1);
        // params are read as name and value pairs: ("msisdn", "123", "nominal", "PLN20") adds two
        // parameters; an odd count would index past the end.
        for (int i = 0; i < params.length; i += 2)
            http.AddParam(params[i], params[i + 1]);
        http.AddParam("pin", GlobalVar.getPassword());
        // get() blocks until the reply arrives, so the payment is done before the statement is
        // opened.
        JSONObject reply = http.execute().get();
        // Only status "000" is accepted; on failure the assertion message is the whole reply.
        assertEquals(reply.toString(), "000", reply.getString("status"));
        return reply;
    }

    /** What row i's print button prints. */
    private static String reprint(ListView lv, int i, ByteArrayOutputStream out) {
        // Clearing the stream first makes the return value only this row's printout.
        out.reset();
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.button3).performClick();
        return printed(out);
    }

    /** Statement reprints by type: 2 (token, credit), 1 (bill), 4 (BPJS); an unknown id. */
    @Test
    public void reprintTypes() throws Exception {
        Main2Activity main = login();
        // The token payment's reply carries the daya that the reprint must show after "R1/".
        String daya = pay(main, 7, "msisdn", "12345678901", "nominal", "PLN20").getString("daya");
        pay(main, 3, "msisdn", "081234567890", "nominal", "S5", "hrg_jual", "6500");
        String reff = pay(main, 4, "msisdn", "5000123506", "prd_kode", "TELKOM").getString("no_reff");
        pay(main, 4, "msisdn", "8888807654321", "prd_kode", "BPJSKS");
        ByteArrayOutputStream out = printer();
        ListView lv = statement(main);
        // Statement rows follow payment order: token, credit, bill, BPJS.
        String token = reprint(lv, 0, out), credit = reprint(lv, 1, out);
        assertTrue(token, token.contains("Tarif/Daya : R1/" + daya + "\n") && token.contains("Total Bayar      : 21500"));
        // A credit reprint shows only the total, 6500, with no Admin or Tarif lines.
        assertTrue(credit, credit.contains("Total Bayar      : 6500") && !credit.contains("Admin") && !credit.contains("Tarif"));
        assertTrue(reprint(lv, 2, out).contains("No Reff    : " + reff + "\n"));
        assertTrue(reprint(lv, 3, out).contains("NO VA      : 8888807654321\n"));

        // A hand-built row with print type "1" and id 999, which matches no transaction.
        String row = "{'trx_id':'999','trx_ts':'','dest':'','produk':'','debit':'','credit':'','trx_status':'','print':'1'}";
        // Mutasi1 is opened straight from a "mutasi" extra, so the reprint asks for an id the
        // server does not have and is refused.
        assertEquals("Transaksi 999 tidak dapat dicetak ulang",
                click(open(Mutasi1.class, new Intent().putExtra("mutasi", "{'mutasi':[" + row + "]}")), R.id.button3));
    }

    @Test
    public void complaintAndHistory() throws Exception {
        Main2Activity main = login();
        KomplainHistory h = open(KomplainHistory.class, drawer(main, R.id.nav_riwayat, KomplainHistory.class));
        // With checkBox1 at its default the history is empty, and KomplainHistory1 shows the
        // dialog checked next.
        h.findViewById(R.id.btnProcess).performClick();
        open(KomplainHistory1.class, started(KomplainHistory1.class));
        assertEquals("Data tidak tersedia", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WalletComplain c = open(WalletComplain.class, drawer(main, R.id.nav_komplain, WalletComplain.class));
        // An empty complaint is refused before any request is sent.
        assertEquals("Pesan komplain harus diisi", click(c, R.id.btnProses));
        type(c, R.id.infoComplain, "Saldo belum masuk");
        assertTrue(click(c, R.id.btnProses).startsWith("Komplain Anda telah diterima"));

        ((CheckBox) h.findViewById(R.id.checkBox1)).setChecked(false);
        // With checkBox1 cleared the same history request lists the complaint just filed as its
        // only row.
        h.findViewById(R.id.btnProcess).performClick();
        KomplainHistory1 h1 = open(KomplainHistory1.class, started(KomplainHistory1.class));
        ListView lv = h1.findViewById(R.id.listView1);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Saldo belum masuk", text(lv.getAdapter().getView(0, null, lv), R.id.in_msg));
    }

    @Test
    public void changedPinIsTheNextLoginPin() throws Exception {
        Main2Activity main = login();
        String old = GlobalVar.getPassword();
        WalletChangePin p = open(WalletChangePin.class, drawer(main, R.id.nav_password, WalletChangePin.class));
        type(p, R.id.pinLama, old);
        type(p, R.id.pinBaru, "246810");
        type(p, R.id.pinConf, "246811");
        // The mismatched confirmation is reported even though the old PIN is correct, so this
        // check comes first.
        assertEquals("Harap ulangi pengisian pin baru", click(p, R.id.btnConfirm));
        type(p, R.id.pinLama, "x");
        type(p, R.id.pinConf, "246810");
        // Now the confirmation matches and only the old PIN is wrong.
        assertEquals("PIN lama salah", click(p, R.id.btnConfirm));
        type(p, R.id.pinLama, old);
        assertEquals("PIN berhasil diganti", click(p, R.id.btnConfirm));

        // A fresh Login screen for the same merchant, signing in with the owner's phone and the
        // new PIN.
        Login login = open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        type(login, R.id.id_user, GlobalVar.OwnerPhone);
        type(login, R.id.id_pin, "246810");
        login.findViewById(R.id.btnLogin).performClick();
        // Main2Activity starting shows that the login with "246810" succeeded.
        started(Main2Activity.class);
    }

    /** Each menu kind lists its own saved numbers; the list shown at opening (games) is saved when edited. */
    @Test
    public void customersPerKindAndEditSaved() throws Exception {
        Main2Activity main = login();
        Context app = RuntimeEnvironment.getApplication();
        // One saved row is put in each store, each with its own id.
        new DAO_Game(app).createGame("G1", "ML", "Game");
        new DAO_Pasca(app).createPasca("P1", "Pasca", "PLN");
        new DAO_Pdam(app).createPdam("A1", "Pdam");
        new DAO_Pulsa(app).createPulsa("0811", "TSEL", "Pulsa");
        new DAO_Token(app).createToken("T1", "Token");
        WalletPelanggan p = open(WalletPelanggan.class, drawer(main, R.id.nav_customer, WalletPelanggan.class));
        ListView lv = p.findViewById(R.id.ListView01);
        // The screen opens on the games list, which holds only G1.
        assertEquals(1, lv.getAdapter().getCount());

        // Tapping the row opens an edit dialog whose editText2 holds the customer's name.
        lv.performItemClick(null, 0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) edit.findViewById(R.id.editText2)).setText("Game Baru");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the save finish before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game Baru", new DAO_Game(app).getGameById("G1").getName());

        // A PopupMenu is used only to get an empty Menu into which menu_cust is inflated, so
        // onOptionsItemSelected receives real items.
        Menu menu = new PopupMenu(p, lv).getMenu();
        p.getMenuInflater().inflate(R.menu.menu_cust, menu);
        int[] kinds = {R.id.cust_pasca, R.id.cust_pdam, R.id.cust_pulsa, R.id.cust_token, R.id.cust_game};
        String[] ids = {"P1", "A1", "0811", "T1", "G1"};
        for (int i = 0; i < kinds.length; i++) {
            // Each kind replaces the list with that store's rows, so each shows exactly the one id
            // saved in it.
            p.onOptionsItemSelected(menu.findItem(kinds[i]));
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals(ids[i], ((ModelAll) lv.getAdapter().getItem(0)).getId());
        }
    }

    /** Looking up a saved customer by an id that has no row gives null, in every store. */
    @Test
    public void customerLookupOfUnknownIdIsNull() {
        // No login is needed; the stores are read directly and hold no row with id "0899".
        Context app = RuntimeEnvironment.getApplication();
        assertNull(new DAO_Pulsa(app).getPulsaById("0899"));
        assertNull(new DAO_Bpjs(app).getBpjsById("0899"));
        assertNull(new DAO_Token(app).getTokenById("0899"));
        assertNull(new DAO_Pdam(app).getPdamById("0899"));
        assertNull(new DAO_Game(app).getGameById("0899"));
        assertNull(new DAO_Phone(app).getPhoneById("0899"));
    }

    /** A PLN token's meter, kept when it is asked for, is listed under the token customers. */
    @Test
    public void tokenMeterListedUnderTokenCustomers() throws Exception {
        Main2Activity main = login();
        // The first payment group opens the PLN prepaid screen.
        PlnPraActivity pra = TestUtil.paymentGroup(main, 0, PlnPraActivity.class);
        type(pra, R.id.nominal, "14012345678");
        type(pra, R.id.editPin, GlobalVar.getPassword());
        pra.findViewById(R.id.btnProcess).performClick();
        // Reaching the confirm screen is enough; no payment is made before the meter is looked
        // for.
        started(PlnPraConfirmActivity.class);
        WalletPelanggan p = open(WalletPelanggan.class, drawer(main, R.id.nav_customer, WalletPelanggan.class));
        ListView lv = p.findViewById(R.id.ListView01);
        Menu menu = new PopupMenu(p, lv).getMenu();
        p.getMenuInflater().inflate(R.menu.menu_cust, menu);
        p.onOptionsItemSelected(menu.findItem(R.id.cust_token));
        assertEquals(1, lv.getAdapter().getCount());
        // The meter number typed in the nominal field is the id listed under token customers.
        assertEquals("14012345678", ((ModelAll) lv.getAdapter().getItem(0)).getId());
    }

    @Test
    public void downlineRegistersAnAgent() throws Exception {
        Main2Activity main = login();
        WalletDownline d = open(WalletDownline.class, drawer(main, R.id.nav_daftar_downline, WalletDownline.class));
        // With only the phone filled the form is refused.
        type(d, R.id.noTelp, "0899");
        assertEquals("Seluruh data harus diisi", click(d, R.id.btnConfirm));
        String phone = downline(main, "Bawahan");
        // RgbServer's last SMS to the new phone starts with "PIN Anda ".
        assertTrue(RgbServer.lastSms(phone).startsWith("PIN Anda "));
    }

    /** Status branches: no transaction to that number (error), then the last transfer to it. */
    @Test
    public void transactionStatus() throws Exception {
        Main2Activity main = login();
        String to = downline(main, "Penerima");
        WalletCekStatusTrx s = open(WalletCekStatusTrx.class, drawer(main, R.id.nav_status_trx, WalletCekStatusTrx.class));
        type(s, R.id.noHp, to);
        // Before any transfer the status check reports no transaction to that number.
        assertEquals("Tidak ada transaksi ke nomor " + to, click(s, R.id.btnProses));

        transfer(main, to, "30000");
        // The same status screen is reused with the number still typed in.
        s.findViewById(R.id.btnProses).performClick();
        WalletCekStatusTrx_Result r = open(WalletCekStatusTrx_Result.class, started(WalletCekStatusTrx_Result.class));
        // textView5 shows the amount, textView9 the destination and textView10 the transaction
        // type.
        assertEquals("30000", text(r, R.id.textView5));
        assertEquals(to, text(r, R.id.textView9));
        assertEquals("TRANSFER SALDO", text(r, R.id.textView10));
    }
}
