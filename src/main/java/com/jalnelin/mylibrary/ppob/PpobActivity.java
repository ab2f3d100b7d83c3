/*
 * Inquiry screen for a bill payment product. onCreate reads index, subindex and svc_id from the
 * intent and uses them to pick the product title and code from GlobalVar.Config. It fills two
 * autocomplete fields from local history: customer ids from the Pdam table when subindex is 1,
 * otherwise from the Pasca table, and phone numbers from the Pulsa table. The inquiry button saves
 * the typed numbers to that history and sends the request through AsynHttpClient. ProsesData then
 * routes on the returned status to the confirm screen, a print dialog, the OTP screen or a message
 * dialog. Tapping the right-hand icon of the id field starts a barcode scan, and onActivityResult
 * writes the scanned text into that field.
 */
package com.jalnelin.mylibrary.ppob;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.OtpRegister;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.AutoCompleteAdapter;
import com.jalnelin.mylibrary.data.DAO_Pasca;
import com.jalnelin.mylibrary.data.DAO_Pdam;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PpobActivity extends BaseActivity {
    private AutoCompleteTextView noMeter, noHP;
    private MaterialSpinner spinKota;
    private EditText pin;
    /**
     * title and Kode come from the config in onCreate and are sent on to PpobConfirm. nama1 and
     * nama2 hold the names of the last picked id and phone suggestions and are stored with the
     * numbers.
     */
    private String title, Kode, nama1, nama2;
    private DAO_Pasca dbPasca;
    private DAO_Pdam dbPdam;
    private DAO_Pulsa dbPulsa;
    /**
     * mList holds phone history for noHP. xList holds customer id history for noMeter.
     */
    private List<ModelAll> mList, xList;
    /**
     * subindex 1 switches the screen to the Pdam variant with a city spinner. svc_id is passed
     * unchanged to AsynHttpClient and PpobConfirm.
     */
    private int subindex, svc_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // index selects the product group and subindex the sub-product within it. Both are looked
        // up in GlobalVar.Config just below.
        int index = intent.getIntExtra("index", -1);
        subindex = intent.getIntExtra("subindex", -1);
        svc_id = intent.getIntExtra("svc_id", -1);
        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(index).Value;
        // Only the first entry of the sub-product and its first detail are used. The detail's Kode
        // becomes prd_kode in the request.
        List<ServerConfig.DetailProduk> dtl = sprod.get(subindex).Value.get(0).Value;

        // Names start empty, so a number that is typed rather than picked from suggestions is
        // saved with an empty name.
        nama1 = nama2 = "";

        dbPulsa = new DAO_Pulsa(PpobActivity.this);
        ArrayAdapter<ModelAll> listPulsaAdapter;
        mList = dbPulsa.getAllPulsas(null);

        spinKota = findViewById(R.id.spinner1);
        List<String> kotaList = GlobalVar.Config.Kota;
        ArrayAdapter<String> adp = new ArrayAdapter<>(PpobActivity.this, android.R.layout.simple_spinner_dropdown_item, kotaList);
        listPulsaAdapter = new AutoCompleteAdapter(PpobActivity.this,R.layout.list_item_search, mList);
        spinKota.setAdapter(adp);

        ArrayAdapter<ModelAll> listPascaAdapter;
        // subindex 1 is the only case that uses the Pdam table and shows the city spinner. Every
        // other value uses the Pasca table and hides the spinner.
        if (subindex==1){
            dbPdam = new DAO_Pdam(PpobActivity.this);
            xList = dbPdam.getAllPdams();
            listPascaAdapter = new AutoCompleteAdapter(PpobActivity.this,R.layout.list_item_search, xList);
            spinKota.setVisibility(View.VISIBLE);
        }
        else{
            dbPasca = new DAO_Pasca(PpobActivity.this);
            // subindex is passed as text, which is the same tag createPasca stores with each
            // number in onClick.
            xList = dbPasca.getAllPascas(subindex + "");
            listPascaAdapter = new AutoCompleteAdapter(PpobActivity.this,R.layout.list_item_search, xList);
            spinKota.setVisibility(View.GONE);
        }

        title = sprod.get(subindex).Nama;
        Kode = dtl.get(0).Kode;

        noMeter = findViewById(R.id.nominal);
        noMeter.setAdapter(listPascaAdapter);
        // Suggestions appear after a single typed character.
        noMeter.setThreshold(1);
        noMeter.setOnItemClickListener(clickId);

        noHP = findViewById(R.id.noHp);
        noHP.setAdapter(listPulsaAdapter);
        noHP.setThreshold(1);
        noHP.setOnItemClickListener(clickHP);

        pin = findViewById(R.id.editPin);
        SetTitle(title);

        // Pdam ids use a text keyboard, while other ids are numeric only.
        if (subindex==1){
            noMeter.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
            noMeter.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        Button btnInq = findViewById(R.id.btnInquiry);
        btnInq.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // An empty customer id shows an error and sends no request. An empty phone number
                // or PIN is sent as-is.
                if (noMeter.getText().toString().isEmpty())
                    GlobalVar.Dialog(v.getContext(), "Error", "Id Pelanggan harus diisi");
                else {
                    AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 100000);
                    http.AddConfirm(0);
                    http.AddParam("prd_kode", Kode);
                    http.AddParam("msisdn",noMeter.getText().toString());
                    http.AddParam("hppelanggan",noHP.getText().toString());
                    http.AddParam("pin", pin.getText().toString());
                    if (subindex==1){
                        // The numbers are saved before the request runs, so they enter the history
                        // even when the inquiry fails.
                        dbPdam.createPdam(noMeter.getText().toString(), nama1);
                        // The city goes out as the spinner position in text, so the fourth entry
                        // is sent as "3".
                        http.AddParam("kota", ""+spinKota.getSelectedItemPosition());
                    }
                    else
                        dbPasca.createPasca(noMeter.getText().toString(), nama1, subindex+"");

                    dbPulsa.createPulsa(noHP.getText().toString(), "BOCAH ANGON", nama2);
                    http.setDataListener(new AsynHttpClient.DataListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ProsesData(result);
                        }
                        @Override
                        public void onFailed(String result) {
                            GlobalVar.Dialog(PpobActivity.this, "Error", result);
                        }
                    });
                    // The request runs asynchronously. ProsesData or the error dialog runs later
                    // through the listener set above.
                    http.execute(new String[0]);
                }
            }
        });
        noMeter.setOnTouchListener(OnButtonScan);
    }

    /**
     * Statuses "000" and "101" build the same extras. Any missing required key makes getString
     * throw, and the catch block then shows the exception message instead of continuing.
     */
    private void ProsesData(JSONObject result){
        try {
            String status = result.getString("status");
            if (status.equals("000") || status.equals("101")){
                Intent intent = new Intent(PpobActivity.this, PpobConfirm.class);
                intent.putExtra("jenisnya", 1);
                intent.putExtra("subindex", subindex);
                if (subindex==1) intent.putExtra("kota", spinKota.getSelectedItemPosition());
                intent.putExtra("message", result.getString("message"));
                intent.putExtra("outlet", result.getString("outlet"));
                intent.putExtra("bill_period", result.getString("bill_period"));
                intent.putExtra("rp_tag", result.getString("rp_tag"));
                intent.putExtra("nama_pel", result.getString("nama_pel"));
                if (!result.isNull("daya"))	intent.putExtra("daya", result.getString("daya"));
                // "admin_fee" is read after "admin", so when both keys are present the later
                // putExtra leaves the admin_fee value.
                if (!result.isNull("admin")) intent.putExtra("admin_fee", result.getString("admin"));
                if (!result.isNull("admin_fee")) intent.putExtra("admin_fee", result.getString("admin_fee"));

                intent.putExtra("bill_status", result.getString("bill_status"));
                intent.putExtra("saldo", result.getString("saldo"));
                intent.putExtra("total_tag", result.getString("total_tag"));
                intent.putExtra("idpel", result.getString("idpel"));
                intent.putExtra("date_time", result.getString("date_time"));
                intent.putExtra("svc_id", svc_id);
                intent.putExtra("title", title);
                intent.putExtra("prd_kode", Kode);
                intent.putExtra("hppelanggan", noHP.getText().toString());
                intent.putExtra("pin", pin.getText().toString());
                // std_meter is always present in the extras, defaulting to an empty string, while
                // daya and no_reff are added only when sent.
                if (!result.isNull("std_meter")) intent.putExtra("std_meter", result.getString("std_meter")); else intent.putExtra("std_meter", "");
                if (!result.isNull("no_reff")) intent.putExtra("no_reff", result.getString("no_reff"));

                if (status.equals("000")){
                    // Status "000" continues to the confirm screen with all extras.
                    startActivity(intent);
                }
                else if (status.equals("101")){
                    // Status "101" skips the confirm screen. The fee is copied under "admin", and
                    // the user may print straight from the same extras with the "CU" type.
                    intent.putExtra("admin", intent.getStringExtra("admin_fee"));
                    new AlertDialog.Builder(PpobActivity.this)
                            .setTitle("Informasi")
                            .setMessage(result.getString("message"))
                            .setCancelable(false)
                            .setPositiveButton("Cetak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PpobResult.PrintData(intent.getExtras(), "CU");
                                }
                            })
                            .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            })
                            .show();
                }
            }
            else if (status.equals("005")) {
                // Status "005" sends the user to OTP registration with the server message.
                Intent intent = new Intent(this, OtpRegister.class);
                intent.putExtra("message", result.getString("message"));
                startActivity(intent);
            }
            else
                GlobalVar.Dialog(PpobActivity.this, "Informasi", result.getString("message"));
        } catch (JSONException e){
            // Shows the JSON error message, for example a required key absent from a "000"
            // response.
            GlobalVar.Dialog(PpobActivity.this, "Informasi", e.getMessage());
        }
    }

    /**
     * Makes the drawable on the right edge of the id field act as a scan button.
     */
    View.OnTouchListener OnButtonScan = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;
                EditText Et = (EditText) v;
                // The touch counts when it lands within the drawable's width from the right edge:
                // with a field 600 wide and a drawable 48 wide, x from 552 up starts the scan.
                if (event.getX() >= (Et.getWidth() - Et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    IntentIntegrator integrator = new IntentIntegrator(PpobActivity.this);
                    integrator.initiateScan();
                    return true;
                }
            }
            // Other touches are not consumed, so normal text editing still works.
            return false;
        }
    };

    AdapterView.OnItemClickListener clickId  = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Picking a suggestion fills the field with the stored id and keeps its name for
            // saving on the next inquiry.
            ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
            nama1 = m.getName();
            noMeter.setText(m.getId());
        }
    };

    AdapterView.OnItemClickListener clickHP  = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
            nama2 = m.getName();
            noHP.setText(m.getId());
        }
    };

    @Override
    protected void onPause() {
        // These lifecycle methods only delegate. onCreate rebuilds every field from the intent and
        // the databases rather than from a saved bundle.
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner. Contents are
        // null when the scan is cancelled, and the field is left unchanged in both cases.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null) {
            noMeter.setText(result.getContents());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // onCreate calls findViewById right after super.onCreate, so the views it looks up come
        // from this layout.
        return R.layout.ppob_activity;
    }
}
