/*
 * Parses a server configuration JSON document into public fields: status, message and last_update
 * strings, a Config of connection settings under cfg, a Kota list of strings, and a product tree
 * under prod. The tree has four levels, and each level's Value array feeds the next: Produk, then
 * SubProduk1 (which also carries cmd), then SubProduk2, then DetailProduk. Any key that is absent
 * or JSON null leaves its field null rather than empty, so readers must check before use. The
 * nested types are inner classes, so they can only be built through an enclosing ServerConfig, as
 * the parse helpers here do.
 */
package com.jalnelin.mylibrary.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    public String status;
    public String message;
    public String last_update;
    public List<String> Kota;
    public Config cfg;
    public List<Produk> prod;

    /**
     * Fields are filled in the order status, message, last_update, cfg, prod, Kota. A
     * JSONException at any step, including text that does not parse, is logged and stops parsing,
     * so that field and every later one stay null. For example, if one prod element is not an
     * object, Kota stays null even when it is valid.
     */
    public ServerConfig(String json) {
        try {
            JSONObject jres = new JSONObject(json);
            if(!jres.isNull("status"))
                status = jres.getString("status");
            if(!jres.isNull("message"))
                message = jres.getString("message");
            if(!jres.isNull("last_update"))
                last_update = jres.getString("last_update");

            if(!jres.isNull("cfg"))
                cfg = new Config(jres.getJSONObject("cfg"));
            if(!jres.isNull("prod"))
                prod = ParseProduk(jres.getJSONArray("prod"));
            if(!jres.isNull("Kota"))
                Kota = ParseKota(jres.getJSONArray("Kota"));
        } catch (JSONException e) {
            Log.e("ServerConfig", e.getMessage());
        }
    }

    /**
     * Uses the same field order and the same failure rule as the String constructor, for an object
     * that is already parsed.
     */
    public ServerConfig(JSONObject jres) {
        try {
            if(!jres.isNull("status"))
                status = jres.getString("status");
            if(!jres.isNull("message"))
                message = jres.getString("message");
            if(!jres.isNull("last_update"))
                last_update = jres.getString("last_update");

            if(!jres.isNull("cfg"))
                cfg = new Config(jres.getJSONObject("cfg"));
            if(!jres.isNull("prod"))
                prod = ParseProduk(jres.getJSONArray("prod"));
            if(!jres.isNull("Kota"))
                Kota = ParseKota(jres.getJSONArray("Kota"));
        } catch (JSONException e) {
            Log.e("ServerConfig", e.getMessage());
        }
    }

    /**
     * Builds one Produk per element in array order, so the indexes readers use follow the server's
     * order; a single non-object element throws and aborts the whole list.
     */
    private List<Produk> ParseProduk(JSONArray jArray) throws JSONException {
        List<Produk> list = new ArrayList<Produk>();
        for(int i=0; i<jArray.length(); i++) {
            list.add(new Produk(jArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Keeps the array order; an empty array gives an empty list, not null.
     */
    private List<String> ParseKota(JSONArray jArray) throws JSONException {
        List<String> list = new ArrayList<String>();
        for(int i=0; i<jArray.length(); i++) {
            list.add(jArray.getString(i));

        }
        return list;
    }

    public class Produk {
        public String Name;
        public String icon;
        public List<SubProduk1> Value;

        /**
         * A missing Value leaves the list null, while an empty array gives an empty list; code
         * that iterates the list has to handle both cases.
         */
        public Produk(JSONObject jo) throws JSONException {
            if(!jo.isNull("Name"))
                Name = jo.getString("Name");
            if(!jo.isNull("icon"))
                icon = jo.getString("icon");
            if(!jo.isNull("Value"))
                Value = ParseSubProduk1(jo.getJSONArray("Value"));
        }

        private List<SubProduk1> ParseSubProduk1(JSONArray jArray) throws JSONException {
            List<SubProduk1> list = new ArrayList<SubProduk1>();
            for(int i=0; i<jArray.length(); i++) {
                list.add(new SubProduk1(jArray.getJSONObject(i)));
            }
            return list;
        }
    }

    public class SubProduk1 {
        public String Nama;
        public String icon;
        public String cmd;
        public List<SubProduk2> Value;

        /**
         * cmd is read only at this level of the tree; the other levels have no command field.
         */
        public SubProduk1(JSONObject jo) throws JSONException {
            if(!jo.isNull("Nama"))
                Nama = jo.getString("Nama");
            if(!jo.isNull("icon"))
                icon = jo.getString("icon");
            if(!jo.isNull("cmd"))
                cmd = jo.getString("cmd");
            if(!jo.isNull("Value"))
                Value = ParseSubProduk2(jo.getJSONArray("Value"));
        }

        private List<SubProduk2> ParseSubProduk2(JSONArray jArray) throws JSONException {
            List<SubProduk2> list = new ArrayList<SubProduk2>();
            for(int i=0; i<jArray.length(); i++) {
                list.add(new SubProduk2(jArray.getJSONObject(i)));
            }
            return list;
        }
    }

    public class SubProduk2 {
        public String Nama;
        public String icon;
        public List<DetailProduk> Value;

        public SubProduk2(JSONObject jo) throws JSONException {
            if(!jo.isNull("Nama"))
                Nama = jo.getString("Nama");
            if(!jo.isNull("icon"))
                icon = jo.getString("icon");
            if(!jo.isNull("Value"))
                Value = ParseDetailProduk(jo.getJSONArray("Value"));
        }

        private List<DetailProduk> ParseDetailProduk(JSONArray jArray) throws JSONException {
            List<DetailProduk> list = new ArrayList<DetailProduk>();
            for(int i=0; i<jArray.length(); i++) {
                list.add(new  DetailProduk(jArray.getJSONObject(i)));
            }
            return list;
        }
    }

    /**
     * Leaf of the product tree: it has no Value array, so parsing stops here.
     */
    public class DetailProduk {
        public String Kode;
        public String Nilai;
        public String Type;
        public String Nama;

        public DetailProduk(JSONObject jo) throws JSONException {
            if(!jo.isNull("Kode"))
                Kode = jo.getString("Kode");
            if(!jo.isNull("Nilai"))
                Nilai = jo.getString("Nilai");
            if(!jo.isNull("Type"))
                Type = jo.getString("Type");
            if(!jo.isNull("Nama"))
                Nama = jo.getString("Nama");
        }
    }

    public class Config {
        public String Host;
        public String Port;
        public String Pin;
        public String Password;

        /**
         * All four settings are kept as strings, Port included, so callers must convert it before
         * using it as a number.
         */
        public Config(JSONObject jo) throws JSONException {
            if(!jo.isNull("Host"))
                Host = jo.getString("Host");
            if(!jo.isNull("Port"))
                Port = jo.getString("Port");
            if(!jo.isNull("Pin"))
                Pin = jo.getString("Pin");
            if(!jo.isNull("Password"))
                Password = jo.getString("Password");
        }
    }

}
