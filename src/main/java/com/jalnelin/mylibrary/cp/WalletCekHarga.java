/*
 * Shows a price list for a mobile operator chosen from a fixed spinner. onCreate fills the spinner
 * and, if the launching intent names an operator, preselects it. It also wires a button that sends
 * the selected name to the server and writes each returned code and price as one line in the info
 * text view.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletCekHarga extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        final Spinner spinner = findViewById(R.id.spinner);
        List<String> categories = new ArrayList<>();
        categories.add("TELKOMSEL");
        categories.add("AXIS");
        categories.add("INDOSAT");
        categories.add("THREE");
        categories.add("XL");
        categories.add("ESIA");
        categories.add("SMARTFREN");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,  android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // getPosition returns -1 when the extra is missing or names an operator that is not in the
        // list.
        if (bundle != null) {
            String operator = bundle.getString("operator");
            int pos = dataAdapter.getPosition(operator);
            spinner.setSelection(pos);
        }
        Button btnHarga = findViewById(R.id.btnCekHarga);
        final TextView info = findViewById(R.id.info);
        info.setText("");

        btnHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prod = (String) spinner.getSelectedItem();
                // Request code 99 with a 120000 ms timeout, given both to the constructor and to
                // setTimeout. The selected operator name, for example "XL", is sent as the produk
                // parameter.
                AsynHttpClient http = new AsynHttpClient(v.getContext(), 99, 120000);
                http.setTimeout(120000);
                http.AddConfirm(0);
                http.AddParam("produk", prod);
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result)
                    {
                        // The text is built in full before setText, so a parse failure leaves the
                        // previous list on screen instead of a partial one.
                        StringBuilder text = new StringBuilder();
                        try {
                            JSONArray data = result.getJSONArray("data");
                            for (int i=0; i < data.length(); i++)
                            {
                                JSONObject price = data.getJSONObject(i);
                                // Each entry becomes one line from Util.nameLeftValueRightJustify
                                // at width 32. For example, kode "X5" and harga "5000" are passed
                                // as "X5:" and "5000".
                                text.append(Util.nameLeftValueRightJustify(price.getString("kode") + ":", price.getString("harga"), 32));
                                text.append("\n");
                            }
                            info.setText(text);
                        }
                        catch (JSONException e)
                        {
                            // A missing key or a non-array data field shows a fixed message, not
                            // the exception text.
                            GlobalVar.Dialog(WalletCekHarga.this,"Error", "Error Parsing");
                        }

                    }

                    @Override
                    public void onFailed(String result) {
                        GlobalVar.Dialog(WalletCekHarga.this,"Error",result);
                    }
                });
                http.execute();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cek_harga;
    }
}
