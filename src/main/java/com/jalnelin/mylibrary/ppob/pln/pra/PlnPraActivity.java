/*
 * Starts a prepaid PLN token purchase. It collects the meter number, denomination, customer phone
 * and PIN, then runs the first, inquiry request. The intent's "index" and "subindex" pick a
 * product group and sub-product from GlobalVar.Config.prod, and that sub-product's detail list
 * fills the denomination spinner. Local DAO tables supply autocomplete suggestions and are written
 * to when the user presses Process. The click handler sets nominal_kode before sending
 * CMD_PlnToken. ProsesData later reads it back, so the handler must run before the response comes
 * in. Status "000" leads to PlnPraConfirmActivity, "005" to OtpRegister, and any other status to a
 * message dialog.
 */
package com.jalnelin.mylibrary.ppob.pln.pra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.DAO_Pasca;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.DAO_Token;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlnPraActivity extends BaseActivity  {

    /**
     * Set in onCreate from the intent. It filters saved customer ids and is passed on to the
     * confirm screen.
     */
    private int subIndex;
    private MaterialSpinner spinDenom;
    private AutoCompleteTextView noMeter;
    private EditText pin;
    private AutoCompleteTextView noHP;
    private DAO_Pulsa dbPulsa;
    private DAO_Pasca dbPasca;
    private DAO_Token dbToken;
    private List<ModelAll> mList;
    private List<ModelAll> xList;
    /**
     * Written only when Process passes validation. It is sent both in the request and to the
     * confirm screen.
     */
    private String nominal_kode;

    // Starts a barcode scan when the right-hand drawable of the field is tapped
    View.OnTouchListener OnButtonScan = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
           if(event.getAction() == MotionEvent.ACTION_UP) {
                final EditText editText = (EditText) v;
                // The tap counts as a scan request only when its x position falls within the right
                // drawable's width from the field's right edge. For example, with width 600 and a
                // 48 px drawable, x ≥ 552 starts the scan. Returning true consumes that touch.
                if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[GlobalVar.DRAWABLE_RIGHT].getBounds().width())) {
                    IntentIntegrator integrator = new IntentIntegrator(PlnPraActivity.this);
                    integrator.initiateScan();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle("PLN TOKEN");
        Intent intent=getIntent();
        // "index" picks the product group. "subindex" picks the sub-product within it and is also
        // the key for the saved meter numbers.
        final int index=intent.getIntExtra("index", -1);
        subIndex=intent.getIntExtra("subindex", -1);

        dbPulsa = new DAO_Pulsa(this);
        mList = dbPulsa.getAllPulsas(null);

        dbPasca = new DAO_Pasca(this);
        dbToken = new DAO_Token(this);
        // Saved meter numbers are looked up under subIndex as a string. This is the same key used
        // when a new one is stored on Process.
        xList = dbPasca.getAllPascas(subIndex+"");
        ArrayAdapter<ModelAll> listPulsaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, mList);
        ArrayAdapter<ModelAll> listPascaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, xList);

        List<String> nominalList=new ArrayList<>();
        List<ServerConfig.SubProduk1> sprod=GlobalVar.Config.prod.get(index).Value;
        // Only the first entry under the sub-product is used. Its detail list gives the spinner
        // labels (Nilai) here and the request codes (Kode) later, indexed in the same order.
        final List<ServerConfig.DetailProduk> dtl=sprod.get(subIndex).Value.get(0).Value;
        for(int i=0;i<dtl.size();i++)
        {
            nominalList.add(dtl.get(i).Nilai);
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nominalList);

        noMeter=findViewById(R.id.nominal);
        noMeter  .setAdapter(listPascaAdapter);
        noMeter.setOnItemClickListener(clickId);
        // With threshold 1, suggestions appear after the first character is typed.
        noMeter .setThreshold(1);
        noMeter.setOnTouchListener(OnButtonScan);

        noHP=findViewById(R.id.noHp);
        noHP.setOnItemClickListener(clickHP);
        noHP.setAdapter(listPulsaAdapter);
        noHP .setThreshold(1);

        pin=findViewById(R.id.editPin);

        spinDenom=findViewById(R.id.spinDenomPln);
        spinDenom.setAdapter(adp1);
        // Position 0 is treated below as "nothing chosen". Position 1 therefore preselects the
        // first denomination, dtl.get(0).
        spinDenom.setSelection(1);

        Button btnProses=findViewById(R.id.btnProcess);
        btnProses.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Only the meter number is required here. An empty phone or PIN is sent as it
                // stands.
                if(noMeter.getText().toString().isEmpty()) {
                    GlobalVar.Dialog(v.getContext(), "Error", "Id Pelanggan harus diisi");
                    return;
                }

                int n = spinDenom.getSelectedItemPosition();

                // Spinner positions are offset by one from dtl. For example, position 3 sends
                // dtl.get(2).Kode, while position 0 or no selection (-1) is rejected.
                if(n==-1 || n==0){
                    GlobalVar.Dialog(v.getContext(),"Error","Nominal harus diisi");
                } else {
                    nominal_kode=dtl.get(n-1).Kode;

                    // Both numbers are stored before the request is sent. They stay in the
                    // suggestion lists even if the request fails. The meter number is also kept
                    // in the token customers' list.
                    dbPasca.createPasca(noMeter.getText().toString(),"",subIndex+"");
                    dbToken.createToken(noMeter.getText().toString(), "");
                    dbPulsa.createPulsa(noHP.getText().toString(), "BOCAH ANGON", "");

                    AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_PlnToken);
                    // Confirm flag 0 marks this as the inquiry. PlnPraConfirmActivity later sends
                    // the same kind of request with flag 1.
                    http.AddConfirm(0);
                    http.AddParam("msisdn", noMeter.getText().toString());
                    http.AddParam("nominal", nominal_kode);
                    http.AddParam("hppelanggan", noHP.getText().toString());
                    http.AddParam("pin", pin.getText().toString());
                    http.setDataListener(new AsynHttpClient.DataListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ProsesData(result);
                        }

                        @Override
                        public void onFailed(String result) {
                            GlobalVar.Dialog(PlnPraActivity.this, "Error", result);
                        }
                    });
                    http.execute();
                }
            }
        });
    }

    /**
     * getString throws JSONException when a key is missing. Any missing key in the "000" branch
     * therefore skips the confirm screen and shows the exception message instead.
     */
    private void ProsesData(JSONObject result) {
        try {
            if (result.getString("status").equals("000")) {
                Intent intent = new Intent(PlnPraActivity.this, PlnPraConfirmActivity.class);
                intent.putExtra("title", "PLN TOKEN");
                intent.putExtra("svc_id", Command.CMD_PlnToken);
                intent.putExtra("nominal_kode", nominal_kode);
                intent.putExtra("message", result.getString("message"));
                intent.putExtra("outlet", result.getString("outlet"));
                intent.putExtra("tujuan", noMeter.getText().toString());
                intent.putExtra("nama", result.getString("nama"));
                intent.putExtra("nominal", result.getString("nominal"));
                intent.putExtra("hppelanggan", result.getString("hppelanggan"));
                intent.putExtra("group", result.getString("group"));
                intent.putExtra("saldo", result.getString("saldo"));
                intent.putExtra("harga", result.getString("harga"));
                // optString gives "" when "ket" is absent. "type" is added only when present and
                // non-null, so the confirm screen must handle it being missing.
                intent.putExtra("ket", result.optString("ket"));
                if(!result.isNull("type"))
                    intent.putExtra("type",result.getString("type"));
                // A first attempt is sent with pengulangan "0". The confirm screen passes it back
                // in its request unchanged.
                intent.putExtra("pengulangan", "0");
                intent.putExtra("subindex",subIndex);
                // The PIN is forwarded so the confirm request can be sent without asking for it
                // again.
                intent.putExtra("pin", pin.getText().toString());
                startActivity(intent);
                // The inputs are cleared only after the confirm screen has started, so a user who
                // returns finds an empty form. The spinner choice and nominal_kode are kept.
                noMeter.setText("");
                noHP.setText("");
                pin.setText("");


            } else if (result.getString("status").equals("005")) {
                // Status "005" opens registration with the server's message instead of the dialog.
                Intent itReg = new Intent(PlnPraActivity.this, OtpRegister.class);
                itReg.putExtra("message", result.getString("message"));
                startActivity(itReg);

            } else {
                GlobalVar.Dialog(this, "Informasi", result.getString("message"));
            }
        } catch (JSONException e) {
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Handles only a scan result. The scanned contents replace the meter number; a cancelled
        // scan has none and leaves it.
        IntentResult result = IntentIntegrator.parseActivityResult(reqCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            noMeter.setText(result.getContents());
        }
    }

    /**
     * Choosing a suggestion writes that item's getId() into the field rather than the text shown
     * in the list.
     */
    AdapterView.OnItemClickListener clickId = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            noMeter.setText(((ModelAll) parent.getItemAtPosition(pos)).getId());
        }
    };
    AdapterView.OnItemClickListener clickHP = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            noHP.setText(((ModelAll) parent.getItemAtPosition(pos)).getId());
        }
    };
    @Override
    protected int getLayoutResourceId(){
        return R.layout.payment_plnpra;
    }

}
