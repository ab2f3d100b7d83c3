package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): what it holds in memory. The agents
 * (by phone number), their balance, PIN, transaction limit and transactions, the codes sent by
 * "SMS", the session tokens, and the product tree of products.json. Command classes read and
 * change it; RgbServer serialises all requests on this object.
 */
public class State {
    public static final long START_BALANCE = 1000000;
    public static final long LIMIT = 500000;

    /** A registered agent. */
    public static class Agent {
        public String phone, name, email, merchant, pin, gcmId;
        public long balance = START_BALANCE;
        /** A purchase above this amount needs an OTP code (cmd 15) first. */
        public long limit = LIMIT;
        /** Set by cmd 15 with the right code: the limit no longer applies. */
        public boolean limitCleared;
        /** The last OTP code sent (cmd 14 or a purchase over the limit), null once used. */
        public String otp;
        public final List<Trx> trx = new ArrayList<>();
    }

    /** One transaction of an agent; reply is the full answer sent, kept for the reprint. */
    public static class Trx {
        public String id, ts, dest, product, status, ref;
        public long debit, credit;
        public JSONObject reply;
    }

    public final Map<String, Agent> agents = new HashMap<>();
    /** Registration codes waiting for confirm 2, by phone number. */
    public final Map<String, String> regCodes = new HashMap<>();
    public final Map<String, Agent> tokens = new HashMap<>();
    private final JSONObject products;
    private final String lastUpdate;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private long lastTrx = 1000000;

    State(JSONObject products, String lastUpdate, int port) {
        this.products = products;
        this.lastUpdate = lastUpdate;
        this.port = port;
    }

    /** products.json as parsed: {"prod": [...], "Kota": [...]}. Don't change it. */
    public JSONObject products() {
        return products;
    }

    /**
     * The product with this Kode, as a copy of its entry in products.json plus "Produk" (the top
     * level Name) and "Group" (the Nama of the group that lists it); null when no product has it.
     */
    public JSONObject product(String kode) throws JSONException {
        JSONArray prod = products.getJSONArray("prod");
        for (int i = 0; i < prod.length(); i++) {
            JSONArray subs1 = prod.getJSONObject(i).getJSONArray("Value");
            for (int j = 0; j < subs1.length(); j++) {
                JSONArray subs2 = subs1.getJSONObject(j).getJSONArray("Value");
                for (int k = 0; k < subs2.length(); k++) {
                    JSONArray details = subs2.getJSONObject(k).getJSONArray("Value");
                    for (int n = 0; n < details.length(); n++) {
                        JSONObject d = details.getJSONObject(n);
                        if (d.getString("Kode").equals(kode)) {
                            JSONObject found = new JSONObject(d.toString());
                            found.put("Produk", prod.getJSONObject(i).getString("Name"));
                            found.put("Group", subs2.getJSONObject(k).getString("Nama"));
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The configuration handed out at activation and refresh, for this agent. */
    public JSONObject config(Agent a, String message) throws JSONException {
        JSONObject cfg = new JSONObject();
        cfg.put("Host", "localhost");
        cfg.put("Port", String.valueOf(port));
        cfg.put("Pin", a.pin);
        cfg.put("Password", a.pin);
        JSONObject o = Commands.ok(message);
        o.put("last_update", lastUpdate);
        o.put("cfg", cfg);
        o.put("prod", products.get("prod"));
        o.put("Kota", products.get("Kota"));
        return o;
    }

    public String lastUpdate() {
        return lastUpdate;
    }

    /** The agent with this phone number, or with this name (case ignored); null when none. */
    public Agent find(String phoneOrName) {
        if (phoneOrName == null)
            return null;
        Agent a = agents.get(phoneOrName);
        if (a != null)
            return a;
        for (Agent b : agents.values()) {
            if (b.name.equalsIgnoreCase(phoneOrName.trim()))
                return b;
        }
        return null;
    }

    /** Adds (or replaces) the agent of this phone number, with a new PIN. */
    public Agent register(String phone, String name, String email, String merchant) {
        Agent a = new Agent();
        a.phone = phone;
        a.name = name;
        a.email = email;
        a.merchant = merchant;
        a.pin = code();
        agents.put(phone, a);
        return a;
    }

    /** The agent whose session token the request carries, or null. */
    public Agent agent(JSONObject req) {
        return req.isNull("token") ? null : tokens.get(req.optString("token"));
    }

    /** A new session token for the agent. */
    public String login(Agent a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, a);
        return token;
    }

    /** Six random digits. */
    public String code() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** null when the request's "pin" is the agent's PIN and it holds the keys, else the error reply to send. */
    public static JSONObject checkPin(Agent a, JSONObject req, String... keys) {
        if (a == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        if (!a.pin.equals(req.optString("pin")))
            return Commands.error("103", "PIN salah");
        return Commands.need(req, keys);
    }

    /**
     * null when the agent may spend this amount; else a new OTP code goes out by "SMS" and the
     * reply is status "005" (the screens then open OtpRegister, whose cmd 15 clears the limit).
     */
    public JSONObject checkLimit(Agent a, long amount) {
        if (amount <= a.limit || a.limitCleared)
            return null;
        a.otp = code();
        RgbServer.sms(a.phone, a.otp);
        return Commands.error("005", "Transaksi Anda sudah melebihi batas nilai Rp " + a.limit
                + ". Kode OTP telah dikirim ke HP " + a.phone + ", masukkan untuk membuka batas");
    }

    /**
     * Keeps a transaction and moves the balance: down by debit, up by credit. The reply object is
     * kept as it is (not copied), so keys put into it afterwards, such as the trx_id, are kept too.
     */
    public Trx addTrx(Agent a, String dest, String product, long debit, long credit, String ref,
                      JSONObject reply) {
        Trx t = new Trx();
        t.id = String.valueOf(++lastTrx);
        t.ts = now();
        t.dest = dest;
        t.product = product;
        t.debit = debit;
        t.credit = credit;
        t.status = "SUKSES";
        t.ref = ref;
        t.reply = reply;
        a.balance += credit - debit;
        a.trx.add(t);
        return t;
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
