package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): phone credit, data packages and game vouchers (cmd 3, 9) and the price list (cmd 99).
 */
public class SaleCommands {

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(3, SaleCommands::sale);
        m.put(9, SaleCommands::sale);
        m.put(99, SaleCommands::priceList);
    }

    /**
     * confirm 0 (Pulsa): the product's price and names for msisdn and nominal (the product code);
     * confirm 1 (PulsaConfirm): the purchase, kept as a type 2 transaction for the reprint.
     */
    static JSONObject sale(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        JSONObject err = State.checkPin(a, req, "msisdn", "nominal");
        if (err != null)
            return err;
        JSONObject p = s.product(req.getString("nominal"));
        if (p == null || !p.has("Harga"))
            return Commands.error("002", "Produk " + req.getString("nominal") + " tidak dikenal");
        String dest = req.getString("msisdn").trim();
        long harga = p.getLong("Harga");
        if (!req.optString("confirm").equals("1")) {
            err = s.checkLimit(a, harga);
            if (err != null)
                return err;
            JSONObject o = Commands.ok("Beli " + p.getString("Nama") + " ke " + dest + " seharga Rp " + harga + "?");
            o.put("outlet", a.name);
            o.put("tujuan", dest);
            o.put("nama", p.getString("Nama"));
            o.put("nominal", p.getString("Nilai"));
            o.put("group", p.getString("Group"));
            o.put("saldo", String.valueOf(a.balance));
            o.put("harga", String.valueOf(harga));
            o.put("ket", p.getString("Produk") + " " + p.getString("Nama"));
            return o;
        }
        if (a.balance < harga)
            return Commands.error("004", "Saldo tidak cukup: Rp " + a.balance + ", harga Rp " + harga);
        String hrgJual = req.optString("hrg_jual").trim();
        String sn = s.code() + s.code();
        JSONObject o = Commands.ok("Transaksi " + p.getString("Nama") + " ke " + dest + " sukses");
        o.put("type", "2");
        o.put("title", "STRUK PEMBELIAN");
        o.put("hrg_jual", hrgJual.matches("\\d+") ? Long.parseLong(hrgJual) : harga);
        o.put("sn", sn);
        o.put("outlet", a.name);
        o.put("tujuan", dest);
        o.put("nominal", p.getString("Nilai"));
        o.put("group", p.getString("Group"));
        o.put("tanggal", State.now());
        o.put("ket", "SUKSES " + p.getString("Nama"));
        o.put("trx_id", s.addTrx(a, dest, p.getString("Nama"), harga, 0, sn, o).id);
        return o;
    }

    /** produk (the operator, e.g. TELKOMSEL): kode and harga of that operator's products. */
    static JSONObject priceList(State s, JSONObject req) throws JSONException {
        if (s.agent(req) == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        JSONArray data = new JSONArray();
        JSONArray prod = s.products().getJSONArray("prod");
        for (int i = 0; i < prod.length(); i++) {
            JSONArray subs1 = prod.getJSONObject(i).getJSONArray("Value");
            for (int j = 0; j < subs1.length(); j++) {
                JSONArray subs2 = subs1.getJSONObject(j).getJSONArray("Value");
                for (int k = 0; k < subs2.length(); k++) {
                    if (!subs2.getJSONObject(k).getString("Nama").equalsIgnoreCase(req.optString("produk").trim()))
                        continue;
                    JSONArray details = subs2.getJSONObject(k).getJSONArray("Value");
                    for (int n = 0; n < details.length(); n++)
                        data.put(new JSONObject().put("kode", details.getJSONObject(n).getString("Kode"))
                                .put("harga", String.valueOf(details.getJSONObject(n).getLong("Harga"))));
                }
            }
        }
        JSONObject o = Commands.ok("Daftar harga " + req.optString("produk"));
        o.put("data", data);
        return o;
    }
}
