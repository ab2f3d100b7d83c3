/*
 * Drives the account screens under Robolectric against a local RgbServer by clicking real views,
 * then reads dialog messages, Snackbar text, started intents and GlobalVar state to check each
 * step. Most tests begin with TestUtil.login() and work from the Main2Activity it returns. The
 * activation test instead starts the server itself and walks Login, Regististrasi and
 * RegistrasiConfirm, handing each result code back with receiveResult, because Robolectric records
 * started activities but does not run them. Dialog checks capture the latest AlertDialog before a
 * click and pass it to TestUtil.dialogAfter. Codes sent by SMS are read with RgbServer.lastSms
 * and, where a screen must pick one up, delivered as a broadcast PDU by sms.
 */
package com.jalnelin.mylibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rgbserver.RgbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account flows: activation, login, reset, configuration refresh, push token, OTP, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * First run: Login opens Regististrasi for a result; the permission grant recreates it in
     * place; empty fields show their dialogs; a push token arriving there is kept; the code comes
     * by SMS; the server, PIN and configuration are saved encrypted and read back; Login's button
     * stays enabled.
     */
    @Test
    public void activationWithTheCodeBySms() throws Exception {
        // Starts the local server this flow talks to; the RGB_PORT check near the end expects it
        // on localhost.
        RgbServer.start();
        Login login = TestUtil.open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        // Login launches registration itself; TestUtil.started hands back that intent, which is
        // later matched in receiveResult.
        Intent toReg = TestUtil.started(Regististrasi.class);
        // A controller is built here, not through TestUtil.open, so that the same activity can be
        // fetched again after the permission result.
        ActivityController<Regististrasi> ctl = Robolectric.buildActivity(Regististrasi.class, toReg).setup();
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permissions are granted in the shadow first, so whatever runs after
        // onRequestPermissionsResult finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Request code 200 with five zeros: 0 is PERMISSION_GRANTED, so each of the five
        // permissions reads as granted.
        ctl.get().onRequestPermissionsResult(200, perms, new int[5]);
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again after idling, because the controller may now hold a recreated instance and
        // the earlier reference would be stale.
        Regististrasi reg = ctl.get();
        assertFalse(reg.isFinishing());

        // Validation runs field by field: the empty name is reported first, the phone only after
        // the name is typed.
        reg.findViewById(R.id.btnNext).performClick();
        assertEquals("Nama harus diisi", lastMessage());
        // The phone number is "08" followed by the clock modulo 10^10, which changes from run to
        // run; for example 1712345678901 ms gives "082345678901".
        String phone = "08" + (System.currentTimeMillis() % 10000000000L);
        TestUtil.type(reg, R.id.reg_fullname, "Agen Baru");
        reg.findViewById(R.id.btnNext).performClick();
        assertEquals("No HP Utama harus diisi", lastMessage());
        TestUtil.type(reg, R.id.reg_mobile, phone);
        TestUtil.type(reg, R.id.edit_email, "baru@example.com");
        // The token arrives while registration is open; the assertion shows it is kept in
        // GlobalVar, and the confirm intent then carries it as gcm_id.
        LocalBroadcastManager.getInstance(reg).sendBroadcast(
                new Intent(QuickstartPreferences.REGISTRATION_COMPLETE).putExtra("Token", "tok-reg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-reg", GlobalVar.getRegistrationId());
        // The third click passes validation and starts RegistrasiConfirm.
        reg.findViewById(R.id.btnNext).performClick();

        Intent toConfirm = TestUtil.started(RegistrasiConfirm.class);
        assertEquals("tok-reg", toConfirm.getStringExtra("gcm_id"));
        RegistrasiConfirm confirm = TestUtil.open(RegistrasiConfirm.class, toConfirm);
        String code = RgbServer.lastSms(phone);
        // The code reaches the screen only through the SMS broadcast, and the next line checks
        // that it filled editText1.
        sms(code);
        assertEquals(code, ((EditText) confirm.findViewById(R.id.editText1)).getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.button1).performClick();
        assertTrue(TestUtil.dialogAfter(before).startsWith("Aktivasi berhasil"));
        // Confirming the success dialog is what finishes RegistrasiConfirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());
        // Results are passed back by hand, first confirm to registration and then registration to
        // Login, each with the result code the finished screen set.
        shadowOf(reg).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), null);
        assertTrue(reg.isFinishing());
        shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), null);
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        // The in-memory host carries the port from RGB_PORT, while the stored ServerHost text must
        // not contain "localhost", so the setting is not kept as plain text.
        assertEquals("https://localhost:" + System.getenv("RGB_PORT") + "/rgb_mobile.rgb", GlobalVar.getServerHost());
        assertFalse(GlobalVar.getSettings().getString("ServerHost", "").contains("localhost"));
        // The PIN equals the SMS with every non-digit stripped, e.g. "ab 12 c3" gives "123".
        assertEquals(RgbServer.lastSms(phone).replaceAll("\\D", ""), GlobalVar.getPassword());
        assertEquals(phone, GlobalVar.getOwnerPhone());
        // Five product groups in the saved configuration, the same count as the main screen's
        // tabs.
        assertEquals(5, new ServerConfig(GlobalVar.getCConfig()).prod.size());
    }

    /** A registered number: "200", then "Lanjut" sends a new code; a blank number: the server's 001; a wrong code. */
    @Test
    public void registrationStatusesAndWrongCode() throws Exception {
        // Logging in first makes OwnerPhone a registered number for the "sudah terdaftar" case.
        TestUtil.login();
        String phone = GlobalVar.OwnerPhone;
        Regististrasi reg = TestUtil.open(Regististrasi.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        TestUtil.type(reg, R.id.reg_fullname, "Agen Lagi");
        // Spaces get past the client's empty check, so the rejection text comes from the server
        // and not from the local "No HP Utama" message.
        TestUtil.type(reg, R.id.reg_mobile, "   ");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        reg.findViewById(R.id.btnNext).performClick();
        assertEquals("Data no_hp_utama harus diisi", TestUtil.dialogAfter(before));

        TestUtil.type(reg, R.id.reg_mobile, phone);
        before = ShadowAlertDialog.getLatestAlertDialog();
        reg.findViewById(R.id.btnNext).performClick();
        assertTrue(TestUtil.dialogAfter(before).contains("sudah terdaftar"));
        // The code is read before confirming the dialog so that the later assertion can show a new
        // one was sent.
        String oldCode = RgbServer.lastSms(phone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RegistrasiConfirm confirm = TestUtil.open(RegistrasiConfirm.class, TestUtil.started(RegistrasiConfirm.class));
        assertFalse(RgbServer.lastSms(phone).equals(oldCode));

        // A leading "x" makes the code wrong while keeping the real digits.
        TestUtil.type(confirm, R.id.editText1, "x" + RgbServer.lastSms(phone));
        before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.button1).performClick();
        assertEquals("Kode aktivasi salah", TestUtil.dialogAfter(before));
        // A wrong code leaves the screen open for another try.
        assertFalse(confirm.isFinishing());
    }

    /** The main screen: five tabs titled from the configuration, the drawer header, the info text behind the FAB. */
    @Test
    public void loginOpensTheMainScreen() throws Exception {
        Main2Activity main = TestUtil.login();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Titles follow the configuration order; the loop checks all five positions.
        String[] titles = {"DATA", "PULSA", "PEMBAYARAN", "GAME", "TIKET"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(GlobalVar.OwnerName, ((TextView) header.findViewById(R.id.Name)).getText().toString());
        assertEquals("agen@example.com", ((TextView) header.findViewById(R.id.Email)).getText().toString());

        // The FAB shows the welcome and balance as Snackbar text, which is only in the view tree
        // after the looper idles.
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Selamat datang " + GlobalVar.OwnerName + ", saldo Anda Rp 1000000", info.getText().toString());
    }

    /** A wrong PIN shows the server's message; the check box shows the PIN; remember-me prefills the name. */
    @Test
    public void wrongPinShowPinAndRememberMe() throws Exception {
        TestUtil.login();
        String phone = GlobalVar.OwnerPhone, pin = GlobalVar.getPassword();
        Login login = TestUtil.open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        TestUtil.type(login, R.id.id_user, phone);
        // Appending "9" gives a PIN that cannot match the real one.
        TestUtil.type(login, R.id.id_pin, pin + "9");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Nama user atau PIN salah", TestUtil.dialogAfter(before));
        assertFalse(login.isFinishing());

        EditText pinField = login.findViewById(R.id.id_pin);
        // Ticking mCheck switches the PIN field to HideReturnsTransformationMethod, which shows
        // the digits.
        login.findViewById(R.id.mCheck).performClick();
        assertTrue(pinField.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        TestUtil.type(login, R.id.id_pin, pin);
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // A correct PIN with remember-me ticked must start Main2Activity.
        TestUtil.started(Main2Activity.class);

        // A fresh Login must prefill only the user, leave the PIN empty and keep remember-me
        // ticked.
        Login again = TestUtil.open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        assertEquals(phone, ((EditText) again.findViewById(R.id.id_user)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.id_pin)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberMe)).isChecked());
    }

    /** Login's FAB "Reset": unregistered, the dialog; registered, a new PIN by SMS. */
    @Test
    public void passwordResetFromTheFab() throws Exception {
        Login login = TestUtil.open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        // Before any login the reset action answers with the not-registered dialog instead of
        // asking.
        reset(login);
        assertEquals("Anda belum Registrasi", lastMessage());

        TestUtil.login();
        // The old PIN is kept so the test can show the new one in the SMS differs.
        String oldPin = GlobalVar.getPassword();
        login = TestUtil.open(Login.class, new Intent().putExtra("MerchandName", GlobalVar.MERCHAND_ID));
        reset(login);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lanjutkan Reset Password ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.dialogAfter(ask).startsWith("PIN baru telah dikirim"));
        String sms = RgbServer.lastSms(GlobalVar.OwnerPhone);
        assertTrue(sms.startsWith("PIN baru Anda") && !sms.endsWith(oldPin));
    }

    /** A changed LastUpdate refreshes the configuration silently at start; the drawer's item says "Update Berhasil". */
    @Test
    public void configurationRefresh() throws Exception {
        Main2Activity main = TestUtil.login();
        String stamp = main.getIntent().getStringExtra("LastUpdate");
        // An old LastUpdate and an empty configuration make the refresh visible: afterwards the
        // configuration must hold "cfg" again.
        GlobalVar.LastUpdate = "20000101000000";
        GlobalVar.setCConfig("{}");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening with the same intent hands over the current stamp, which differs from the old
        // one now stored.
        main = TestUtil.open(Main2Activity.class, main.getIntent());
        // The refresh is asynchronous, so this polls until the configuration text contains the
        // "cfg" key.
        TestUtil.waitFor(() -> GlobalVar.getCConfig().contains("\"cfg\""));
        assertEquals(stamp, GlobalVar.getLastUpdate());
        // The same latest dialog as before shows the refresh at start opened no dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The drawer item refreshes on request, and that path does report success in a dialog.
        assertEquals("Update Berhasil", TestUtil.dialogAfter(before));
    }

    /** The token broadcast (as RegistrationIntentService sends it) is saved and reported with cmd 39. */
    @Test
    public void pushTokenSavedAndReported() throws Exception {
        Main2Activity main = TestUtil.login();
        // A time-based token keeps this run's log line apart from lines left by earlier runs.
        String token = "tok-" + System.nanoTime();
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(QuickstartPreferences.REGISTRATION_COMPLETE).putExtra("Token", token));
        File out = new File("target/stub-server.log");
        // The server logs received tokens to this file; polling waits for the line with the
        // owner's phone and the exact token.
        TestUtil.waitFor(() -> read(out).contains("[TOKEN] " + GlobalVar.OwnerPhone + ": " + token));
        assertEquals(token, GlobalVar.getRegistrationId());
        assertEquals(token, GlobalVar.GCM_Id);
    }

    /** The menu's OTP request (cmd 14); OtpRegister takes the code by SMS; a wrong code keeps the flag, the right one clears it. */
    @Test
    public void otpRequestAndSubmit() throws Exception {
        Main2Activity main = TestUtil.login();
        // The flag is set first so that clearing it after the right code can be seen.
        GlobalVar.setOTPRequestUpdate(true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(main).clickMenuItem(R.id.req_otp);
        assertTrue(TestUtil.dialogAfter(before).startsWith("Kode OTP telah dikirim"));
        String code = RgbServer.lastSms(GlobalVar.OwnerPhone);

        shadowOf(main).clickMenuItem(R.id.submit_otp);
        OtpRegister otp = TestUtil.open(OtpRegister.class, TestUtil.started(OtpRegister.class));
        // Appending "0" makes the submitted code wrong.
        TestUtil.type(otp, R.id.editText1, code + "0");
        before = ShadowAlertDialog.getLatestAlertDialog();
        otp.findViewById(R.id.button1).performClick();
        assertEquals("Kode OTP salah", TestUtil.dialogAfter(before));
        assertTrue(GlobalVar.getOTPRequestUpdate());

        // The real code is delivered by SMS and must replace the wrong text in the field.
        sms(code);
        assertEquals(code, ((EditText) otp.findViewById(R.id.editText1)).getText().toString());
        before = ShadowAlertDialog.getLatestAlertDialog();
        otp.findViewById(R.id.button1).performClick();
        // Waits for the answer dialog so the flag is read only after the submission has finished.
        TestUtil.dialogAfter(before);
        // Both the field and the getter are checked, because each can hold the flag.
        assertFalse(GlobalVar.isOTPRequestUpdate);
        assertFalse(GlobalVar.getOTPRequestUpdate());
    }

    /** About shows about.html with the version; Back asks before closing; logout goes back to Login, whose registration opens. */
    @Test
    public void aboutExitAndLogout() throws Exception {
        Main2Activity main = TestUtil.login();
        shadowOf(main).clickMenuItem(R.id.abouts);
        WebView web = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView1);
        // The about dialog loads its HTML as data, and that text must contain the version.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Versi 1.0"));

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apakah Anda akan menutup aplikasi ini ?", shadowOf(exit).getMessage().toString());
        // The negative answer must close only the dialog and leave the main screen running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing() || main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.logout);
        assertTrue(main.isFinishing());
        // Logout finishes Main2Activity and starts Login, opened here with the intent it was
        // started with.
        Login login = TestUtil.open(Login.class, TestUtil.started(Login.class));
        login.findViewById(R.id.btnRegister).performClick();
        Regististrasi reg = TestUtil.open(Regististrasi.class, TestUtil.started(Regististrasi.class));
        // A registration opened from Login hides the merchant field.
        assertEquals(View.GONE, reg.findViewById(R.id.reg_merchand).getVisibility());
    }

    /** Login reads the GSM cell with area code and cell id under their names; the main screen stops location updates when paused. */
    @Test
    public void cellIdsAndLocationStopsOnPause() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // Area code 1234 and cell id 56789 must come back as the strings in lac_nid and cid_bid.
        cell.setLacAndCid(1234, 56789);
        // The phone type is set to GSM so the cell location is read as a GsmCellLocation.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setCellLocation(cell);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Main2Activity main = TestUtil.login();
        assertEquals("1234", GlobalVar.lac_nid);
        assertEquals("56789", GlobalVar.cid_bid);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A second Main2Activity is built through a controller so it can be paused; its listener
        // is compared by identity.
        ActivityController<Main2Activity> ctl = Robolectric.buildActivity(Main2Activity.class, main.getIntent()).setup();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().contains(ctl.get().locationListener));
        // After pause the same listener must no longer be registered with the LocationManager.
        ctl.pause();
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().contains(ctl.get().locationListener));
    }

    /**
     * Reads whichever dialog is newest, with no reference dialog, so it suits only checks right
     * after the dialog appears.
     */
    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Login's FAB, then the Snackbar's "Reset" action. */
    private static void reset(Activity login) {
        login.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Snackbar's action view exists only after idling, and its label must read "Reset".
        TextView action = login.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertEquals("Reset", action.getText().toString());
        action.performClick();
    }

    /** An SMS as the system hands it to the manifest's receivers (3GPP deliver PDU, UCS-2 text). */
    private static void sms(String text) {
        // A fixed header followed by the user-data length in octets as two hex digits; UCS-2 uses
        // two octets per character, so a six-character code gives 12, written "0C".
        StringBuilder pdu = new StringBuilder("000404818021000852101020000000");
        pdu.append(String.format("%02X", text.length() * 2));
        // Each character becomes four hex digits of its char value, e.g. '1' is "0031".
        for (char c : text.toCharArray())
            pdu.append(String.format("%04X", (int) c));
        // Broadcast with the "pdus" array and format "3gpp", the extras SMS receivers read to
        // rebuild the message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{GlobalVar.hexToBytes(pdu.toString())}).putExtra("format", "3gpp"));
        // Idling lets the receivers run before the caller reads the field they fill.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File f) {
        try {
            // A missing or unreadable file gives "" instead of an exception, so a polling caller
            // simply tries again.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
