package rgbserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the operator's billing server (not rebuilt): the train booking service (cmd 37 with
 * app train, cmd 20). train_search makes the schedules of the search asked for (two trains a leg,
 * three classes each, times and prices worked out from the stations and the date); train_detail
 * takes a train and class per leg; train_book the customer and the passengers (seats and booking
 * codes given out); train_pay debits the agent and keeps the payment as a transaction (type 3, for
 * the reprint); train_seatmap only answers. cmd 20 is the booking list: confirm 4 the agent's
 * booking codes, confirm 5 one booking's details with its payment. All of it kept in memory.
 */
public class TrainCommands {
    /** The trains of each leg: name and departure time. */
    private static final String[][] TRAINS = {{"ARGO LAWU", "07:30"}, {"SENJA UTAMA", "19:15"}};
    /** The classes of each train: class, sub class, adult fare. */
    private static final String[][] CLASSES = {{"EKONOMI", "C", "65000"}, {"BISNIS", "B", "120000"},
            {"EKSEKUTIF", "A", "200000"}};
    /** Admin fee of a leg (extrafee) and the agent's commission per passenger and leg. */
    private static final int FEE = 7500, COMMISSION = 2500;

    /** One search and what follows from it: the legs picked, the booking, the payment. */
    private static class Session {
        String id;
        State.Agent agent;
        JSONObject info;
        JSONArray depart, ret;
        JSONObject leg1, leg2, book, payment;
        String custPhone, custName;
    }

    private static final Map<String, Session> SESSIONS = new LinkedHashMap<>();
    private static int lastSeat;

    static void register(Map<Integer, Commands.Handler> m) {
        m.put(37, TrainCommands::train);
        m.put(20, TrainCommands::bookingList);
    }

    static JSONObject train(State s, JSONObject req) throws JSONException {
        if (!"train".equals(req.optString("app")))
            return fail("99", "Aplikasi tidak dikenal: " + req.optString("app"));
        State.Agent a = s.agent(req);
        if (a == null)
            return fail("101", "Sesi tidak dikenal, silakan login ulang");
        String action = req.optString("action");
        if (action.equals("train_search"))
            return search(s, a, req);
        Session se = SESSIONS.get(req.optString("session_id"));
        if (se == null || se.agent != a)
            return fail("10", "Sesi pencarian tidak dikenal, silakan cari ulang");
        switch (action) {
            case "train_detail": return detail(se, req);
            case "train_book": return book(s, se, req);
            case "train_pay": return pay(s, se);
            case "train_seatmap": return ok(se);
            default: return fail("99", "Perintah tidak dikenal: " + action);
        }
    }

    private static JSONObject search(State s, State.Agent a, JSONObject req) throws JSONException {
        String key = Commands.missing(req, "from", "to", "depart", "adult");
        if (key != null)
            return fail("1", "Data " + key + " harus diisi");
        boolean round = req.optString("roundtrip").equals("return");
        String from = req.getString("from").trim(), to = req.getString("to").trim();
        if (from.equals(to))
            return fail("2", "Stasiun asal dan tujuan sama");
        int adult = number(req.optString("adult")), infant = number(req.optString("infant", "0"));
        if (adult < 1 || infant < 0 || infant > adult)
            return fail("3", "Jumlah penumpang salah");
        Calendar dep = date(req.getString("depart")), ret = round ? date(req.optString("return")) : null;
        if (dep == null || round && (ret == null || ret.before(dep)))
            return fail("4", "Tanggal berangkat atau pulang salah");

        Session se = new Session();
        se.id = "KA" + s.code() + s.code();
        se.agent = a;
        se.info = new JSONObject().put("roundtrip", round ? "return" : "oneway").put("from", from).put("to", to)
                .put("depart", req.getString("depart")).put("return", round ? req.getString("return") : "")
                .put("adult", String.valueOf(adult)).put("child", "0").put("infant", String.valueOf(infant));
        se.depart = trains(from, to, dep);
        JSONObject status = new JSONObject().put("depart", new JSONObject().put("error_no", "0").put("error_msg", ""));
        JSONObject schedule = new JSONObject().put("depart", se.depart);
        if (round) {
            se.ret = trains(to, from, ret);
            status.put("return", status.get("depart"));
            schedule.put("return", se.ret);
        }
        SESSIONS.put(se.id, se);
        return ok(se).put("search_status", status).put("schedule", schedule);
    }

    /** The trains of one leg on that day; numbers, times and fares follow from the stations. */
    private static JSONArray trains(String from, String to, Calendar day) throws JSONException {
        int seed = Math.abs((from + "-" + to).hashCode());
        JSONArray list = new JSONArray();
        for (int i = 0; i < TRAINS.length; i++) {
            Calendar etd = (Calendar) day.clone();
            String[] hm = TRAINS[i][1].split(":");
            etd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            etd.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            Calendar eta = (Calendar) etd.clone();
            eta.add(Calendar.MINUTE, 150 + seed % 8 * 45);
            JSONArray avail = new JSONArray();
            for (String[] c : CLASSES) {
                int fare = Integer.parseInt(c[2]) + seed % 5 * 5000 + i * 10000;
                avail.put(new JSONObject().put("sub_class", c[1]).put("seat", String.valueOf(10 + (seed + i) % 40))
                        .put("class", c[0]).put("adult_price", fare).put("child_price", fare).put("infant_price", 0));
            }
            list.put(new JSONObject().put("train_no", String.valueOf(100 + seed % 400 + i * 2))
                    .put("train_name", TRAINS[i][0]).put("from", from).put("from_st_name", "Stasiun " + from)
                    .put("to", to).put("to_st_name", "Stasiun " + to)
                    .put("ETD", format("HH:mm", etd)).put("DD", format("yyyy-MM-dd", etd))
                    .put("ETA", format("HH:mm", eta)).put("AD", format("yyyy-MM-dd", eta)).put("Availability", avail));
        }
        return list;
    }

    private static JSONObject detail(Session se, JSONObject req) throws JSONException {
        se.leg1 = leg(se, se.depart, req, "1");
        se.leg2 = se.ret == null ? null : leg(se, se.ret, req, "2");
        if (se.leg1 == null || se.ret != null && se.leg2 == null)
            return fail("11", "Kereta atau kelas yang dipilih tidak ada");
        se.book = null;
        JSONObject detail = new JSONObject().put("depart", se.leg1).put("return", se.leg2 == null ? JSONObject.NULL : se.leg2);
        JSONObject price = new JSONObject().put("ticket_price", total(se, "total")).put("aero_comission", 0)
                .put("cabang_comission", 0).put("agent_comission", total(se, "agent_comission"))
                .put("agent_price", total(se, "agent_price"));
        return ok(se).put("detail_info", detail.put("price", price));
    }

    /** The leg of train_no_n and sub_class_n, with its price for the search's passengers; null if none. */
    private static JSONObject leg(Session se, JSONArray trains, JSONObject req, String n) throws JSONException {
        int adult = se.info.getInt("adult"), infant = se.info.getInt("infant");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject t = trains.getJSONObject(i);
            if (!t.getString("train_no").equals(req.optString("train_no_" + n)))
                continue;
            JSONArray avail = t.getJSONArray("Availability");
            for (int j = 0; j < avail.length(); j++) {
                JSONObject c = avail.getJSONObject(j);
                if (!c.getString("sub_class").equals(req.optString("sub_class_" + n)))
                    continue;
                JSONObject leg = new JSONObject(t.toString());
                leg.remove("Availability");
                leg.put("class", c.getString("class")).put("sub_class", c.getString("sub_class"));
                // The fare; the admin fee (extrafee) is apart from it, and the agent pays both.
                int total = adult * c.getInt("adult_price") + infant * c.getInt("infant_price");
                int commission = (adult + infant) * COMMISSION;
                JSONObject price = new JSONObject()
                        .put("adult", new JSONObject().put("pax", String.valueOf(adult)).put("price", c.getInt("adult_price")))
                        .put("extrafee", String.valueOf(FEE)).put("total", total)
                        .put("agent_comission", String.valueOf(commission)).put("agent_price", total + FEE - commission)
                        .put("aero_comission", "0");
                if (infant > 0)
                    price.put("infant", new JSONObject().put("pax", String.valueOf(infant)).put("price", c.getInt("infant_price")));
                return leg.put("price", price);
            }
        }
        return null;
    }

    private static int total(Session se, String key) throws JSONException {
        return se.leg1.getJSONObject("price").getInt(key) + (se.leg2 == null ? 0 : se.leg2.getJSONObject("price").getInt(key));
    }

    private static JSONObject book(State s, Session se, JSONObject req) throws JSONException {
        if (se.leg1 == null)
            return fail("12", "Kereta belum dipilih");
        if (se.payment != null)
            return fail("13", "Booking sudah dibayar");
        String key = Commands.missing(req, "cust_name", "cust_phone", "cust_email");
        if (key != null)
            return fail("1", "Data " + key + " harus diisi");
        int count = se.info.getInt("adult") + se.info.getInt("child") + se.info.getInt("infant"), seats = 0;
        JSONArray passengers = new JSONArray();
        for (int j = 1; j <= count; j++) {
            key = Commands.missing(req, "pass_type_" + j, "name_" + j);
            if (key != null)
                return fail("1", "Data " + key + " harus diisi");
            String type = req.getString("pass_type_" + j);
            if (!type.equals("infant"))
                seats++;
            passengers.put(new JSONObject().put("pass_type", type).put("name", req.getString("name_" + j))
                    .put("hp", req.optString("hp_" + j)).put("id_card", req.optString("id_card_" + j))
                    .put("birthdate", req.optString("birthdate_" + j)));
        }
        JSONObject data = new JSONObject().put("depart", booked(s, se.leg1, seats))
                .put("return", se.leg2 == null ? JSONObject.NULL : booked(s, se.leg2, seats));
        JSONObject price = new JSONObject().put("ticket_price", total(se, "total"))
                .put("agent_comission", total(se, "agent_comission")).put("agent_price", total(se, "agent_price"))
                .put("discount", "0").put("asuransi", 0).put("comisi_asuransi", 0);
        se.custName = req.getString("cust_name");
        se.custPhone = req.getString("cust_phone");
        se.book = ok(se).put("book_id", "B" + se.id.substring(2)).put("passengers", passengers)
                .put("detail_data", data).put("price", price);
        return se.book;
    }

    /** A booked leg: its schedule with a booking code and its seats, one per passenger but infants. */
    private static JSONObject booked(State s, JSONObject leg, int seats) throws JSONException {
        JSONObject schedule = new JSONObject().put("book_code", Long.toString(Long.parseLong(s.code() + s.code()), 36).toUpperCase(Locale.US))
                .put("num_code", s.code() + s.code());
        for (String k : new String[]{"train_no", "train_name", "from", "to", "ETD", "DD", "ETA", "AD", "class", "sub_class"})
            schedule.put(k, leg.getString(k));
        JSONArray seat = new JSONArray();
        for (int i = 0; i < seats; i++, lastSeat++)
            seat.put(new JSONObject().put("wagon_code", leg.getString("class").substring(0, 3))
                    .put("wagon_no", String.valueOf(1 + lastSeat / 80 % 8)).put("seat_row", String.valueOf(1 + lastSeat / 4 % 20))
                    .put("seat_col", String.valueOf("ABCD".charAt(lastSeat % 4))));
        return new JSONObject().put("schedule", schedule).put("seat", seat);
    }

    /** Debits the agent the agent price and keeps the payment (its reprint reads type 3 and payment). */
    private static JSONObject pay(State s, Session se) throws JSONException {
        if (se.book == null)
            return fail("14", "Belum ada booking");
        if (se.payment != null)
            return fail("13", "Booking sudah dibayar");
        JSONObject price = se.book.getJSONObject("price");
        long amount = price.getLong("agent_price");
        if (se.agent.balance < amount)
            return fail("6", "Saldo tidak mencukupi");
        JSONObject data = se.book.getJSONObject("detail_data"), schedule = new JSONObject();
        for (String leg : new String[]{"depart", "return"})
            if (!data.isNull(leg))
                schedule.put(leg, new JSONObject(data.getJSONObject(leg).getJSONObject("schedule").toString())
                        .put("seat", data.getJSONObject(leg).getJSONArray("seat")));
        JSONObject paid = new JSONObject().put("ticket_price", price.getInt("ticket_price"))
                .put("agent_comission", price.getInt("agent_comission")).put("agent_price", amount)
                .put("discount", "0").put("harga_asuransi", "0").put("komisi_asuransi", "0").put("agent_asuransi", 0);
        JSONObject reply = ok(se).put("book_id", se.book.getString("book_id")).put("payment_ref", "PAY" + s.code())
                .put("passengers", se.book.getJSONArray("passengers")).put("schedule", schedule).put("price", paid)
                .put("simas", "-").put("Admin", FEE * (se.leg2 == null ? 1 : 2));
        JSONObject kept = Commands.ok("Tiket KA " + schedule.getJSONObject("depart").getString("book_code")).put("type", "3");
        long before = se.agent.balance;
        s.addTrx(se.agent, se.custPhone, "Tiket KA " + se.leg1.getString("train_name"), amount, 0,
                reply.getString("payment_ref"), kept);
        reply.put("balance", new JSONObject().put("last_deposit", String.valueOf(before))
                .put("current_deposit", String.valueOf(se.agent.balance)));
        kept.put("payment", reply.toString());
        se.payment = reply;
        return reply;
    }

    /** confirm 4: the agent's booking codes; confirm 5: one booking with its payment. */
    static JSONObject bookingList(State s, JSONObject req) throws JSONException {
        State.Agent a = s.agent(req);
        if (a == null)
            return Commands.error("101", "Sesi tidak dikenal, silakan login ulang");
        List<String> codes = new ArrayList<>();
        Session found = null;
        for (Session se : SESSIONS.values()) {
            if (se.agent != a || se.book == null)
                continue;
            String code = code(se);
            codes.add(code);
            if (code.equals(req.optString("book_code")))
                found = se;
        }
        if (req.optString("confirm").equals("4")) {
            if (codes.isEmpty())
                return Commands.error("001", "Belum ada booking");
            return Commands.ok("").put("status", "ok").put("book_code", String.join(",", codes)).put("id_booking", a.phone);
        }
        if (!req.optString("confirm").equals("5"))
            return Commands.error("001", "Permintaan tidak dikenal");
        if (found == null || !a.phone.equals(req.optString("id_booking")))
            return Commands.error("002", "Booking " + req.optString("book_code") + " tidak ditemukan");
        if (found.payment == null)
            return Commands.error("003", "Booking " + code(found) + " belum dibayar");
        JSONObject dep = found.payment.getJSONObject("schedule").getJSONObject("depart");
        JSONArray seats = new JSONArray(), passengers = found.payment.getJSONArray("passengers");
        for (int i = 0; i < dep.getJSONArray("seat").length(); i++) {
            JSONObject t = dep.getJSONArray("seat").getJSONObject(i);
            seats.put(new JSONArray().put(t.get("wagon_code")).put(t.get("wagon_no")).put(t.get("seat_row")).put(t.get("seat_col")));
        }
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        for (int i = 0; i < passengers.length(); i++) {
            if (passengers.getJSONObject(i).getString("pass_type").equals("infant"))
                continue;
            ids.add(passengers.getJSONObject(i).getString("id_card"));
            names.add(passengers.getJSONObject(i).getString("name"));
        }
        return Commands.ok("").put("status", "ok").put("caller", found.custPhone).put("nama_kereta", dep.getString("train_name"))
                .put("tanggal", dep.getString("DD")).put("jam_brangkat", dep.getString("ETD").replace(":", ""))
                .put("jam_tiba", dep.getString("ETA").replace(":", "")).put("noid_dewasa", String.join(";", ids))
                .put("nama_dewasa", String.join(";", names)).put("nama_anak", "")
                .put("resp_payment", new JSONObject().put("book_code", code(found)).put("payment_ref", found.payment.getString("payment_ref")))
                .put("resp_booking", new JSONObject().put("book_id", found.book.getString("book_id")).put("train_no", dep.getString("train_no"))
                        .put("seat", seats).put("normal_sales", found.payment.getJSONObject("price").getInt("ticket_price")))
                .put("resp_schedule", new JSONObject().put("org", dep.getString("from")).put("des", dep.getString("to")))
                .put("payment", found.payment.toString());
    }

    private static String code(Session se) throws JSONException {
        return se.book.getJSONObject("detail_data").getJSONObject("depart").getJSONObject("schedule").getString("book_code");
    }

    /** error_no "0" with the session and its search. */
    private static JSONObject ok(Session se) throws JSONException {
        return Commands.ok("").put("error_no", "0").put("error_msg", "").put("session_id", se.id).put("search_info", se.info);
    }

    private static JSONObject fail(String no, String message) {
        JSONObject o = Commands.error(String.format(Locale.US, "%03d", Integer.parseInt(no)), message);
        try {
            return o.put("error_no", no).put("error_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A yyyy-MM-dd date, or null. */
    private static Calendar date(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(text.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
