/*
 * Holds a payment reply: top-level ids and references, passengers, per-leg schedules with their
 * seats, prices, a deposit balance pair, and an admin amount read as a double. As in the other
 * reply parsers, the first missing or unconvertible key throws JSONException. That exception is
 * logged by the constructor, and every field not yet assigned is left unset.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KA_Payment {
    public String error_no;
    public String session_id;
    public String book_id;
    public String payment_ref;
    public List<Passengers> passengers;
    public Schedule schedule;
    public Price price;
    public String simas;
    public Balance balance;
    public double Admin;
    /**
     * Admin is read last and is a primitive. Any earlier failure therefore leaves it at 0.0, which
     * cannot be told apart from a real zero. For example, if "simas" is missing, simas and balance
     * stay null and Admin stays 0.0.
     */
    public KA_Payment(String json_data) {
        try {
            JSONObject json = new JSONObject(json_data);
            error_no=json.getString("error_no");
            session_id = json.getString("session_id");
            book_id = json.getString("book_id");
            payment_ref=json.getString("payment_ref");
            // Unlike the booking-status parser, this one requires passengers to be a real JSON
            // array, read with getJSONArray.
            passengers=ParsePassengers(json.getJSONArray("passengers"));
            schedule=new Schedule(json.getJSONObject("schedule"));
            price=new Price(json.getJSONObject("price"));
            simas=json.getString("simas");
            balance=new Balance(json.getJSONObject("balance"));
            Admin=json.getDouble("Admin");

        } catch (JSONException e) {
            Log.e("KA_Payment",e.getMessage());
        }
    }

    /**
     * Creates one Passengers per element, in array order. An empty array gives an empty list, and
     * a bad element discards the list built so far.
     */
    private List<Passengers> ParsePassengers(JSONArray j) throws JSONException {
            List<Passengers> l = new ArrayList<Passengers>();
            for(int i=0;i<j.length();i++){
                Passengers p=new Passengers(j.getJSONObject(i));
                l.add(p);
            }
        return l;
    }

    public class Passengers {
        public String pass_type;
        public String name;
        public String hp;
        public String id_card;
        public String birthdate;
        public Passengers(JSONObject json) throws JSONException {
            pass_type=json.getString("pass_type");
            name=json.getString("name");
            hp=json.getString("hp");
            id_card=json.getString("id_card");
            birthdate=json.getString("birthdate");
        }
    }

    public class Schedule {

        public ScheduleA depart;
        public ScheduleA Return;

        public Schedule(JSONObject json) throws JSONException {
            depart=new ScheduleA(json.getJSONObject("depart"));
            // When "return" is absent or JSON null, Return stays null, which is the one-way case.
            if(!json.isNull("return"))
                Return=new ScheduleA(json.getJSONObject("return"));
        }
    }

    public class ScheduleA {
        public String book_code;
        public String num_code;
        public String train_no;
        public String train_name;
        public String from;
        public String to;
        public String ETD;
        public String DD;
        public String ETA;
        public String AD;
        public String Class;
        public String sub_class;
        public List<Seat> seat;

        /**
         * The seat list is read last. A bad seat entry throws, and the whole ScheduleA is
         * discarded even though its schedule fields were already read.
         */
        public ScheduleA(JSONObject json) throws JSONException {
            book_code=json.getString("book_code");
            num_code=json.getString("num_code");
            train_no=json.getString("train_no");
            train_name=json.getString("train_name");
            from=json.getString("from");
            to=json.getString("to");
            ETD=json.getString("ETD");
            DD=json.getString("DD");
            ETA=json.getString("ETA");
            AD=json.getString("AD");
            Class=json.getString("class");
            sub_class=json.getString("sub_class");
            seat=ParseSeat(json.getJSONArray("seat"));
        }

        private List<Seat> ParseSeat(JSONArray j) throws JSONException {
            List<Seat> l = new ArrayList<Seat>();
            for(int i=0;i<j.length();i++){
                Seat s=new Seat(j.getJSONObject(i));
                l.add(s);
            }
            return l;
        }
    }

    public class Seat {
        public String wagon_code;
        public String wagon_no;
        public String seat_row;
        public String seat_col;
        public Seat(JSONObject json) throws JSONException {
            wagon_code=json.getString("wagon_code");
            wagon_no=json.getString("wagon_no");
            seat_row=json.getString("seat_row");
            seat_col=json.getString("seat_col");
        }
    }

    public class Price {
        public int ticket_price;
        public int agent_comission;
        public int agent_price;
        public String discount;
        /**
         * The insurance price and commission are kept as text, while agent_asuransi must convert
         * to int.
         */
        public String harga_asuransi;
        public String komisi_asuransi;
        public int agent_asuransi;
        public Price(JSONObject json) throws JSONException {
            ticket_price = json.getInt("ticket_price");
            agent_comission = json.getInt("agent_comission");
            agent_price = json.getInt("agent_price");
            discount = json.getString("discount");
            harga_asuransi=json.getString("harga_asuransi");
            komisi_asuransi=json.getString("komisi_asuransi");
            agent_asuransi=json.getInt("agent_asuransi");
        }
    }

    public class Balance {
        /**
         * Both deposits are kept as text, with no numeric conversion.
         */
        public String last_deposit;
        public String current_deposit;
        public Balance(JSONObject json) throws JSONException {
            last_deposit=json.getString("last_deposit");
            current_deposit=json.getString("current_deposit");
        }
    }
}
