/*
 * Second step of a purchase: confirming it. The screen shows the inquiry results handed over in
 * the extras, then sends the final request for svc_id with confirm flag 1. For services other than
 * CMD_PlnToken, it also shows and checks a sell price that must not be below harga. A "000"
 * response closes this screen and opens PlnPraResultActivity with the receipt fields. For subIndex
 * 0 it also passes the PLN details that are present. Any other status shows a dialog that closes
 * the screen when dismissed.
 */
package com.jalnelin.mylibrary.ppob.pln.pra;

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

public class PlnPraConfirmActivity extends BaseActivity {

    private String title;
    private int svc_id;
    private EditText hrgJual;
    private String tujuan;
    private String harga;
    private String pin;
    private String hppelanggan;
    private Intent intent;
    private String nominal_kode;
    private int subIndex;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // Defaults to -1 when absent. The value decides both which request is sent and whether the
        // sell-price rules apply.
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
        hppelanggan=GlobalVar.getString(intent,"hppelanggan");
        pin=GlobalVar.getString(intent,"pin");
        String ket = GlobalVar.getString(intent, "ket");
        subIndex = intent.getIntExtra("subindex",-1);

        LinearLayout layout=findViewById(R.id.layHargaJual);
        // For PLN token the sell-price row is hidden. The check below is skipped and hrg_jual is
        // not sent.
        if(svc_id==Command.CMD_PlnToken)
            layout.setVisibility(View.GONE);

        SetTitle(title);

        hrgJual = findViewById(R.id.editText1);
        // The merchant id is compared in upper case. For this merchant the sell-price input is
        // hidden and pre-filled with harga, so the check below compares harga with itself and
        // passes.
        if(GlobalVar.MERCHAND_ID.toUpperCase().equals("1FAM12")){
            findViewById(R.id.textView16).setVisibility(View.GONE);
            hrgJual.setText(harga);
            hrgJual.setEnabled(false);
            hrgJual.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.textView3))  .setText(outlet);
        ((TextView) findViewById(R.id.textView5))  .setText(tujuan);
        ((TextView) findViewById(R.id.textView7))  .setText(nama);
        ((TextView) findViewById(R.id.textView9))  .setText(nominal);
        ((TextView) findViewById(R.id.textView11)) .setText(group);
        ((TextView) findViewById(R.id.textView13)) .setText(harga);
        ((TextView) findViewById(R.id.textView15)) .setText(saldo);
        ((TextView) findViewById(R.id.textView17)) .setText(ket);

        LinearLayout layoutHppel = findViewById(R.id.layout_hppel);
        // The same emptiness test decides below whether hppelanggan is sent in the request.
        if(!hppelanggan.isEmpty()){
            layoutHppel.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.hppel)).setText(hppelanggan);
        }else{
            layoutHppel.setVisibility(View.GONE);
        }
        Button btnProses = findViewById(R.id.button2);
        Button btnCancel = findViewById(R.id.button1);

        btnProses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String hrgJualText = hrgJual.getText().toString();
                // "pengulangan" and "type" are read from the intent at click time, not copied into
                // fields in onCreate.
                String ulang = GlobalVar.getString(intent, "pengulangan");
                String type=GlobalVar.getString(intent, "type");


                // A blank sell price counts as 0. For example, with harga "20500" and a blank
                // field, 0 < 20500 gives the error for any service other than PLN token.
                if (hrgJualText.isEmpty()) hrgJualText = "0";

                int hrgNominal = Integer.parseInt(harga);
                int hargaJual = Integer.parseInt(hrgJualText);

                if (hargaJual < hrgNominal && svc_id != Command.CMD_PlnToken) {
                    GlobalVar.Dialog(v.getContext(), "Error", "Harga Jual harus diisi dengan nilai >= Harga");
                } else {
                    // The 300000 ms (five minute) timeout is given to both the constructor and
                    // setTimeout.
                    AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 300000);
                    http.AddConfirm(1);
                    http.setTimeout(300000);
                    http.AddParam("msisdn", tujuan);
                    http.AddParam("nominal", nominal_kode);
                    http.AddParam("pengulangan", ulang);
                    if(!hppelanggan.isEmpty()){
                        http.AddParam("hppelanggan", hppelanggan);
                    }
                    http.AddParam("pin", pin);
                    // Sends the field text as typed, not hrgJualText. A blank field therefore sends an empty
                    // string here.
                    if (svc_id != Command.CMD_PlnToken) http.AddParam("hrg_jual", hrgJual.getText().toString());
                    http.AddParam("type",type);

                    http.setDataListener(new AsynHttpClient.DataListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ProsesData(result);
                        }

                        @Override
                        public void onFailed(String result) {
                            // After a failed send the Process button stays disabled. Trying again
                            // means leaving this screen.
                            btnProses.setEnabled(false);
                            GlobalVar.Dialog(PlnPraConfirmActivity.this, "Error", result);
                        }
                    });
                    http.execute();

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void ProsesData(JSONObject result) {
        try {
            if (result.getString("status").equals("000")) {
                // Finishing before the result screen starts takes this screen off the back stack.
                // Back from the result therefore does not return here.
                finish();
                Intent itResult = new Intent(PlnPraConfirmActivity.this, PlnPraResultActivity.class);
                // hrg_jual is read as an int and stored as an int extra. Every other field is
                // passed on as a string.
                itResult.putExtra("hrg_jual", result.getInt("hrg_jual"));
                itResult.putExtra("trx_id", result.getString("trx_id"));
                itResult.putExtra("sn", result.getString("sn"));
                itResult.putExtra("outlet", result.getString("outlet"));
                itResult.putExtra("tujuan", result.getString("tujuan"));
                itResult.putExtra("nominal", result.getString("nominal"));
                itResult.putExtra("group", result.getString("group"));
                itResult.putExtra("tanggal", result.getString("tanggal"));
                if (result.isNull("ket")) {
                    itResult.putExtra("ket", "");
                } else {
                    itResult.putExtra("ket", result.getString("ket"));
                }
                itResult.putExtra("subindex", subIndex);
                itResult.putExtra("title", title);


                // Only subIndex 0 carries the extra details. Each is copied only when present and
                // non-null.
                if (subIndex == 0) {
                    if (!result.isNull("admin")) itResult.putExtra("admin", result.getString("admin"));
                    if (!result.isNull("namapel")) itResult.putExtra("namapel", result.getString("namapel"));
                    if (!result.isNull("kwh")) itResult.putExtra("kwh", result.getString("kwh"));
                    // Tarif and daya are joined with a slash, so "R1" and "900" become "R1/900".
                    // Daya must also be present, or getString throws and the catch below shows its
                    // message.
                    if (!result.isNull("tarif")) itResult.putExtra("golongan", result.getString("tarif") + "/" + result.getString("daya"));
                    if (!result.isNull("ppj")) itResult.putExtra("ppj", result.getString("ppj"));
                    if (!result.isNull("ppn")) itResult.putExtra("ppn", result.getString("ppn"));
                }

                startActivity(itResult);
            } else {
                // Not cancelable, so the user must press OK, which closes this screen.
                new AlertDialog.Builder(this)
                        .setTitle("Informasi")
                        .setMessage(result.getString("message"))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();
            }
        } catch (JSONException e) {
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.payment_plnpra_confirm;
    }
}
