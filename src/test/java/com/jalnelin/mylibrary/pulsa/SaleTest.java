/*
 * Checks the product tabs of Main2Activity's ViewPager and the sale flow they lead to: a product
 * row's button opens Pulsa, sending a number and PIN opens PulsaConfirm, and confirming with a
 * selling price opens PulsaResult. tab moves the pager to a page and reads the ExpandableListView
 * adapter of that page's fragment; product and buy chain the screens through TestUtil.started and
 * open. Other tests cover the price check screen, the saved-number suggestions of the number
 * field, and the messages an inquiry can end with. Bought numbers are looked up in DAO_Pulsa or
 * DAO_Game to show which store each kind is saved in.
 */
package com.jalnelin.mylibrary.pulsa;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalnelin.mylibrary.Main2Activity;
import com.jalnelin.mylibrary.OtpRegister;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.TestUtil;
import com.jalnelin.mylibrary.cp.WalletCekHarga;
import com.jalnelin.mylibrary.data.DAO_Game;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The product tabs, the sale screens (Pulsa, PulsaConfirm, PulsaResult) and the price check. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    /** The expandable list of tab p of the main screen. */
    private static ExpandableListAdapter tab(Main2Activity main, int p) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(p);
        TestUtil.waitFor(() -> true);
        // instantiateItem returns the fragment the adapter holds for page p; its view contains
        // expView.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, p);
        return ((ExpandableListView) f.getView().findViewById(R.id.expView)).getExpandableListAdapter();
    }

    private static List<String> groups(ExpandableListAdapter a) {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++)
            names.add(((PulsaGroup) a.getGroup(g)).getNama());
        return names;
    }

    /** Taps the button of a product row: the Pulsa screen it opens. */
    private static Pulsa product(ExpandableListAdapter a, int group, int child) {
        // The row view is built with no convertView or parent, and its button1 starts Pulsa for
        // that product.
        a.getChildView(group, child, false, null, null).findViewById(R.id.button1).performClick();
        return TestUtil.open(Pulsa.class, TestUtil.started(Pulsa.class));
    }

    private static void send(Pulsa pulsa, String number, String pin) {
        TestUtil.type(pulsa, R.id.editText1, number);
        TestUtil.type(pulsa, R.id.editPin, pin);
        pulsa.findViewById(R.id.button1).performClick();
    }

    /** Inquiry, confirmation with a selling price, payment: the result screen. */
    private static PulsaResult buy(Pulsa pulsa, String number, String saldo) {
        // buy sends the configured PIN, so the inquiry succeeds.
        send(pulsa, number, GlobalVar.Config.cfg.Pin);
        PulsaConfirm confirm = TestUtil.open(PulsaConfirm.class, TestUtil.started(PulsaConfirm.class));
        assertEquals(number, text(confirm, R.id.textView5));
        // textView15 on the confirm screen is the current balance, compared with the caller's
        // expected value.
        assertEquals(saldo, text(confirm, R.id.textView15));
        // The typed selling price is copied from textView13, so the confirmation uses the price
        // the screen shows.
        TestUtil.type(confirm, R.id.editText1, text(confirm, R.id.textView13));
        confirm.findViewById(R.id.button2).performClick();
        return TestUtil.open(PulsaResult.class, TestUtil.started(PulsaResult.class));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> ids(List<ModelAll> list) {
        List<String> ids = new ArrayList<>();
        for (ModelAll m : list)
            ids.add(m.getId());
        return ids;
    }

    @Test
    public void tabsShowTheConfigurationsGroupsAndProducts() throws Exception {
        Main2Activity main = TestUtil.login();
        ExpandableListAdapter data = tab(main, 0);
        // Tab 0's groups come from the configuration, in its order.
        assertEquals("[Telkomsel Data, XL Data]", groups(data).toString());
        assertEquals("TSD3", ((PulsaChild) data.getChild(0, 1)).getKode());
        ExpandableListAdapter reload = tab(main, 1);
        assertEquals("[TELKOMSEL, INDOSAT, XL]", groups(reload).toString());
        assertEquals(4, reload.getChildrenCount(0));
        // INDOSAT falls back to the default pulsa logo.
        assertEquals(R.drawable.logo_default_pulsa, ((PulsaGroup) reload.getGroup(1)).getImage());
        assertEquals(6, tab(main, 2).getGroupCount());
        ExpandableListAdapter game = tab(main, 3);
        assertEquals("[Garena, Steam Wallet]", groups(game).toString());
        assertEquals(R.drawable.logo_default_voucher, ((PulsaGroup) game.getGroup(0)).getImage());
        ExpandableListAdapter ticket = tab(main, 4);
        assertEquals("[Kereta Api, Pesawat]", groups(ticket).toString());
        assertTrue(((PulsaGroup) ticket.getGroup(1)).getImage() != 0);

        // An icon name with spaces names the drawable with "_" in the Reload tab too.
        GlobalVar.Config.prod.get(1).Value.get(0).Value.get(0).icon = "Logo Default Voucher";
        // The main screen is reopened so its tabs are rebuilt from the changed configuration.
        Main2Activity again = TestUtil.open(Main2Activity.class, main.getIntent());
        assertEquals(R.drawable.logo_default_voucher, ((PulsaGroup) tab(again, 1).getGroup(0)).getImage());
    }

    @Test
    public void buyPhoneCreditThenADataPackage() throws Exception {
        Main2Activity main = TestUtil.login();
        Pulsa pulsa = product(tab(main, 1), 0, 1);
        assertEquals("TELKOMSEL 10.000", pulsa.getTitle().toString());
        // The first purchase sees the untouched balance of 1000000.
        PulsaResult result = buy(pulsa, "081211110001", "1000000");
        assertEquals("10.000", text(result, R.id.textView9));
        assertEquals("081211110001", text(result, R.id.textView11));
        assertFalse(text(result, R.id.textView15).isEmpty());
        result.findViewById(R.id.button1).performClick();
        // button1 closes the result screen.
        assertTrue(result.isFinishing());

        // The data package's confirmation shows the balance less the phone credit's price.
        pulsa = product(tab(main, 0), 0, 0);
        assertEquals("Telkomsel Data 1GB", pulsa.getTitle().toString());
        // 10850 is the price of the 10.000 credit (S10 in the price check), so the balance is
        // 1000000 − 10850 = 989150.
        result = buy(pulsa, "081211110002", String.valueOf(1000000 - 10850));
        assertEquals("1GB", text(result, R.id.textView9));
        assertEquals("Telkomsel Data", text(result, R.id.hppel));
        result.findViewById(R.id.button2).performClick();
        assertTrue(result.isFinishing());
        // The number bought in the first purchase is stored under TELKOMSEL.
        assertTrue(ids(new DAO_Pulsa(main).getAllPulsas("TELKOMSEL")).contains("081211110001"));
    }

    /** A voucher sells the same way; its number is kept in tbl_game, apart from phone credit's. */
    @Test
    public void buyGameVoucherKeepsItsNumberApart() throws Exception {
        Main2Activity main = TestUtil.login();
        Pulsa pulsa = product(tab(main, 3), 0, 0);
        // Products of the voucher tab carry svc_id 9.
        assertEquals(9, pulsa.getIntent().getIntExtra("svc_id", 0));
        PulsaResult result = buy(pulsa, "77001234", "1000000");
        assertEquals("33 Shell", text(result, R.id.textView9));
        assertEquals("Garena", text(result, R.id.hppel));
        assertTrue(ids(new DAO_Game(main).getAllGames("Garena")).contains("77001234"));
        // The voucher number is not among the rows getAllPulsas returns for a null operator.
        assertFalse(ids(new DAO_Pulsa(main).getAllPulsas(null)).contains("77001234"));
    }

    @Test
    public void priceCheckListsTheOperatorsCodesAndPrices() throws Exception {
        Main2Activity main = TestUtil.login();
        Pulsa pulsa = product(tab(main, 1), 0, 0);
        pulsa.findViewById(R.id.btnCekHarga).performClick();
        WalletCekHarga cek = TestUtil.open(WalletCekHarga.class, TestUtil.started(WalletCekHarga.class));
        cek.findViewById(R.id.btnCekHarga).performClick();
        TestUtil.waitFor(() -> !text(cek, R.id.info).isEmpty());
        String info = text(cek, R.id.info);
        // (?s) lets the pattern span lines and " +" allows any run of spaces; the four codes and
        // prices must appear in this order.
        assertTrue(info, info.matches("(?s)S5: +5900\nS10: +10850\nS20: +20450\nS50: +49750\n"));
    }

    /** Suggestions come from the operator's saved numbers and filter on the number, not the name. */
    @Test
    public void savedNumberSuggestionsFilterOnTheId() {
        DAO_Pulsa db = new DAO_Pulsa(RuntimeEnvironment.getApplication());
        // Two XL numbers and one Indosat number are saved as phone credit, and one XL number is
        // saved as a game.
        db.createPulsa("081234500", "XL", "Budi");
        db.createPulsa("081299900", "XL", "Ani");
        db.createPulsa("081234511", "Indosat", "Citra");
        new DAO_Game(RuntimeEnvironment.getApplication()).createGame("081234522", "XL", "Dedi");
        Pulsa pulsa = TestUtil.open(Pulsa.class, new Intent().putExtra("svc_id", 3).putExtra("oper", "XL")
                .putExtra("kode", "X5").putExtra("nominal", "5.000").putExtra("type", "REG").putExtra("judul", "PULSA"));
        AutoCompleteTextView number = pulsa.findViewById(R.id.editText1);
        ListAdapter a = number.getAdapter();
        number.setText("345");
        // "345" matches only 081234500: 081234511 is Indosat and 081234522 is in the game store.
        TestUtil.waitFor(() -> a.getCount() == 1);
        assertEquals("081234500", ((ModelAll) a.getItem(0)).getId());
        number.setText("Ani");
        // "Ani" is a saved name, yet nothing matches, because only the number is filtered.
        TestUtil.waitFor(() -> a.getCount() == 0);
        number.setText("0812");
        // "0812" matches both XL phone-credit numbers.
        TestUtil.waitFor(() -> a.getCount() == 2);
    }

    /** Inquiry replies: "000" opens PulsaConfirm (above), "005" OtpRegister, any other a dialog. */
    @Test
    public void inquiryStatusBranchesAndEmptyNumber() throws Exception {
        Main2Activity main = TestUtil.login();
        Pulsa pulsa = product(tab(main, 3), 1, 2);
        send(pulsa, "", GlobalVar.Config.cfg.Pin);
        // A null argument takes the latest dialog, which reports the empty number.
        assertEquals("Nomor Telepon harus diisi", TestUtil.dialogAfter(null));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The PIN is picked to differ from the configured one whatever its value.
        send(pulsa, "77005678", "000000".equals(GlobalVar.Config.cfg.Pin) ? "111111" : "000000");
        assertEquals("PIN salah", TestUtil.dialogAfter(before));
        send(pulsa, "77005678", GlobalVar.Config.cfg.Pin);
        // This number's inquiry leads to OtpRegister, whose message contains "batas".
        assertTrue(TestUtil.started(OtpRegister.class).getStringExtra("message").contains("batas"));
    }
}
