/*
 * Parses a schedule search reply: the search echo, per-leg status codes and messages, and lists of
 * KA_ScheduleInfo for the departure and an optional return. The outer constructor and KA_Schedule
 * each catch and log JSONException on their own. So a bad train entry leaves the schedule lists
 * null while the other fields keep their values.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KA_Search {
    public String error_no;
    public String session_id;
    public KA_SearchInfo search_info;
    public KA_SearchStatus search_status;
    public KA_Schedule schedule;

    public KA_Search(String json_data) {
        try {
            JSONObject json = new JSONObject(json_data);
            error_no=json.getString("error_no");
            session_id=json.getString("session_id");
            search_info=new KA_SearchInfo(json.getJSONObject("search_info"));
            search_status=new KA_SearchStatus(json.getJSONObject("search_status"));
            // schedule is assigned last, and its constructor catches its own JSONException, so a
            // failure inside the schedule lists never reaches this catch. Only unreadable
            // "schedule" text is caught here.
            schedule=new KA_Schedule(json.getString("schedule"));
        } catch (JSONException e) {
            Log.e("KA_Search", e.getMessage());
        }

    }

    public class KA_SearchInfo{
        public String roundtrip;
        public String from;
        public String to;
        public String depart;
        public String Return;
        public String adult;
        public String child;
        public String infant;
        public KA_SearchInfo(JSONObject json) throws JSONException {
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

    public class KA_SearchStatus{
        public KA_SearchStatusInfo depart;
        public KA_SearchStatusInfo Return;

        public KA_SearchStatus(JSONObject json) throws JSONException {
            depart=new KA_SearchStatusInfo(json.getJSONObject("depart"));
            // A missing or JSON-null "return" status leaves Return null, as for a one-way search.
            if(!json.isNull("return"))
                Return=new KA_SearchStatusInfo(json.getJSONObject("return"));
        }
    }

    public class KA_SearchStatusInfo{
        public String error_no;
        public String error_msg;
        public KA_SearchStatusInfo(JSONObject json) throws JSONException {
            error_no=json.getString("error_no");
            error_msg=json.getString("error_msg");
        }
    }

    public class KA_Schedule{
        public List<KA_ScheduleInfo> depart;
        public List<KA_ScheduleInfo> Return;

        /**
         * If the depart list fails, the return list is never reached and both stay null. If only
         * the return list fails, depart keeps its parsed list.
         */
        public KA_Schedule(String json_data) {
            try {
                JSONObject json = new JSONObject(json_data);
                depart = ParseScheduleInfo(json.getString("depart"));
                if (!json.isNull("return"))
                    Return = ParseScheduleInfo(json.getString("return"));
            } catch (JSONException e) {
                Log.e("KA_Search",e.getMessage());
            }
        }

        /**
         * Creates one KA_ScheduleInfo per element, in order. Any bad train or availability entry
         * discards the whole list for that leg.
         */
        private List<KA_ScheduleInfo> ParseScheduleInfo(String j) throws JSONException {
            JSONArray j_array=new JSONArray(j);
            List<KA_ScheduleInfo> l = new ArrayList<KA_ScheduleInfo>();
            for(int i=0;i<j_array.length();i++){
                KA_ScheduleInfo d=new KA_ScheduleInfo(j_array.getJSONObject(i));
                l.add(d);
            }
            return l;
        }
    }
}
