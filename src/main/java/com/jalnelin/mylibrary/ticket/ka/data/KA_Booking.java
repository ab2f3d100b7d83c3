/*
 * Maps a booking reply into nested public objects. The constructor reads the top-level ids, then
 * builds the search echo and the detail block. The detail block builds one or two legs, each with
 * its own per-passenger price breakdown, plus an overall price. Any missing key or type mismatch
 * throws JSONException up to the constructor, which logs it and leaves that field and every later
 * one unset.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class KA_Booking {
    public String error_no;
    public String session_id;
    public KA_BookSearchInfo search_info;
    public KA_BookDetailInfo detail_info;

    /**
     * Order matters here: a failure in search_info leaves detail_info null even when its own JSON
     * is valid.
     */
    public KA_Booking(String json_data) {
        try {
            JSONObject json = new JSONObject(json_data);
            error_no=json.getString("error_no");
            session_id=json.getString("session_id");
            search_info=new KA_BookSearchInfo(json.getJSONObject("search_info"));
            detail_info=new KA_BookDetailInfo(json.getJSONObject("detail_info"));
        } catch (JSONException e) {
            Log.e("KA_Booking", e.getMessage());
        }
    }

    public class KA_BookSearchInfo{
        public String roundtrip;
        public String from;
        public String to;
        public String depart;
        public String Return;
        public String adult;
        public String child;
        public String infant;
        public KA_BookSearchInfo(JSONObject json) throws JSONException {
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

    public class KA_BookDetailInfo{

        public KA_BookDetailInfo1 depart;
        public KA_BookDetailInfo1 Return;
        public KA_BookPrice2 price;

        /**
         * The return leg is built only when "return" is present and not JSON null. "price" is read
         * after it, so a malformed return leg also leaves price null.
         */
        public KA_BookDetailInfo(JSONObject json) throws JSONException {
            depart = new KA_BookDetailInfo1(json.getJSONObject("depart"));
            if (!json.isNull("return")) {
                Return = new KA_BookDetailInfo1(json.getJSONObject("return"));
            }
            price = new KA_BookPrice2(json.getJSONObject("price"));
        }
    }

    public class KA_BookDetailInfo1{
        public String train_name;
        public String train_no;
        public String from;
        public String from_st_name;
        public String to;
        public String to_st_name;
        public String ETD;
        public String DD;
        public String ETA;
        public String AD;
        public String Class;
        public String sub_class;
        public KA_BookDetailInfo2 price;
        /**
         * The nested price object is parsed last. If it fails, the whole leg is aborted, and with
         * it the enclosing detail block.
         */
        public KA_BookDetailInfo1(JSONObject json) throws JSONException {
            train_name=json.getString("train_name");
            train_no = json.getString("train_no");
            from = json.getString("from");
            from_st_name=json.getString("from_st_name");
            to = json.getString("to");
            to_st_name=json.getString("to_st_name");
            ETD = json.getString("ETD");
            DD = json.getString("DD");
            ETA = json.getString("ETA");
            AD = json.getString("AD");
            Class = json.getString("class");
            sub_class = json.getString("sub_class");
            price=new KA_BookDetailInfo2(json.getJSONObject("price"));
        }
    }

    public class KA_BookDetailInfo2{

        public KA_BookPrice adult;
        public KA_BookPrice infant;
        public String extrafee;
        /**
         * Unlike its neighbours, this field has package access, so only code in this package can
         * read it.
         */
        int total;
        public String agent_comission;
        public int agent_price;
        public String aero_comission;

        public KA_BookDetailInfo2(JSONObject json) throws JSONException {
            adult=new KA_BookPrice(json.getJSONObject("adult"));
            // A missing or null "infant" leaves infant null, while "adult" is required. No child
            // price is read at this level.
            if(!json.isNull("infant"))
                infant=new KA_BookPrice(json.getJSONObject("infant"));
            extrafee=json.getString("extrafee");
            total=json.getInt("total");
            // This value is kept as text here, whereas KA_BookPrice2 requires the key of the same
            // name to be an int.
            agent_comission = json.getString("agent_comission");
            agent_price = json.getInt("agent_price");
            aero_comission = json.getString("aero_comission");
        }
    }

    public class KA_BookPrice{
        public String pax;
        public int price;

        public KA_BookPrice(JSONObject json) throws JSONException {
            pax=json.getString("pax");
            price = json.getInt("price");
        }
    }

    /**
     * All five amounts must convert to int. One non-numeric value aborts the whole detail block,
     * and so leaves detail_info null.
     */
    public class KA_BookPrice2{
        public int ticket_price;
        public int aero_comission;
        public int cabang_comission;
        public int agent_comission;
        public int agent_price;
        public KA_BookPrice2(JSONObject json) throws JSONException {
            ticket_price=json.getInt("ticket_price");
            aero_comission=json.getInt("aero_comission");
            cabang_comission = json.getInt("cabang_comission");
            agent_comission = json.getInt("agent_comission");
            agent_price = json.getInt("agent_price");
        }
    }
}
