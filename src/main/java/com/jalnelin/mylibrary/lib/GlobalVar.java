/*
 * Keeps app-wide state in static fields and saves it in one SharedPreferences file. Some string
 * values are stored AES-encrypted as hex, keyed by seedValue. Init stores the context, opens the
 * preferences and their editor, and copies saved values into the fields. It ends with
 * LoadFromLocal, which picks the printer model from the saved printer name and sets matching font
 * sizes. Init2 then fills device and cell-tower fields using the context Init stored. The other
 * helpers cover hex and AES conversion, padding, wrapping, formatting, dialogs, shortcuts,
 * clipboard and unit conversion; those that touch the shared context, settings or editor need Init
 * to have run first.
 */
package com.jalnelin.mylibrary.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnelin.mylibrary.MyApplication;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.PrintPicture;
import com.jalnelin.mylibrary.printer.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Every field and method is static, so implementing Serializable adds no instance state to
 * serialize.
 */
public class GlobalVar implements Serializable {
    /**
     * Printer families chosen by LoadFromLocal from the first three characters of the saved
     * printer name; loadFontPrinter maps each one to font settings.
     */
    public enum ModelPrinter {
        BlueBamboo,
        ZoneRich,
        QSprinter,
        AbalAbal
    }

    private static final long serialVersionUID = 1L;
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final int DRAWABLE_LEFT = 0;
    public static final int DRAWABLE_TOP = 1;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_BOTTOM = 3;

    /**
     * Set by Init. getCellularInfo, PrintImage, LoadAssetFile, dpToPx and pxToDp read it, so they
     * throw NullPointerException if Init has not run.
     */
    private static Context context = null;

    public static ServerConfig Config;
    /**
     * Stays the model in use when LoadFromLocal cannot read a three-character prefix from the
     * printer name.
     */
    public static ModelPrinter PrinterType = ModelPrinter.ZoneRich;
    public static boolean DEBUG_VERSION = false;
    public static String ServerRGB;
    public static String RGBInfo;
    public static String seedValue;
    public static String GCM_Kode;
    public static String GCM_Id;
    public static String SENDER_ID;
    public static String MERCHAND_ID;
    public static String SangkarBayawak;
    public static String LastUpdate;
    public static boolean isOTPRequestUpdate;
    public static int OTPCountRequest;
    public static String OwnerMerchand;
    public static String OwnerName;
    public static String OwnerPhone;
    public static String OwnerEmail;
    public static String OtpMessage;
    public static String PrinterAddress = null;
    public static String PrinterName = null;
    public static double gpsLatitude = 0;
    public static double gpsLongitude = 0;
    public static double gpsAltitude = 0;
    public static double btsLatitude = 0;
    public static double btsLongitude = 0;
    /**
     * Bracketed, comma-separated cell summary. getCellularInfo replaces it with six fields on CDMA
     * (latitude, longitude, mcc, sid, nid, base-station id) or four on GSM (mcc, mnc, lac, cid).
     * It keeps this value when no cell location is read.
     */
    public static String btsLoc = "[0,0,510,0,0,0]";

    public static String simPhoneNumber;
    public static String imsi, imei;
    public static String mcc, mnc_sid, lac_nid, cid_bid;
    public static String androidID;
    /**
     * In this class it is read only by LoadFromLocal, as its return value when no printer address
     * is present.
     */
    public static boolean firstScan;
    public static boolean isPrinterConnected = false;
    private static String PrefsName;
    public static final String BOOK_GENERAL = "BOCAH ANGON";
    /**
     * Opened in Init from PrefsName with MODE_PRIVATE; every getter below reads through it.
     */
    private static SharedPreferences settings;
    /**
     * Opened once in Init and reused by every setter. Each setter calls commit, which writes
     * synchronously before returning; the boolean result of commit is not checked.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Resource id used as the shortcut icon by addShortcut. It stays 0 unless a caller assigns it
     * before that call.
     */
    public static int ICON_Logo = 0;

    public static void Init(Context ctx, String prefsName, String seedVal, String ServerData) {
        context = ctx;
        PrefsName = prefsName;

        // settings and editor must exist before the getter calls below, because each of them reads
        // settings.
        settings = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
        editor = settings.edit();
        // seedValue is assigned before getLastUpdate runs, because that getter passes it to
        // AESHelper.decrypt.
        seedValue = seedVal;
        ServerRGB = ServerData;

        GCM_Id = getRegistrationId();
        OwnerMerchand = getOwnerMerchand();
        OwnerName = getOwnerName();
        OwnerPhone = getOwnerPhone();
        OwnerEmail = getOwnerEmail();
        LastUpdate = getLastUpdate();

        // These reads use a null default. LoadFromLocal at the end of Init overwrites both, with
        // its own fallback values when nothing is saved.
        PrinterAddress = getPrinterAddress();
        PrinterName = getPrinterName();

        isOTPRequestUpdate = getOTPRequestUpdate();
        gpsAltitude = getAltitude();
        gpsLatitude = getLatitude();
        gpsLongitude = getLongitude();

        // The OTP counter and connection flag are not saved, so each Init resets them to zero and
        // false.
        OTPCountRequest = 0;
        isPrinterConnected = false;
        LoadFromLocal();
    }

    /**
     * The context parameter is not used. getCellularInfo reads the static context set by Init, so
     * Init must be called first.
     */
    public static void Init2(Context context) {
        getCellularInfo();
    }
    /**
     * Reads ANDROID_ID, SIM number, IMSI and IMEI, turning a null number or IMSI into "". It then
     * fills mcc, mnc_sid, lac_nid, cid_bid and btsLoc from the serving cell according to the phone
     * type. For any other phone type only the identifiers are set.
     */
    private static void getCellularInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        simPhoneNumber = tm.getLine1Number();
        if (simPhoneNumber == null)
            simPhoneNumber = "";
        imsi = tm.getSubscriberId();
        if (imsi == null)
            imsi = "";
        imei = tm.getDeviceId();
        switch (tm.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                CdmaCellLocation cdma = (CdmaCellLocation) tm.getCellLocation();
                double Lat, Lng;
                try {
                    // CDMA reports base-station coordinates in quarter arc-seconds. Multiplying by
                    // 90/1296000 divides by 14400, so a raw 360000 becomes 25.0 degrees.
                    Lat = cdma.getBaseStationLatitude() * 90 / 1296000.0;
                    Lng = cdma.getBaseStationLongitude() * 90 / 1296000.0;
                    String sLat = String.format(Locale.US, "%.4f", Lat);
                    String sLng = String.format(Locale.US, "%.4f", Lng);
                    // The first three characters of the SIM operator code go to mcc and the rest
                    // to mnc_sid. A code shorter than three characters throws and ends in the
                    // catch below.
                    mcc = tm.getSimOperator().substring(0, 3);
                    mnc_sid = tm.getSimOperator().substring(3);
                    lac_nid = String.valueOf(cdma.getNetworkId());
                    cid_bid = String.valueOf(cdma.getBaseStationId());

                    btsLatitude = Lat;
                    btsLongitude = Lng;
                    btsLoc = "[" + sLat + "," + sLng + "," + mcc + "," + mnc_sid + "," + lac_nid + "," + cid_bid + "]";
                } catch (Exception e) {
                    // -100 lies outside both coordinate ranges and marks a failed read; btsLoc
                    // keeps whatever value it had before.
                    btsLatitude = -100;
                    btsLongitude = -100;
                }

                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
                try {
                    String networkOperator = tm.getNetworkOperator();

                    // The GSM network operator code is split the same way. An empty code leaves
                    // mcc and mnc_sid as any earlier call set them.
                    if (!networkOperator.isEmpty() && networkOperator != null) {
                        mcc = networkOperator.substring(0, 3);
                        mnc_sid = networkOperator.substring(3);
                    }

                    // getCellLocation can return null when no cell is known; btsLoc is then left
                    // unchanged. The GSM path never sets btsLatitude or btsLongitude except in the
                    // catch.
                    if (gsm != null) {
                        int cid = gsm.getCid();
                        int lac = gsm.getLac();
                        lac_nid = String.valueOf(lac);
                        cid_bid = String.valueOf(cid);
                        btsLoc = "[" + mcc + "," + mnc_sid + "," + lac_nid + "," + cid_bid + "]";
                    }

                } catch (Exception e) {
                    btsLatitude = -100;
                    btsLongitude = -100;
                }
                break;
        }
    }

    /**
     * Reads printer name and address with fallback defaults, then sets PrinterType from the first
     * three characters of the name, compared ignoring case. For example, "P25x" gives BlueBamboo
     * and "QSP-1" gives QSprinter, while "AB-" and any unknown prefix both give ZoneRich. Returns
     * true when the address is non-null and firstScan otherwise.
     */
    public static boolean LoadFromLocal() {
        boolean rlt = firstScan;
        PrinterName = settings.getString("PrinterName", "EKA");
        PrinterAddress = settings.getString("PrinterAddress", "00:12:6F:00:6B:BC");
        if (PrinterAddress != null) {
            // A name shorter than three characters makes substring throw. The exception is
            // printed, PrinterType keeps its previous value, and fonts are still loaded after the
            // try.
            try {
                String jenis = PrinterName.substring(0, 3);
                if (jenis.equalsIgnoreCase("SUP")) {
                    PrinterType = ModelPrinter.AbalAbal;
                } else if (jenis.equalsIgnoreCase("P25")) {
                    PrinterType = ModelPrinter.BlueBamboo;
                } else if (jenis.equalsIgnoreCase("AB-")) {
                    PrinterType = ModelPrinter.ZoneRich;
                } else if (jenis.equalsIgnoreCase("QSp")) {
                    PrinterType = ModelPrinter.QSprinter;
                } else {
                    PrinterType = ModelPrinter.ZoneRich;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            loadFontPrinter();
            rlt = true;
        }
        return rlt;
    }

    /**
     * Only BlueBamboo gets FONT_24PX 1 with height 17. AbalAbal, ZoneRich and QSprinter (through
     * the else branch) get 0 and 16. Call this after any change to PrinterType, as LoadFromLocal
     * does.
     */
    public static void loadFontPrinter() {
        if (PrinterType == ModelPrinter.AbalAbal) {//Abal Abal
            FontDefine.FONT_24PX = 0;
            FontDefine.FONT_24PX_HEIGHT = 16;
        } else if (PrinterType == ModelPrinter.BlueBamboo) {//Blue Bamboo
            FontDefine.FONT_24PX = 1;
            FontDefine.FONT_24PX_HEIGHT = 17;
        } else if (PrinterType == ModelPrinter.ZoneRich) {//Zone Rich
            FontDefine.FONT_24PX = 0;
            FontDefine.FONT_24PX_HEIGHT = 16;
        } else {
            FontDefine.FONT_24PX = 0;
            FontDefine.FONT_24PX_HEIGHT = 16;
        }
    }

    /**
     * Renders the named image through a PrintPicture built with 384 as its argument, then sends
     * the resulting bytes to BluetoothPrinter in one call.
     */
    public static void PrintImage(String filename) {
        PrintPicture pg = new PrintPicture(384);
        pg.drawImage(context, filename);
        BluetoothPrinter.send(pg.printDraw());
    }


    /**
     * Sizes the buffer from available() and fills it with a single read call. It decodes with the
     * platform default charset and returns null if the asset cannot be opened or read.
     */
    public static String LoadAssetFile(String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes two lowercase hex digits per byte, formatting a negative byte as its unsigned value.
     * For example, {0x0A, -1} becomes "0aff", and the output is always twice the input length.
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : in) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Reverses bytesToHex: each pair of characters becomes one byte, with the first digit shifted
     * left four bits, so "0aff" gives {10, -1}. Upper- and lowercase digits both work. An
     * odd-length string throws StringIndexOutOfBoundsException on its last pair.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Uses AES in ECB mode with PKCS5 padding, keyed directly by the bytes of seedValue; init
     * throws InvalidKeyException unless that is 16, 24 or 32 bytes. Padding always adds at least
     * one byte, so a 5-byte message gives 16 cipher bytes (32 hex chars) and a 16-byte message
     * gives 32 (64 hex chars).
     */
    public static String encryptMsg(String message) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidParameterSpecException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec skey = new SecretKeySpec(seedValue.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return bytesToHex(cipherText);
    }

    /**
     * Reverses encryptMsg with the same key and mode. A null argument fails in hexToBytes. Text
     * written under another key, or altered, normally fails the padding check with
     * BadPaddingException.
     */
    public static String decryptMsg(String cipherText) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException,
            UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec skey = new SecretKeySpec(seedValue.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] cipherBytes = hexToBytes(cipherText);
        return new String(cipher.doFinal(cipherBytes), "UTF-8");
    }

    /**
     * Left-justifies the text in a field of sumOfChar characters, so padRight("ab", 5) gives "ab
     * ". Longer input is returned whole, not cut. sumOfChar must be at least 1; zero or a negative
     * value builds a format string that String.format rejects.
     */
    public static String padRight(String stringToPad, int sumOfChar) {
        return String.format("%1$-" + sumOfChar + "s", stringToPad);
    }

    /**
     * Same field rule as padRight but right-justified, so padLeft("ab", 5) gives "   ab".
     */
    public static String padLeft(String stringToPad, int sumOfChar) {
        return String.format("%1$" + sumOfChar + "s", stringToPad);
    }

    /**
     * Pads the message with spaces until its encoded length is a multiple of 16, then encrypts
     * with AES/CBC and no padding. The bytes of seedValue serve as both key and IV, so seedValue
     * must be exactly 16 bytes here. The trailing spaces stay in the plaintext that the receiver
     * gets.
     */
    public static String encryptRequest(String msg) throws Exception{
        byte[] key_str = seedValue.getBytes();
        // The cipher works on bytes: a character beyond ASCII takes more than one.
        int len = msg.getBytes().length;
        // Block count rounded up: a 20-byte message gives 1, then 2 after the remainder check.
        int sizenum = len / 16;
        if ((len % 16) > 0) // di belakang koma
        {
            sizenum++;
        }
        // The width is counted in characters while len is counted in bytes. Adding msg.length()
        // turns the byte shortfall into that many one-byte spaces. For "hello": len 5, width
        // 16-5+5=16, eleven spaces, 16 bytes. An empty message gives width 0, which padRight
        // rejects.
        String input_16 = padRight(msg, sizenum * 16 - len + msg.length());

            Key skey = new SecretKeySpec(key_str, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            IvParameterSpec ivSpec = new IvParameterSpec(key_str);

            cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
            // Encodes with the same default charset used for len above, so the byte count matches
            // what is encrypted and NoPadding accepts it.
            byte[] encrypted = cipher.doFinal(input_16.getBytes());

        return bytesToHex(encrypted);
    }

    /**
     * Any exception from reading or decrypting goes to trackException, and "" is returned.
     */
    public static String getUserName() {
        String name = "";
        try {
            name = decryptMsg(settings.getString("UserName", ""));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return name;
    }

    /**
     * Setters of encrypted values share this pattern: if encryption throws, for a null value among
     * other cases, nothing is written and the error is only reported.
     */
    public static void setUserName(String UserName) {
        try {
            editor.putString("UserName", encryptMsg(UserName));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * Works like getUserName but returns null rather than "" when decryption throws.
     */
    public static String getPassword() {
        String pwd = null;
        try {
            pwd = decryptMsg(settings.getString("Password", ""));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return pwd;
    }

    public static void setPassword(String password) {
        try {
            editor.putString("Password", encryptMsg(password));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * Decrypts the stored value through AESHelper.decrypt with seedValue. Any exception is
     * reported, and "" is returned.
     */
    public static String getLastUpdate() {
        String lastUpdate = "";
        try {
            lastUpdate = AESHelper.decrypt(seedValue, settings.getString("LastUpdate", ""));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return lastUpdate;
    }

    public static void setLastUpdate(String lastUpdate) {
        try {
            editor.putString("LastUpdate", encryptMsg(lastUpdate));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * With no saved value, the null default reaches hexToBytes and throws, so the caught path
     * returns null. getServerAll, getServerPort and getCConfig behave the same way.
     */
    public static String getServerHost() {
        String result = null;
        try {
            result = decryptMsg(settings.getString("ServerHost", null));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return result;
    }

    public static void setServerHost(String ServerHost) {
        try {
            editor.putString("ServerHost", encryptMsg(ServerHost));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    public static String getServerAll() {
        String result = null;
        try {
            result = decryptMsg(settings.getString("ServerAll", null));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return result;
    }

    public static void setServerAll(String ServerAll) {
        try {
            editor.putString("ServerAll", encryptMsg(ServerAll));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    public static String getServerPort() {
        String result = null;
        try {
            result = decryptMsg(settings.getString("ServerPort", null));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return result;
    }

    public static void setServerPort(String ServerPort) {
        try {
            editor.putString("ServerPort", encryptMsg(ServerPort));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * False until setFirstInstall stores true.
     */
    public static boolean getFirstInstall() {
        return settings.getBoolean("FirstInstall", false);
    }

    public static void setFirstInstall(boolean value) {
        editor.putBoolean("FirstInstall", value);
        editor.commit();
    }

    public static boolean getOTPRequestUpdate() {
        return settings.getBoolean("OTPRequestUpdate", false);
    }

    /**
     * Also updates the static field, so isOTPRequestUpdate and the saved flag stay in step. The
     * owner, printer and registration setters below write only to the preferences, leaving their
     * static copies as Init loaded them.
     */
    public static void setOTPRequestUpdate(boolean value) {
        isOTPRequestUpdate = value;
        editor.putBoolean("OTPRequestUpdate", value);
        editor.commit();
    }

    /**
     * Owner values are stored as plain text, unlike user name, password and server values.
     */
    public static String getOwnerName() {
        return settings.getString("OwnerName", null);
    }

    public static void setOwnerName(String name) {
        editor.putString("OwnerName", name);
        editor.commit();
    }

    public static String getOwnerPhone() {
        return settings.getString("OwnerPhone", null);
    }

    public static void setOwnerPhone(String phone) {
        editor.putString("OwnerPhone", phone);
        editor.commit();
    }

    public static String getOwnerMerchand() {
        return settings.getString("OwnerMerchand", null);
    }

    public static void setOwnerMerchand(String merchand) {
        editor.putString("OwnerMerchand", merchand);
        editor.commit();
    }

    public static String getOwnerEmail() {
        return settings.getString("OwnerEmail", null);
    }

    public static void setOwnerEmail(String Email) {
        editor.putString("OwnerEmail", Email);
        editor.commit();
    }

    public static String getCConfig() {
        String result = null;
        try {
            result = decryptMsg(settings.getString("Config", null));
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
        return result;
    }

    public static void setCConfig(String Config) {
        try {
            editor.putString("Config", encryptMsg(Config));
            editor.commit();
        } catch (Exception ex) {
            MyApplication.getInstance().trackException(ex);
        }
    }

    public static String getRegistrationId() {
        return settings.getString("RegistrationId", null);
    }

    public static void setRegistrationId(String registrationId) {
        editor.putString("RegistrationId", registrationId);
        editor.commit();
    }

    /**
     * Coordinates are saved as float, so a double passed to the setters keeps only about seven
     * significant digits. For example, 106.8271234 comes back close to 106.82712.
     */
    public static double getAltitude() {
        return settings.getFloat("Altitude", 0);
    }

    public static void setAltitude(double altitude) {
        editor.putFloat("Altitude", (float) altitude);
        editor.commit();
    }

    public static double getLatitude() {
        return settings.getFloat("Latitude", 0);
    }

    public static void setLatitude(double latitude) {
        editor.putFloat("Latitude", (float) latitude);
        editor.commit();
    }

    public static double getLongitude() {
        return settings.getFloat("Longitude", 0);
    }

    public static void setLongitude(double longitude) {
        editor.putFloat("Longitude", (float) longitude);
        editor.commit();
    }

    /**
     * Returns null when nothing is saved, unlike LoadFromLocal, which applies its own defaults.
     */
    public static String getPrinterName() {
        return settings.getString("PrinterName", null);
    }

    public static void setPrinterName(String PrinterName) {
        editor.putString("PrinterName", PrinterName);
        editor.commit();
    }

    public static String getPrinterAddress() {
        return settings.getString("PrinterAddress", null);
    }

    public static void setPrinterAddress(String printerAddress) {
        editor.putString("PrinterAddress", printerAddress);
        editor.commit();
    }


    public static boolean isRememberMe() {
        return settings.getBoolean("RememberMe", false);
    }

    public static void setRememberMe(boolean rememberMe) {
        editor.putBoolean("RememberMe", rememberMe);
        editor.commit();
    }

    public static SharedPreferences getSettings() {
        return settings;
    }

    /**
     * Replaces only settings. editor still belongs to the preferences Init opened, so setters keep
     * writing there while getters read the new object.
     */
    public static void setSettings(SharedPreferences settings) {
        GlobalVar.settings = settings;
    }

    /**
     * Reads a static int field by name through reflection, for example getId("app_name",
     * R.string.class); getInt ignores its argument for a static field. Any lookup failure is
     * rethrown as a RuntimeException that names the resource and class.
     */
    public static int getId(String resourceName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + c, e);
        }
    }

    /**
     * Creates a new formatter on each call because SimpleDateFormat is not thread-safe. Locale.US
     * keeps the digits ASCII.
     */
    public static String getStrDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
        return formatter.format(date);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Wraps text so no line is longer than columns characters. It turns the last space of an
     * overlong line into a newline, or inserts one if the line has no space. With columns 5, "ab
     * cd ef" becomes "ab cd\nef"; with 3, "abcdefg" becomes "abc\ndef\ng". columns must be at
     * least 1, since with 0 the loop keeps inserting newlines and never ends.
     */
    public static String justifyLeft(int columns, String st) {
        StringBuilder buf = new StringBuilder(st);
        int i, y = -1, linestart = 0;
        char c;
        for (i = 0; i < buf.length(); i++) {
            c = buf.charAt(i); // c is the currently selected character

            if (c == ' ') y = i; // save location of last space

            // An existing newline starts a new line and clears any remembered space.
            if (c == '\n') {
                y = -1;
                linestart = i + 1;
            }
            // True once the current character would be in column columns+1 of its line.
            if (i > linestart + columns - 1) {
                if (y != -1) {
                    buf.setCharAt(y, '\n');
                    linestart = y + 1;
                    y = -1;
                } else {
                    // The inserted newline pushes the current character right, and i then moves
                    // past the newline, so linestart is set here by hand rather than by the '\n'
                    // branch.
                    buf.insert(i, '\n');
                    linestart = i + 1;
                }
            }

        }
        return buf.toString();
    }

    /**
     * Always gives two decimals, a comma as decimal separator and a dot between groups of three,
     * whatever the locale. For example, 1234567.5 gives "1.234.567,50", and 0.004 rounds to
     * "0,00".
     */
    public static String FormatDouble(double value) {
        DecimalFormatSymbols custom = new DecimalFormatSymbols(Locale.getDefault());
        custom.setDecimalSeparator(',');
        custom.setGroupingSeparator('.');

        DecimalFormat formatter = new DecimalFormat("#,###,###,##0.00", custom);
        formatter.setGroupingSize(3);
        return formatter.format(value);
    }

    /**
     * Returns as soon as the dialog is shown; OK only dismisses it, and back or an outside tap can
     * cancel it.
     */
    public static void Dialog(Context ctx, String Title, String Msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(Title);
        builder.setMessage(Msg);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Never returns null: a missing or empty extra becomes "".
     */
    @SuppressLint("NewApi")
    public static String getString(Intent intent, String name) {
        String result = intent.getStringExtra(name);
        if (result == null || result.isEmpty())
            result = "";
        return result;
    }

    /**
     * Broadcasts the launcher install-shortcut action. The shortcut carries an ACTION_MAIN intent
     * for destination, the app name as label, and ICON_Logo as its icon.
     */
    public static void addShortcut(Context ctx, Class<?> destination) {
        Intent shortcutIntent = new Intent(ctx, destination);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, ICON_Logo));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        ctx.sendBroadcast(addIntent);
    }

    /**
     * Builds the same intent and name as addShortcut, so the uninstall broadcast describes the
     * shortcut that call created.
     */
    public static void removeShortcut(Context ctx, Class<?> destination) {
        Intent shortcutIntent = new Intent(ctx, destination);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name));

        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        ctx.sendBroadcast(addIntent);
    }

    /**
     * Scans every installed application reported with flags 0 and compares package names exactly.
     */
    public static boolean isPackageExists(String targetPackage) {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Needs both a camera and autofocus; either missing gives false.
     */
    public static boolean isCameraSupportAutofocus() {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a dialog with a radio group and an email field. On OK, the position of the checked
     * button picks the action: 0 sends msg as a 'D' frame to the Bluetooth printer, 1 copies it to
     * the clipboard, and 2 passes to, subject and body to an AsynHttpClient built with 64 as its
     * argument, after an email syntax check.
     */
    public static void SharedReport(final Context c, final String subject, final String msg) {

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View formElementsView = inflater.inflate(R.layout.shared_document, null, false);
        final RadioGroup genderRadioGroup = formElementsView.findViewById(R.id.genderRadioGroup);
        final EditText nameEditText = formElementsView.findViewById(R.id.nameEditText);

        AlertDialog.Builder transactionPanelPopup = new AlertDialog.Builder(c)
                .setView(formElementsView)
                .setTitle("Pilihan Anda")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int id) {
                        // With nothing checked the id is -1, so findViewById returns null and
                        // indexOfChild gives -1. No case then runs and the dialog just closes.
                        int selectedId = genderRadioGroup.getCheckedRadioButtonId();
                        RadioButton selectedRadioButton = formElementsView.findViewById(selectedId);
                        int selectedIndex = genderRadioGroup.indexOfChild(selectedRadioButton);
                        switch (selectedIndex) {
                            case 0://print
                                // Encodes with the platform default charset before framing.
                                byte[] totaldata = msg.getBytes();
                                byte[] senddata = Util.FramePack((byte) 'D', totaldata, 0, totaldata.length);
                                BluetoothPrinter.send(senddata);
                                break;
                            case 1://Salin
                                setClipboard(formElementsView.getContext(), msg);
                                break;
                            case 2:
                                if (isValidEmailAddress(nameEditText.getText().toString())) {
                                    AsynHttpClient http = new AsynHttpClient(formElementsView.getContext(), 64);
                                    http.AddParam("to", nameEditText.getText().toString());
                                    http.AddParam("subject", subject);
                                    http.AddParam("body", msg);
                                    http.execute();
                                } else
                                    GlobalVar.Dialog(formElementsView.getContext(), "Error", "Kesalahan format penulisan email");
                                break;
                        }
                        // Runs after every choice, including an invalid email, where a separate
                        // error dialog is also shown.
                        dialog.cancel();
                    }
                });
        transactionPanelPopup.show();
    }

    @SuppressWarnings("deprecation")
    public static void setClipboard(Context c, String text) {
        // Below Honeycomb the older text-only ClipboardManager is used; otherwise a plain-text
        // ClipData replaces the primary clip.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("ctPoint", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * The constructor parses the address and validate checks it strictly. Either throws
     * AddressException on bad syntax, which becomes false.
     */
    public static boolean isValidEmailAddress(String email) {
        try {
            InternetAddress emailAddr = new InternetAddress(email);
            emailAddr.validate();
        } catch (AddressException ex) {
            return false;
        }
        return true;
    }

    /**
     * Scales by xdpi/160 (DENSITY_DEFAULT), using the measured horizontal dpi rather than the
     * density bucket. At xdpi 320, 10 dp gives 20 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of dpToPx, rounded to the nearest int: at xdpi 320, 25 px gives 12.5, which rounds
     * to 13 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
