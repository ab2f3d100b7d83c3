/*
 * Holds one availability entry for a train: sub-class, seats as text, class, and adult, child and
 * infant prices as ints. The constructor does not catch: any missing key or non-numeric price
 * throws JSONException to the caller.
 */
package com.jalnelin.mylibrary.ticket.ka.data;

import org.json.JSONException;
import org.json.JSONObject;

public class KA_ScheduleAvailability {
    public String sub_class;
    public String seat;
    public String jenis_kereta;
    public int adult_price;
    public int child_price;
    public int infant_price;

    public KA_ScheduleAvailability(JSONObject json) throws JSONException {
        sub_class = json.getString("sub_class");
        seat = json.getString("seat");
        // jenis_kereta is filled from the "class" key.
        jenis_kereta = json.getString("class");
        adult_price = json.getInt("adult_price");
        child_price = json.getInt("child_price");
        infant_price = json.getInt("infant_price");
    }
}
