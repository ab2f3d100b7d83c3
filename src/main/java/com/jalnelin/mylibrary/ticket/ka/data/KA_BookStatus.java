/*
 * Turns a booking-status JSON reply into public fields. The constructor parses the text once and
 * reads the top-level strings. It then hands each nested object to an inner class, whose
 * constructor copies its keys and throws JSONException on the first key that is missing or cannot
 * be converted. That exception rises to the outer constructor, which logs it and stops. Fields
 * before the failing key keep their values, and all later fields stay null. Trip legs, passengers
 * and seats become nested objects or lists, and the return leg is optional.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KA_BookStatus {
    public String error_no;
    public String session_id;
    public String book_id;
    public SearchInfo search_info;
    public List<Passenger> passengers;
    public BookDetail detail_data;
    public Price price;

    /**
     * Fields are filled strictly in this order. For example, if "detail_data" has no "depart",
     * search_info and passengers are already set but detail_data and price stay null. The object
     * is still returned normally, so callers must check for null rather than expect an exception.
     */
    public KA_BookStatus(String json_data) {
        try {
            JSONObject json = new JSONObject(json_data);
            error_no=json.getString("error_no");
            session_id=json.getString("session_id");
            book_id=json.getString("book_id");
            search_info=new SearchInfo(json.getJSONObject("search_info"));
            // The array is read with getString, which yields its JSON text, and ParsePassenger
            // then parses that text again into a JSONArray.
            passengers=ParsePassenger(json.getString("passengers"));
            detail_data=new BookDetail(json.getJSONObject("detail_data"));
            price=new Price(json.getJSONObject("price"));
        } catch (JSONException e) {
            Log.e("BookStatus", e.getMessage());
        }
    }

    /**
     * Builds one Passenger per array element, in array order. An empty array gives an empty list.
     * An element that is not an object, or that lacks a key, throws and discards the partial list.
     */
    private List<Passenger> ParsePassenger(String j) throws JSONException {
        List<Passenger> l = new ArrayList<Passenger>();
        JSONArray j_array=new JSONArray(j);
        for(int i=0;i<j_array.length();i++){
            Passenger d=new Passenger(j_array.getJSONObject(i));
            l.add(d);
        }
        return l;
    }

    /**
     * The inner classes are not static, so each instance is created by and tied to an enclosing
     * KA_BookStatus.
     */
    public  class SearchInfo{
        public String roundtrip;
        public String from;
        public String to;
        public String depart;
        /**
         * Holds the "return" key; it is capitalised because return is a Java keyword.
         */
        public String Return;
        public String adult;
        public String child;
        public String infant;
        public SearchInfo(JSONObject json) throws JSONException {
            roundtrip=json.getString("roundtrip");
            from=json.getString("from");
            to=json.getString("to");
            depart=json.getString("depart");
            Return=json.getString("return");
            adult=json.getString("adult");
            child=json.getString("child");
            infant=json.getString("infant");
        }
    }

    public class Passenger {
        public String pass_type;
        public String name;
        public String hp;
        public String id_card;
        public String birthdate;
        public Passenger(JSONObject json) throws JSONException {
            pass_type=json.getString("pass_type");
            name=json.getString("name");
            hp=json.getString("hp");
            id_card=json.getString("id_card");
            birthdate=json.getString("birthdate");
        }
    }

    public class BookDetail {

        public BookDetail2 depart;
        public BookDetail2 Return;

        public BookDetail(JSONObject json) throws JSONException {
            depart = new BookDetail2(json.getJSONObject("depart"));
            // isNull is true both when "return" is absent and when it is JSON null, so a one-way
            // booking leaves Return null instead of failing.
            if (!json.isNull("return")) {
                Return = new BookDetail2(json.getJSONObject("return"));
            }
        }
    }

    public class BookDetail2 {
        public Schedule schedule;
        public List<Seat> seat;

        public BookDetail2(JSONObject json) throws JSONException {
            schedule = new Schedule(json.getJSONObject("schedule"));
            // getJSONArray requires a real array here, unlike the text re-parse used for
            // passengers.
            seat=ParseSeat(json.getJSONArray("seat"));
        }

        private List<Seat> ParseSeat(JSONArray j) throws JSONException {
            List<Seat> l = new ArrayList<Seat>();
            for (int i = 0; i < j.length(); i++) {
                JSONObject j_data = j.getJSONObject(i);
                Seat s = new Seat(j_data);
                l.add(s);
            }
            return l;
        }
    }

    public class Schedule {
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

        public Schedule(JSONObject json) throws JSONException {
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
            // Filled from the "class" key; the capital letter avoids the keyword.
            Class=json.getString("class");
            sub_class=json.getString("sub_class");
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
        /**
         * getInt converts numeric values, including numeric strings, to int and throws for
         * anything else. Of these price fields, only discount is kept as text.
         */
        public int ticket_price;
        public int agent_comission;
        public int agent_price;
        public String discount;
        public int asuransi;
        public int comisi_asuransi;
        public Price(JSONObject json) throws JSONException {
            ticket_price=json.getInt("ticket_price");
            agent_comission=json.getInt("agent_comission");
            agent_price=json.getInt("agent_price");
            discount=json.getString("discount");
            asuransi=json.getInt("asuransi");
            comisi_asuransi=json.getInt("comisi_asuransi");
        }
    }
}
