package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the airline booking service (cmd 55).
 * The request's confirm picks the step: 0 search, 1 fare, 2 booking, 3 pay (set_booking "0") or
 * cancel ("1"), 4 check a payment, 5 the list of paid bookings (check "0") or a reprint ("1").
 * Flights are made from the search asked for (three a day each way, the last one through a hub);
 * fares, bookings and payments are kept in memory. Paying lowers the balance (State.addTrx keeps
 * the reply, and with it the ticket text, for the check and the reprint). Replies carry status
 * "ok" when fine.
 */
public class FlightCommands {
    /** The airlines in the order of the app's @array/maskapai; prd_grp is the position + 4. */
    private static final String[] AIRLINES = {"GARUDA INDONESIA", "LION AIR", "SRIWIJAYA AIR", "CITILINK",
            "BATIK AIR", "AIRASIA INDONESIA"};
    private static final String[] CODES = {"GA", "JT", "SJ", "QG", "ID", "QZ"};
    /** Departure times of the day's flights, in minutes. */
    private static final int[] TIMES = {6 * 60, 11 * 60 + 30, 17 * 60 + 45};
    private static final String[] TITLES = {"Mr", "Mrs", "Ms", "Mstr", "Miss", "Inf"};
    private static final String[] FEES = {"TOTAL TARIF", "SERVICE FEE", "ASURANSI", "TOTAL BAYAR"};
    private static final long SERVICE_FEE = 10000, INSURANCE = 25000;

    /** One flight of a search; a transit flight lands at via and goes on as viaNo. */
    static class Flight {
        String id, no, org, dest, date, via, viaNo;
        int airline, dep, arr, viaArr, viaDep, adult, child, infant;
        long fare;
    }

    static class Fare {
        Flight go, back;
        long feeGo, feeBack, service, insurance, total;
    }

    static class Booking {
        String id, code, status = "BOOKED", paymentId;
        Fare fare;
        State.Agent agent;
        final List<String> names = new ArrayList<>();
    }

    private static final Map<String, Flight> FLIGHTS = new HashMap<>();
    private static final Map<String, Fare> FARES = new HashMap<>();
    private static final Map<String, Booking> BOOKINGS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int lastId = 5000;

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(55, FlightCommands::flight);
    }

    static JSONObject flight(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        switch (req.optString("confirm")) {
            case "0": return search(req);
            case "1": return fare(req);
            case "2": return booking(a, req);
            case "3": return req.optString("set_booking").equals("1") ? cancel(a, req) : pay(s, a, req);
            case "4": return check(a, req, "transaksi status");
            case "5": return req.optString("check").equals("1") ? check(a, req, "payment") : paidList(a);
            default: return Commands.error("001", "Permintaan tidak dikenal");
        }
    }

    /** The day's flights from org_code to dest_code and, with type "1", back on return_date. */
    static JSONObject search(JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "prd_grp", "org_code", "dest_code", "departure_date", "adult");
        if (err == null && req.optString("type").equals("1"))
            err = Commands.need(req, "return_date");
        if (err != null)
            return err;
        int airline = number(req.getString("prd_grp")) - 4;
        if (airline < 0 || airline >= AIRLINES.length)
            return Commands.error("002", "Maskapai tidak dikenal");
        String org = req.getString("org_code").trim().toUpperCase(Locale.US);
        String dest = req.getString("dest_code").trim().toUpperCase(Locale.US);
        if (org.equals(dest))
            return Commands.error("002", "Kota asal dan tujuan sama");
        int adult = number(req.getString("adult")), child = number(req.optString("child", "0")),
                infant = number(req.optString("infant", "0"));
        if (adult < 0 || child < 0 || infant < 0 || adult + child + infant == 0)
            return Commands.error("002", "Jumlah penumpang salah");
        String go = req.getString("departure_date"), back = req.optString("return_date");
        if (date(go) == null || req.optString("type").equals("1") && date(back) == null)
            return Commands.error("002", "Tanggal harus berformat yyyyMMdd");
        if (req.optString("type").equals("1") && date(back).before(date(go)))
            return Commands.error("002", "Tanggal kembali sebelum tanggal berangkat");

        JSONArray schedule = new JSONArray();
        addFlights(schedule, airline, org, dest, go, adult, child, infant);
        if (req.optString("type").equals("1"))
            addFlights(schedule, airline, dest, org, back, adult, child, infant);
        JSONObject o = ok("Jadwal ditemukan");
        o.put("schedule", schedule);
        return o;
    }

    private static void addFlights(JSONArray schedule, int airline, String org, String dest, String date,
                                   int adult, int child, int infant) throws JSONException {
        int route = Math.floorMod((org + dest).hashCode(), 400);
        String hub = !org.equals("CGK") && !dest.equals("CGK") ? "CGK" : !org.equals("SUB") && !dest.equals("SUB") ? "SUB" : "DPS";
        for (int k = 0; k < TIMES.length; k++) {
            Flight f = new Flight();
            f.id = String.valueOf(++lastId);
            f.airline = airline;
            f.no = CODES[airline] + " " + (100 + route * 2 + k * 10);
            f.org = org;
            f.dest = dest;
            f.date = date;
            f.dep = TIMES[k];
            f.arr = f.dep + 60 + route % 90;
            f.fare = 300000 + Math.floorMod((org + dest + date + k).hashCode(), 15) * 10000;
            if (k == TIMES.length - 1) {
                f.via = hub;
                f.viaNo = CODES[airline] + " " + (101 + route * 2 + k * 10);
                f.viaArr = f.dep + 70;
                f.viaDep = f.viaArr + 60;
                f.arr = f.viaDep + 70;
            }
            f.adult = adult;
            f.child = child;
            f.infant = infant;
            FLIGHTS.put(f.id, f);

            JSONObject o = new JSONObject();
            o.put("schedule id", f.id);
            o.put("flight no", f.no);
            o.put("origination code", org);
            o.put("destination code", dest);
            o.put("departure date", date);
            o.put("departure time", time(f.dep));
            o.put("arrive time", time(f.arr));
            o.put("tipe flight", f.via == null ? "Direct" : "Transit");
            o.put("throughfare origination code", f.via == null ? "" : f.via);
            o.put("throughfare destination code", f.via == null ? "" : dest);
            o.put("throughfare flight", f.via == null ? "" : f.viaNo);
            o.put("throughfare departure date", f.via == null ? "" : date);
            o.put("availability", String.valueOf(9 - k * 2));
            o.put("subclass code", k == 0 ? "Y" : "M");
            schedule.put(o);
        }
    }

    /** The price of the flights picked, for the passengers of their search. */
    static JSONObject fare(JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "departure_id");
        if (err != null)
            return err;
        Fare f = new Fare();
        f.go = FLIGHTS.get(req.getString("departure_id"));
        f.back = req.optString("return_id").isEmpty() ? null : FLIGHTS.get(req.getString("return_id"));
        if (f.go == null || f.back == null && !req.optString("return_id").isEmpty())
            return Commands.error("003", "Jadwal tidak ditemukan");
        f.feeGo = price(f.go);
        f.feeBack = f.back == null ? 0 : price(f.back);
        int legs = f.back == null ? 1 : 2, seats = f.go.adult + f.go.child;
        f.service = SERVICE_FEE * seats * legs;
        f.insurance = req.optString("insurance").equals("1") ? INSURANCE * seats * legs : 0;
        f.total = f.feeGo + f.feeBack + f.service + f.insurance;
        String id = "F" + (++lastId);
        FARES.put(id, f);

        JSONObject p = new JSONObject();
        p.put("fee id", id);
        p.put("fee departure", f.feeGo);
        p.put("fee return", f.feeBack);
        p.put("service fee departure", SERVICE_FEE * seats);
        p.put("service fee return", f.back == null ? 0 : SERVICE_FEE * seats);
        p.put("asuransi", f.insurance);
        p.put("total", f.total);
        p.put("adult", f.go.adult);
        p.put("child", f.go.child);
        p.put("infant", f.go.infant);
        JSONObject o = ok("Tarif ditemukan");
        o.put("price", new JSONArray().put(p));
        return o;
    }

    /** Children pay three quarters of the fare, infants a tenth. */
    private static long price(Flight f) {
        return f.fare * f.adult + f.fare * 3 / 4 * f.child + f.fare / 10 * f.infant;
    }

    /** Books the fare for the passengers sent (first_name_N, first_name_child_N, ...). */
    static JSONObject booking(State.Agent a, JSONObject req) throws JSONException {
        JSONObject err = Commands.need(req, "fee_id", "contact_fname", "contact_phone_1");
        if (err != null)
            return err;
        Fare f = FARES.get(req.getString("fee_id"));
        if (f == null)
            return Commands.error("003", "Tarif tidak ditemukan");
        Booking b = new Booking();
        String[][] kinds = {{"", "" + f.go.adult}, {"child_", "" + f.go.child}, {"infant_", "" + f.go.infant}};
        for (String[] kind : kinds) {
            for (int i = 1; i <= Integer.parseInt(kind[1]); i++) {
                err = Commands.need(req, "first_name_" + kind[0] + i);
                if (err != null)
                    return err;
                int title = kind[0].equals("infant_") ? 5 : number(req.optString("title_" + kind[0] + i));
                b.names.add(TITLES[title < 0 || title > 5 ? 0 : title] + ". " + req.getString("first_name_" + kind[0] + i).trim()
                        + " " + req.optString("last_name_" + kind[0] + i).trim());
            }
        }
        b.id = "B" + (++lastId);
        b.code = String.format("%06X", RANDOM.nextInt(0x1000000));
        b.fare = f;
        b.agent = a;
        BOOKINGS.put(b.id, b);

        JSONObject o = new JSONObject();
        o.put("id booking", b.id);
        o.put("id book code departure", b.code);
        o.put("departure date", f.go.date);
        o.put("return date", f.back == null ? "" : f.back.date);
        o.put("origination", f.go.org);
        o.put("destination", f.go.dest);
        JSONObject r = ok("Booking berhasil");
        r.put("booking", new JSONArray().put(o));
        return r;
    }

    /** Pays an open booking from the balance; the reply's private data is the ticket text. */
    static JSONObject pay(State s, State.Agent a, JSONObject req) throws JSONException {
        Booking b = BOOKINGS.get(req.optString("id_booking"));
        JSONObject err = open(a, b);
        if (err != null)
            return err;
        if (a.balance < b.fare.total)
            return Commands.error("004", "Saldo tidak cukup untuk membayar Rp " + rupiah(b.fare.total));
        JSONObject reply = ok("Pembayaran berhasil");
        b.paymentId = s.addTrx(a, b.code, "Tiket Pesawat " + AIRLINES[b.fare.go.airline], b.fare.total, 0, b.code, reply).id;
        b.status = "PAID";
        JSONObject p = new JSONObject();
        p.put("id_payment", b.paymentId);
        p.put("private data", ticket(b));
        reply.put("payment", new JSONArray().put(p));
        return reply;
    }

    static JSONObject cancel(State.Agent a, JSONObject req) throws JSONException {
        Booking b = BOOKINGS.get(req.optString("id_booking"));
        JSONObject err = open(a, b);
        if (err != null)
            return err;
        b.status = "CANCELLED";
        JSONObject p = new JSONObject();
        p.put("id_payment", "");
        p.put("private data", "Booking " + b.code + " " + AIRLINES[b.fare.go.airline] + " " + b.fare.go.org + " - "
                + b.fare.go.dest + " tanggal " + b.fare.go.date + " telah dibatalkan");
        JSONObject o = ok("Booking dibatalkan");
        o.put("cancel booking", new JSONArray().put(p));
        return o;
    }

    private static JSONObject open(State.Agent a, Booking b) {
        if (b == null || b.agent != a)
            return Commands.error("003", "Booking tidak ditemukan");
        if (!b.status.equals("BOOKED"))
            return Commands.error("003", "Booking " + b.code + " sudah " + (b.status.equals("PAID") ? "dibayar" : "dibatalkan"));
        return null;
    }

    /** The payment of this id_payment again, under the given key. */
    static JSONObject check(State.Agent a, JSONObject req, String key) throws JSONException {
        JSONObject err = Commands.need(req, "id_payment");
        if (err != null)
            return err;
        for (State.Trx t : a.trx) {
            if (t.id.equals(req.getString("id_payment").trim()) && t.product.startsWith("Tiket Pesawat")) {
                JSONObject o = ok("Transaksi " + t.status);
                o.put(key, t.reply.getJSONArray("payment"));
                return o;
            }
        }
        return Commands.error("003", "Id Pembayaran tidak ditemukan");
    }

    static JSONObject paidList(State.Agent a) throws JSONException {
        JSONArray list = new JSONArray();
        for (Booking b : BOOKINGS.values()) {
            if (b.agent == a && b.paymentId != null)
                list.put(new JSONObject().put("book_code_dep", b.code).put("id_payment", b.paymentId));
        }
        JSONObject o = ok(list.length() + " booking");
        o.put("booking list", list);
        return o;
    }

    /**
     * The ticket text as PrintTiket reads it: '|'-separated lines of title, airline and booking
     * code (split at column 38), the legs (flight in columns 0-11, origin 12-16, destination 18-22,
     * date from 24), the passengers with the fees from column 38, and the footer.
     */
    static String ticket(Booking b) {
        List<String> l = new ArrayList<>();
        l.add("               BUKTI PEMBAYARAN RESERVASI TIKET PESAWAT");
        l.add("");
        l.add(String.format("%-38s%s", "AIRLINE      : " + AIRLINES[b.fare.go.airline], "KODE BOOKING : " + b.code));
        l.add("");
        for (Flight f : b.fare.back == null ? new Flight[]{b.fare.go} : new Flight[]{b.fare.go, b.fare.back}) {
            if (f.via == null) {
                l.add(leg(f.no, f.org, f.dest, f.date, f.dep, f.arr));
            } else {
                l.add(leg(f.no, f.org, f.via, f.date, f.dep, f.viaArr));
                l.add(leg(f.viaNo, f.via, f.dest, f.date, f.viaDep, f.arr));
            }
        }
        l.add("");
        l.add("");
        l.add("NAMA PENUMPANG                        BIAYA");
        long[] fees = {b.fare.feeGo + b.fare.feeBack, b.fare.service, b.fare.insurance, b.fare.total};
        for (int i = 0; i < Math.max(b.names.size(), FEES.length); i++) {
            String name = i < b.names.size() ? (i + 1) + "." + b.names.get(i) : "";
            String fee = i < FEES.length ? String.format("%-12s: Rp %15s", FEES[i], rupiah(fees[i])) : "";
            l.add(fee.isEmpty() ? name : String.format("%-38.37s%s", name, fee));
        }
        l.add("");
        l.add("119          STRUK INI HARUS DITUKARKAN DENGAN TIKET DI BANDARA");
        l.add("             PALING LAMBAT 120 MENIT SEBELUM KEBERANGKATAN");
        return String.join("|", l);
    }

    private static String leg(String no, String org, String dest, String date, int dep, int arr) {
        String day = new SimpleDateFormat("ddMMM", Locale.US).format(date(date)).toUpperCase(Locale.US);
        return String.format("%-12s%-5s-%-6s%s %s-%s", no, org, dest, day, time(dep), time(arr));
    }

    private static JSONObject ok(String message) throws JSONException {
        JSONObject o = Commands.ok(message);
        o.put("status", "ok");
        return o;
    }

    private static String time(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static String rupiah(long amount) {
        return String.format(Locale.US, "%,d", amount).replace(',', '.');
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The yyyyMMdd date, or null. */
    private static Date date(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            return s.length() == 8 ? f.parse(s) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
