package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): bill payments (cmd 4) and the PLN token (cmd 7).
 * A bill is made from the product code and the customer id asked for (name, period and amount
 * follow from the id); the product's "Admin" is the fee. A bill paid once is paid: its kept reply
 * comes back with status 101. confirm 0 asks, confirm 1 pays; each payment is kept with
 * State.addTrx, its reply holding "type" (1 bill, 2 PLN token, 4 BPJS) and the keys of the reprint.
 */
public class BillCommands {
    private static final String[] NAMES = {"SITI AMINAH", "BUDI SANTOSO", "AGUS SETIAWAN", "DEWI LESTARI",
            "RINA MARLINA", "JOKO WIDODO", "SRI WAHYUNI", "HENDRA GUNAWAN"};
    private static final String[] BRANCHES = {"BANDUNG", "SURABAYA", "SEMARANG", "JAKARTA PUSAT"};
    private static final long[] PREMI = {25500, 51000, 80000};

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(4, BillCommands::bill);
        m.put(7, BillCommands::token);
    }

    /** cmd 4: prd_kode, msisdn (the customer id), pin; kota (index of "Kota") for PDAM. */
    static JSONObject bill(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        JSONObject err = State.checkPin(a, req, "prd_kode", "msisdn");
        if (err != null)
            return err;
        JSONObject p = s.product(req.getString("prd_kode"));
        if (p == null || p.optLong("Admin", -1) < 0)
            return Commands.error("013", "Produk tidak dikenal");
        String id = req.getString("msisdn").trim();
        if (p.getString("Type").equals("BPJS"))
            return bpjs(s, a, req, p, id);
        if (!id.matches("[0-9A-Za-z]{6,20}"))
            return Commands.error("014", "Id pelanggan " + id + " tidak dikenal");
        if (p.getString("Type").equals("PDAM")) {
            JSONArray kota = s.products().getJSONArray("Kota");
            int k = req.optInt("kota", -1);
            if (k < 0 || k >= kota.length() || !p.getString("Nama").contains(kota.getString(k)))
                return Commands.error("015", "Kota tidak sesuai dengan " + p.getString("Nama"));
        }
        JSONObject paid = paid(s, a, req, p.getString("Kode"), id);
        if (paid != null)
            return paid;
        long h = hash(p.getString("Kode") + "/" + id);
        long admin = p.getLong("Admin");
        long tag = 25000 + h % 600 * 1000;
        JSONObject o = Commands.ok("Tagihan " + p.getString("Nama") + " " + id);
        o.put("outlet", a.name);
        o.put("idpel", id);
        o.put("nama_pel", NAMES[(int) (h % NAMES.length)]);
        o.put("bill_period", String.format(Locale.US, "2025%02d", h % 12 + 1));
        o.put("bill_status", "BELUM LUNAS");
        o.put("rp_tag", String.valueOf(tag));
        o.put("admin", String.valueOf(admin));
        o.put("total_tag", String.valueOf(tag + admin));
        o.put("date_time", State.now());
        if (p.getString("Type").equals("PLN"))
            o.put("daya", String.valueOf(new int[]{450, 900, 1300, 2200}[(int) (h % 4)]));
        if (!p.getString("Type").equals("TELKOM") && !p.getString("Type").equals("TV"))
            o.put("std_meter", String.format(Locale.US, "%08d-%08d", h % 90000, h % 90000 + tag / 1000));
        JSONObject stop = pay(s, a, req, tag + admin);
        if (stop != null)
            return stop;
        if (req.getString("confirm").equals("0")) {
            o.put("saldo", String.valueOf(a.balance));
            return o;
        }
        o.put("message", "Pembayaran " + p.getString("Nama") + " " + id + " berhasil");
        o.put("bill_status", "LUNAS");
        o.put("no_reff", ref(s, p.getString("Type").equals("PLN") ? 32 : 16));
        if (o.isNull("std_meter"))
            o.put("std_meter", "-");
        o.put("type", "1");
        o.put("title", p.getString("Group"));
        s.addTrx(a, id, p.getString("Kode"), tag + admin, 0, o.getString("no_reff"), o);
        o.put("saldo", String.valueOf(a.balance));
        return o;
    }

    /** BPJS Kesehatan: msisdn is the virtual account (88888...); its family pays one premium each. */
    private static JSONObject bpjs(State s, State.Agent a, JSONObject req, JSONObject p, String va)
            throws JSONException {
        if (!va.matches("88888\\d{6,11}"))
            return Commands.error("014", "No Virtual Account " + va + " tidak dikenal");
        JSONObject paid = paid(s, a, req, p.getString("Kode"), va);
        if (paid != null)
            return paid;
        long h = hash(va);
        int members = (int) (h % 4) + 1;
        long premi = PREMI[(int) (h % PREMI.length)], admin = p.getLong("Admin");
        int bulan = Math.max(1, req.optInt("bulan", 1));
        StringBuilder vas = new StringBuilder(), names = new StringBuilder(), premis = new StringBuilder();
        for (int i = 0; i < members; i++) {
            String sep = i == 0 ? "" : "|";
            vas.append(sep).append(va.substring(0, va.length() - 2)).append(String.format(Locale.US, "%02d", i + 1));
            names.append(sep).append(NAMES[(int) ((h + i) % NAMES.length)]);
            premis.append(sep).append(premi);
        }
        long total = premi * members * bulan + admin;
        JSONObject o = Commands.ok("Tagihan BPJS Kesehatan " + va);
        o.put("no_va", va);
        o.put("nama", names.toString());
        o.put("biaya_premi", premis.toString());
        o.put("kode_cabang", String.format(Locale.US, "%04d", h % 10000));
        o.put("nama_cabang", BRANCHES[(int) (h % BRANCHES.length)]);
        o.put("biaya_admin", String.valueOf(admin));
        o.put("total", String.valueOf(total));
        JSONObject stop = pay(s, a, req, total);
        if (stop != null)
            return stop;
        if (req.getString("confirm").equals("0")) {
            o.put("va_keluarga", vas.toString());
            o.put("periode", bulan + " BULAN");
            o.put("penalti", "0");
            return o;
        }
        o.put("message", "Pembayaran BPJS Kesehatan " + va + " berhasil");
        o.put("jumlah_bulan", String.valueOf(bulan));
        o.put("no_ref", ref(s, 16));
        o.put("outlet", a.name);
        o.put("tanggal_pembayaran", State.now());
        o.put("stan", ref(s, 12));
        o.put("mem_code", a.phone);
        o.put("type", "4");
        s.addTrx(a, va, p.getString("Kode"), total, 0, o.getString("no_ref"), o);
        o.put("saldo", String.valueOf(a.balance));
        return o;
    }

    /** cmd 7: msisdn (the meter), nominal (the product code), hppelanggan, pin. */
    static JSONObject token(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        JSONObject err = State.checkPin(a, req, "msisdn", "nominal");
        if (err != null)
            return err;
        JSONObject p = s.product(req.getString("nominal"));
        if (p == null || p.optLong("Harga", -1) < 0 || !p.getString("Type").equals("PLN"))
            return Commands.error("013", "Produk tidak dikenal");
        String meter = req.getString("msisdn").trim();
        if (!meter.matches("\\d{11,12}"))
            return Commands.error("014", "Nomor meter " + meter + " tidak dikenal");
        long h = hash(meter), harga = p.getLong("Harga");
        long value = Long.parseLong(p.getString("Nilai").replace(".", ""));
        int daya = new int[]{450, 900, 1300, 2200}[(int) (h % 4)];
        String nama = NAMES[(int) (h % NAMES.length)];
        String ket = "R1/" + daya + " VA";
        JSONObject stop = pay(s, a, req, harga);
        if (stop != null)
            return stop;
        JSONObject o = Commands.ok("Token " + p.getString("Nama") + " untuk " + meter);
        o.put("outlet", a.name);
        o.put("nominal", p.getString("Nilai"));
        o.put("group", p.getString("Group"));
        o.put("ket", ket);
        if (req.getString("confirm").equals("0")) {
            o.put("nama", nama);
            o.put("hppelanggan", req.optString("hppelanggan"));
            o.put("saldo", String.valueOf(a.balance));
            o.put("harga", String.valueOf(harga));
            return o;
        }
        StringBuilder sn = new StringBuilder();
        for (int i = 0; i < 5; i++)
            sn.append(i == 0 ? "" : "-").append(s.code().substring(2));
        o.put("hrg_jual", harga);
        o.put("sn", sn.toString());
        o.put("tujuan", meter);
        o.put("tanggal", State.now());
        o.put("admin", String.valueOf(harga - value));
        o.put("namapel", nama);
        o.put("kwh", String.format(Locale.US, "%.1f", value / 1444.7));
        o.put("tarif", "R1");
        o.put("daya", String.valueOf(daya));
        o.put("ppj", "0");
        o.put("ppn", "0");
        o.put("type", "2");
        o.put("title", "PLN TOKEN");
        State.Trx t = s.addTrx(a, meter, p.getString("Kode"), harga, 0, o.getString("sn"), o);
        o.put("trx_id", t.id);
        return o;
    }

    /** The kept reply of the paid bill as status 101 (for its receipt), or null while unpaid. */
    private static JSONObject paid(State s, State.Agent a, JSONObject req, String kode, String id)
            throws JSONException {
        for (State.Agent b : s.agents.values()) {
            for (State.Trx t : b.trx) {
                if (kode.equals(t.product) && id.equals(t.dest)) {
                    JSONObject o = new JSONObject(t.reply.toString());
                    o.put("status", "101");
                    o.put("message", "Tagihan " + id + " sudah dibayar (No Reff " + t.ref + ")");
                    o.put("saldo", String.valueOf(a.balance));
                    return o;
                }
            }
        }
        return null;
    }

    /** null when the agent may pay this amount now (limit, and on confirm 1 the balance), else the reply. */
    private static JSONObject pay(State s, State.Agent a, JSONObject req, long amount) {
        JSONObject stop = s.checkLimit(a, amount);
        if (stop == null && req.optString("confirm").equals("1") && a.balance < amount)
            stop = Commands.error("016", "Saldo tidak cukup");
        return stop;
    }

    private static long hash(String key) {
        return key.hashCode() & 0x7fffffffL;
    }

    /** A reference of that many digits. */
    private static String ref(State s, int digits) {
        StringBuilder b = new StringBuilder();
        while (b.length() < digits)
            b.append(s.code());
        return b.substring(0, digits);
    }
}
