/*
 * Describes one train departure with its station codes and names, times, and an availability list
 * built by passing each array element to KA_ScheduleAvailability. Nothing is caught here, so a
 * missing key in the train or in any availability entry throws JSONException to the caller and the
 * whole object is lost.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KA_ScheduleInfo {
    public String train_no;
    public String train_name;
    public String from;
    public String from_st_name;
    public String to;
    public String to_st_name;
    public String ETD;
    public String DD;
    public String ETA;
    public String AD;
    public List<KA_ScheduleAvailability> Availability;

    public KA_ScheduleInfo(JSONObject json) throws JSONException {
        train_no = json.getString("train_no");
        train_name = json.getString("train_name");
        from = json.getString("from");
        from_st_name = json.getString("from_st_name");
        to = json.getString("to");
        to_st_name = json.getString("to_st_name");
        ETD = json.getString("ETD");
        DD = json.getString("DD");
        ETA = json.getString("ETA");
        AD = json.getString("AD");
        // The array is fetched as text with getString and parsed again in
        // ParseScheduleAvailability.
        Availability = ParseScheduleAvailability(json.getString("Availability"));
    }

    /**
     * An empty array gives an empty list. A failing element throws and discards the entries
     * collected so far.
     */
    private List<KA_ScheduleAvailability> ParseScheduleAvailability(String j) throws JSONException {
        JSONArray j_array = new JSONArray(j);
        List<KA_ScheduleAvailability> l = new ArrayList<KA_ScheduleAvailability>();
        for (int i = 0; i < j_array.length(); i++) {
            JSONObject j_data = j_array.getJSONObject(i);
            KA_ScheduleAvailability a = new KA_ScheduleAvailability(j_data);
            l.add(a);
        }
        return l;
    }
}
