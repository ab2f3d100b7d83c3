/*
 * Shows the inquiry result handed over in the intent, asks for a selling price, and sends the
 * purchase request (confirm flag 1) built from those extras. The fields store the extras read once
 * in `onCreate`, and the click handler and `ProsesData` use them later. On status "000" the screen
 * closes itself and opens `PulsaResult` with the transaction data. Any other status shows the
 * message in a dialog whose OK button closes the screen. PLN token service skips the selling-price
 * row, its check and its parameter.
 */
package com.jalnelin.mylibrary.pulsa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class PulsaConfirm extends BaseActivity {
	
	private String title;
	private String tujuan;
	private String harga;
	private String hppelanggan;
	private String pin;
	private String nominal_kode;
	private EditText hrgJual;
	private int subIndex;
	private int svc_id;
	private Intent intent;
	
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // This falls back to -1 when absent, so it matches neither the PLN token nor any other
        // specific service id.
        svc_id = intent.getIntExtra("svc_id", -1);
        title = GlobalVar.getString(intent, "title");
        String outlet = GlobalVar.getString(intent, "outlet");
        tujuan = GlobalVar.getString(intent, "tujuan");        
        String nama = GlobalVar.getString(intent, "nama");
        String nominal = GlobalVar.getString(intent, "nominal");        
        nominal_kode = GlobalVar.getString(intent, "nominal_kode");
        String group = GlobalVar.getString(intent, "group");
        harga = GlobalVar.getString(intent, "harga");        
        String saldo = GlobalVar.getString(intent, "saldo");
        hppelanggan = GlobalVar.getString(intent, "hppelanggan");
        pin = GlobalVar.getString(intent, "pin");
        String ket = GlobalVar.getString(intent,"ket");
        // Passed through to `PulsaResult`. The value 0 adds the PLN kWh, tax and admin fields
        // there.
        subIndex = intent.getIntExtra("subindex", -1);        
        
        LinearLayout layout = findViewById(R.id.layHargaJual);
        if (svc_id == Command.CMD_PlnToken) {
            layout.setVisibility(View.GONE);
        }
        
        SetTitle(title);        
        hrgJual = findViewById(R.id.editText1);

        // For this merchant id, compared in upper case, the price field is prefilled with harga
        // and hidden. The check below then compares equal values and passes.
        if (GlobalVar.MERCHAND_ID.toUpperCase().equals("1FAM12")) {
            findViewById(R.id.textView16).setVisibility(View.GONE);
            hrgJual.setText(harga);
            hrgJual.setEnabled(false);
            hrgJual.setVisibility(View.GONE);
        }
        
        ((TextView)findViewById(R.id.textView3)).setText(outlet);        
        ((TextView)findViewById(R.id.textView5)).setText(tujuan);
        ((TextView)findViewById(R.id.textView7)).setText(nama);
        ((TextView)findViewById(R.id.textView9)).setText(nominal);
        ((TextView)findViewById(R.id.textView11)).setText(group);
        ((TextView)findViewById(R.id.textView13)).setText(harga);
        ((TextView)findViewById(R.id.textView15)).setText(saldo);
        ((TextView)findViewById(R.id.textView17)).setText(ket);        
        
        LinearLayout layoutHppel = findViewById(R.id.layout_hppel);
        // `Pulsa` always sends an empty string, so from that screen this row is hidden.
        if (!hppelanggan.isEmpty()) {
            layoutHppel.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.hppel)).setText(hppelanggan);   
        } else {
            layoutHppel.setVisibility(View.GONE);            
        }
        final Button btnProses = findViewById(R.id.button2);
        final Button btnCancel = findViewById(R.id.button1);        
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hrgJualText = hrgJual.getText().toString();
                final String ulang = GlobalVar.getString(intent, "pengulangan");
                String type = GlobalVar.getString(intent, "type");
                
                // An empty price becomes "0". That fails the check whenever harga is above zero,
                // except for PLN token.
                if (hrgJualText.isEmpty()) {
                    hrgJualText = "0";
                }
                
                // Both harga and the input must be plain integer text, otherwise `parseLong`
                // throws `NumberFormatException`. For example, harga "10500" with input "10000"
                // shows the error, while "11000" goes through.
                long hrgNominal = Long.parseLong(harga);
                long hargaJual = Long.parseLong(hrgJualText);
                
                if (hargaJual < hrgNominal && svc_id != Command.CMD_PlnToken) {
                    GlobalVar.Dialog(v.getContext(), "Error", "Harga Jual harus diisi dengan nilai >= Harga");
                } else {
                    // The timeout is 300000 ms, five minutes.
                    AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 300000);
                    http.AddConfirm(1);
                    http.setTimeout(300000);
                    http.AddParam("msisdn", tujuan);
                    http.AddParam("nominal", nominal_kode);
                    http.AddParam("pengulangan", ulang);
                    // The customer phone is sent only when one was handed over.
                    if (!hppelanggan.isEmpty()){
                        http.AddParam("hppelanggan", hppelanggan);
                    }
                    http.AddParam("pin", pin);
                    if (svc_id != Command.CMD_PlnToken) {
                        // The field text is sent as typed, not the "0" default used for the check.
                        http.AddParam("hrg_jual", hrgJual.getText().toString());
                    }
                    http.AddParam("type", type);

                    http.setDataListener(new AsynHttpClient.DataListener() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            ProsesData(result);
                        }

                        @Override
                        public void onFailed(String result) {
                            // After a failure the Proses button stays disabled, so the request
                            // cannot be resent from this screen; only Cancel remains.
                            btnProses.setEnabled(false);
                            GlobalVar.Dialog(PulsaConfirm.this, "Error", result);
                        }
                    });
                    http.execute(new String[0]);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });		
    }
    
    private void ProsesData(JSONObject result) {
        try {
            if (result.getString("status").equals("000")) {
                // The screen finishes before the result screen starts, so going back from the
                // result does not return here.
                finish();
                Intent intent = new Intent(this, PulsaResult.class);
                // `getInt` requires hrg_jual to be numeric. A missing or non-numeric value goes to
                // the `JSONException` handler.
                intent.putExtra("hrg_jual", result.getInt("hrg_jual"));
                intent.putExtra("trx_id", result.getString("trx_id"));
                intent.putExtra("sn", result.getString("sn"));
                intent.putExtra("outlet", result.getString("outlet"));
                intent.putExtra("tujuan", result.getString("tujuan"));
                intent.putExtra("nominal", result.getString("nominal"));
                intent.putExtra("group", result.getString("group"));
                intent.putExtra("tanggal", result.getString("tanggal"));
                
                // A JSON null "ket" is passed as an empty string instead of the text "null".
                if (result.isNull("ket")) {
                    intent.putExtra("ket", "");
                } else {
                    intent.putExtra("ket", result.getString("ket"));
                }
                intent.putExtra("subindex", subIndex);
                intent.putExtra("title", title);
                // For PLN token the four extra fields are copied. If one is missing, the error is
                // only logged, and the keys already put stay set.
                if (subIndex == 0) {
                    try {
                        intent.putExtra("admin", result.getString("admin"));
                        intent.putExtra("kwh", result.getString("kwh"));
                        intent.putExtra("ppj", result.getString("ppj"));
                        intent.putExtra("ppn", result.getString("ppn"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivity(intent);
            } else {
                // The dialog cannot be dismissed by tapping outside it; OK closes the whole
                // screen.
                new AlertDialog.Builder(this)
                    .setTitle("Informasi")
                    .setMessage(result.getString("message"))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            finish();
                        }
                    }).show();
            }
        } catch (JSONException e) {
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.pulsa_confirm;
    }
}
