package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the agent's wallet (balance, deposit, transfer, statement, reprint, complaints, PIN, downline, status).
 * Each answer follows from the session's agent, its balance and the transactions kept in State;
 * complaints are kept here, by the agent's phone number.
 */
public class WalletCommands {

    private static final Map<String, List<JSONObject>> COMPLAINTS = new HashMap<>();

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(2, WalletCommands::balance);
        // cmd 39 with gcm_id stays AccountCommands' push token report.
        Commands.Handler prev = m.get(39);
        m.put(39, (s, r) -> r.isNull("gcm_id") ? deposit(s, r) : prev.handle(s, r));
        m.put(10, WalletCommands::transfer);
        m.put(8, WalletCommands::statement);
        m.put(19, WalletCommands::reprint);
        m.put(17, WalletCommands::complain);
        m.put(18, WalletCommands::complaints);
        m.put(5, WalletCommands::changePin);
        m.put(11, WalletCommands::downline);
        m.put(6, WalletCommands::status);
    }

    private static JSONObject noSession() {
        return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
    }

    /** The request's amount, or -1 when it is not a positive number. */
    private static long amount(JSONObject req) {
        try {
            long n = Long.parseLong(req.optString("nominal").trim());
            return n > 0 ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject balance(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        JSONObject o = Commands.ok("Saldo " + a.name + " Rp " + a.balance);
        o.put("mem_balance", String.valueOf(a.balance));
        o.put("nama", a.name);
        // The stand-in pays no bonus.
        o.put("last_bonus", "0");
        o.put("tmp_bonus", "0");
        return o;
    }

    /** A deposit ticket: the amount to send to the bank; the balance grows once it arrives. */
    static JSONObject deposit(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        long n = amount(req);
        if (n < 0)
            return Commands.error("001", "Nominal tidak valid");
        String bank = req.isNull("bank") ? "" : " ke rekening " + req.getString("bank");
        JSONObject o = Commands.ok("Tiket deposit Rp " + n + " untuk " + a.name + ". Silakan transfer" + bank
                + " sejumlah Rp " + n + " dalam 1x24 jam");
        o.put("nominal", String.valueOf(n));
        o.put("saldo", String.valueOf(a.balance));
        o.put("nama", a.name);
        return o;
    }

    /** confirm 0 checks and echoes the transfer; confirm 1 moves the money to the receiver. */
    static JSONObject transfer(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        JSONObject err = State.checkPin(a, req);
        if (err != null)
            return err;
        State.Agent d = s.agents.get(req.optString("msisdn").trim());
        if (d == null)
            return Commands.error("104", "Nomor tujuan " + req.optString("msisdn") + " tidak terdaftar");
        long n = amount(req);
        if (n < 0)
            return Commands.error("001", "Nominal tidak valid");
        if (n > a.balance)
            return Commands.error("003", "Saldo tidak cukup, saldo Anda Rp " + a.balance);
        err = s.checkLimit(a, n);
        if (err != null)
            return err;
        boolean move = req.optString("confirm").equals("1");
        String info = "Transfer Rp " + n + " dari " + a.name + " ke " + d.name + " (" + d.phone + ")";
        JSONObject o = Commands.ok(move ? info + " berhasil" : info);
        o.put("nominal", String.valueOf(n));
        o.put("info", info);
        o.put("dest", d.phone);
        o.put("mem_name", a.name);
        o.put("dest_name", d.name);
        if (!move) {
            o.put("saldo", String.valueOf(a.balance));
            return o;
        }
        String ref = s.code();
        o.put("type", "5");
        State.Trx t = s.addTrx(a, d.phone, "TRANSFER SALDO", n, 0, ref, o);
        s.addTrx(d, a.phone, "TERIMA TRANSFER", 0, n, ref, null);
        o.put("trx_id", t.id);
        o.put("saldo", String.valueOf(a.balance));
        o.put("date_time", t.ts);
        o.put("dest_balance", String.valueOf(d.balance));
        return o;
    }

    /** The agent's transactions of that day (tgl, or all) to that number (idpel, or all). */
    static JSONObject statement(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        String tgl = req.optString("tgl").trim(), idpel = req.optString("idpel").trim();
        JSONArray rows = new JSONArray();
        for (State.Trx t : a.trx) {
            if (!t.ts.startsWith(tgl) || !(idpel.isEmpty() || idpel.equals(t.dest)))
                continue;
            JSONObject o = new JSONObject();
            o.put("trx_id", t.id);
            o.put("trx_ts", t.ts);
            o.put("dest", t.dest);
            o.put("produk", t.product);
            o.put("debit", t.debit == 0 ? "" : String.valueOf(t.debit));
            o.put("credit", t.credit == 0 ? "" : String.valueOf(t.credit));
            o.put("trx_status", t.status);
            o.put("ref_num", t.ref == null ? JSONObject.NULL : t.ref);
            o.put("print", reprintable(t) ? "1" : "0");
            rows.put(o);
        }
        JSONObject o = Commands.ok(rows.length() + " transaksi");
        o.put("mutasi", rows);
        return o;
    }

    private static State.Trx find(State.Agent a, String id) {
        for (State.Trx t : a.trx)
            if (t.id.equals(id))
                return t;
        return null;
    }

    /** A reprint exists where the kept reply has a receipt type (1 to 5); flights keep theirs for cmd 55. */
    private static boolean reprintable(State.Trx t) {
        return t.reply != null && t.reply.has("type");
    }

    /** The reply kept with the transaction: its type and the keys its receipt reads. */
    static JSONObject reprint(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        State.Trx t = find(a, req.optString("trx_id").trim());
        if (t == null || !reprintable(t))
            return Commands.error("104", "Transaksi " + req.optString("trx_id") + " tidak dapat dicetak ulang");
        return new JSONObject(t.reply.toString());
    }

    static JSONObject complain(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        JSONObject err = Commands.need(req, "info");
        if (err != null)
            return err;
        JSONObject c = new JSONObject();
        c.put("local_ts", State.now());
        c.put("in_msg", req.getString("info"));
        c.put("out_msg", "Komplain diterima, sedang diproses");
        c.put("status", "0");
        COMPLAINTS.computeIfAbsent(a.phone, k -> new ArrayList<>()).add(c);
        return Commands.ok("Komplain Anda telah diterima dan akan segera diproses");
    }

    /** The agent's complaints of that day (tgl), or all of them. */
    static JSONObject complaints(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        String tgl = req.optString("tgl").trim();
        JSONArray rows = new JSONArray();
        for (JSONObject c : COMPLAINTS.getOrDefault(a.phone, new ArrayList<>()))
            if (c.getString("local_ts").startsWith(tgl))
                rows.put(c);
        JSONObject o = Commands.ok(rows.length() + " komplain");
        o.put("complain", rows);
        return o;
    }

    static JSONObject changePin(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        if (!a.pin.equals(req.optString("pin_lama")))
            return Commands.error("103", "PIN lama salah");
        JSONObject err = Commands.need(req, "pin_baru");
        if (err != null)
            return err;
        a.pin = req.getString("pin_baru");
        return Commands.ok("PIN berhasil diganti");
    }

    /** A new agent under this one; its PIN goes out by "SMS". */
    static JSONObject downline(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        JSONObject err = Commands.need(req, "msisdn", "tipe", "nama");
        if (err != null)
            return err;
        String phone = req.getString("msisdn").trim();
        if (s.agents.containsKey(phone))
            return Commands.error("105", "Nomor " + phone + " sudah terdaftar");
        State.Agent d = s.register(phone, req.getString("nama").trim(), "", a.merchant);
        RgbServer.sms(phone, "PIN Anda " + d.pin);
        return Commands.ok("Downline " + d.name + " (" + phone + ") terdaftar dengan markup "
                + req.getString("tipe") + ", PIN dikirim ke HP " + phone);
    }

    /** The agent's last transaction to that number. */
    static JSONObject status(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return noSession();
        String msisdn = req.optString("msisdn").trim();
        for (int i = a.trx.size() - 1; i >= 0; i--) {
            State.Trx t = a.trx.get(i);
            if (!msisdn.equals(t.dest))
                continue;
            JSONObject o = Commands.ok("Transaksi " + t.status);
            o.put("nominal", String.valueOf(t.debit > 0 ? t.debit : t.credit));
            o.put("tanggal", t.ts);
            o.put("sn", t.ref == null ? "" : t.ref);
            o.put("trx_id", t.id);
            o.put("tujuan", t.dest);
            o.put("group", t.product);
            return o;
        }
        return Commands.error("104", "Tidak ada transaksi ke nomor " + msisdn);
    }
}
