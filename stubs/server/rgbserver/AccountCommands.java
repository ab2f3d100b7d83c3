package rgbserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the agent's account. Registration
 * (the RGB_SERVER URL, confirm 0/1/2), the configuration refresh (update_feature.rgb), login
 * (cmd 1), PIN reset (cmd 38), the transaction-limit OTP (cmd 14 and 15) and the push token
 * report (cmd 39 with gcm_id). Codes and PINs go out by "SMS" (RgbServer's log).
 */
public class AccountCommands {

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(1, AccountCommands::login);
        m.put(38, AccountCommands::resetPin);
        m.put(14, AccountCommands::requestOtp);
        m.put(15, AccountCommands::submitOtp);
        m.put(39, AccountCommands::pushToken);
    }

    /**
     * confirm 0: a new number gets a code by "SMS", a registered one "200" (the app asks, then
     * sends confirm 1, which sends a code); confirm 2 with that code activates the agent and
     * answers with its configuration.
     */
    static JSONObject registration(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "no_hp_utama", "username", "merchand_id", "confirm");
        if (err != null)
            return err;
        String phone = req.getString("no_hp_utama").trim();
        String confirm = req.getString("confirm");
        State.Agent a = s.agents.get(phone);
        if (confirm.equals("0") && a != null)
            return Commands.error("200", "Nomor " + phone + " sudah terdaftar atas nama " + a.name
                    + ". Lanjutkan aktivasi ulang?");
        if (confirm.equals("0") || confirm.equals("1")) {
            String code = s.code();
            s.regCodes.put(phone, code);
            RgbServer.sms(phone, code);
            return Commands.ok("Kode aktivasi telah dikirim ke HP " + phone);
        }
        if (!confirm.equals("2"))
            return Commands.error("001", "Permintaan tidak dikenal");
        String code = s.regCodes.get(phone);
        if (code == null || !code.equals(req.optString("otp_reg").trim()))
            return Commands.error("002", "Kode aktivasi salah");
        s.regCodes.remove(phone);
        String name = req.getString("username").trim();
        String email = req.isNull("email") ? "" : req.getString("email");
        String merchant = req.getString("merchand_id").trim();
        if (a == null) {
            a = s.register(phone, name, email, merchant);
            RgbServer.sms(phone, "PIN Anda " + a.pin);
        } else {
            a.name = name;
            a.email = email;
            a.merchant = merchant;
        }
        if (!req.isNull("gcm_id"))
            a.gcmId = req.getString("gcm_id");
        return s.config(a, "Aktivasi berhasil. Selamat bergabung, " + a.name);
    }

    /** The configuration again, for a registered agent. */
    static JSONObject updateFeature(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "no_hp_utama");
        if (err != null)
            return err;
        State.Agent a = s.agents.get(req.getString("no_hp_utama").trim());
        if (a == null)
            return Commands.error("104", "Nomor HP belum terdaftar");
        return s.config(a, "Konfigurasi diperbarui");
    }

    /** username (name or phone) and password (the PIN): a session token and the info text. */
    static JSONObject login(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "username", "password");
        if (err != null)
            return err;
        State.Agent a = s.find(req.getString("username"));
        if (a == null || !a.pin.equals(req.getString("password")))
            return Commands.error("102", "Nama user atau PIN salah");
        JSONObject info = new JSONObject();
        info.put("Title", "Info");
        info.put("Message", "Selamat datang <b>" + a.name + "</b>, saldo Anda Rp " + a.balance);
        info.put("Link", JSONObject.NULL);
        JSONObject o = Commands.ok(info.toString());
        o.put("token", s.login(a));
        o.put("last_update", s.lastUpdate());
        return o;
    }

    /** A new PIN by "SMS" to a registered number. */
    static JSONObject resetPin(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "no_hp_utama");
        if (err != null)
            return err;
        State.Agent a = s.agents.get(req.getString("no_hp_utama").trim());
        if (a == null)
            return Commands.error("104", "Nomor HP belum terdaftar");
        a.pin = s.code();
        RgbServer.sms(a.phone, "PIN baru Anda " + a.pin);
        return Commands.ok("PIN baru telah dikirim ke HP " + a.phone);
    }

    /** A new OTP code by "SMS" to the logged-in agent. */
    static JSONObject requestOtp(State s, JSONObject req) {
        State.Agent a = s.agent(req);
        if (a == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        a.otp = s.code();
        RgbServer.sms(a.phone, a.otp);
        return Commands.ok("Kode OTP telah dikirim ke HP " + a.phone);
    }

    /** pin_otp equal to the last code sent clears the agent's transaction limit. */
    static JSONObject submitOtp(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        JSONObject err = Commands.need(req, "pin_otp");
        if (err != null)
            return err;
        if (a.otp == null || !a.otp.equals(req.getString("pin_otp").trim()))
            return Commands.error("106", "Kode OTP salah");
        a.otp = null;
        a.limitCleared = true;
        return Commands.ok("Kode OTP diterima, batas transaksi dibuka");
    }

    /** Keeps the push token (gcm_id) of the agent named by user_name, or of the session; writes it out ([TOKEN]). */
    static JSONObject pushToken(State s, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "gcm_id");
        if (err != null)
            return err;
        State.Agent a = s.agent(req);
        if (a == null)
            a = s.find(req.optString("user_name"));
        if (a == null)
            return Commands.error("104", "User tidak dikenal");
        a.gcmId = req.getString("gcm_id");
        RgbServer.log("[TOKEN] " + a.phone + ": " + a.gcmId);
        return Commands.ok("Token tersimpan");
    }
}
