/*
 * Runs the bill inquiry for a postpaid phone-line product. The customer id can be typed, picked
 * from saved ids, or scanned through the barcode icon. The phone number can be typed or picked
 * from saved numbers. The Inquiry button stores both values through the two DAOs and sends an
 * inquiry with confirm flag 0 to service svc_id. ProsesData then routes the reply by status: "000"
 * opens TelkomConfirmActivity, "101" offers to print at once, "005" opens OtpRegister, and any
 * other status shows the message. nama1 and nama2 are shared between the item-click listeners,
 * which set them, and the Inquiry handler, which saves them.
 */
package com.jalnelin.mylibrary.ppob.telkom;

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
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobResult;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TelkomActivity extends BaseActivity
{
    private int svc_id;
    private String title;
    /**
     * Turns taps on the field's right-hand icon into a barcode scan. For example, on a 600px-wide
     * field with a 48px icon, a finger lift at x of 552 or more starts the scan. The field must
     * have a right compound drawable, because its bounds are read. The scanned value comes back
     * through onActivityResult.
     */
    View.OnTouchListener OnButtonScan=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_UP){
                // getCompoundDrawables returns the drawables in left, top, right, bottom order, so
                // index 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;
                EditText editText = (EditText) v;
                if(event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    IntentIntegrator integrator = new IntentIntegrator(TelkomActivity.this);
                    integrator.initiateScan();
                    // Returning true consumes the lift, so the tap on the icon is not also handled
                    // by the text field.
                    return true;
                }
            }
            return false;
        }
    };
    private MaterialSpinner spinKota;
    private AutoCompleteTextView noMeter;
    private AutoCompleteTextView noHP;

    private EditText pin;
    private String Kode;
    private int subindex;
    private DAO_Pasca dbPasca;
    private DAO_Pulsa dbPulsa;
    private String nama1;
    private String nama2;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.ppob_activity;
    }
    /* Called when the PPOB activity is first created.*/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        int index=intent.getIntExtra("index",-1);
        subindex=intent.getIntExtra("subindex", -1);
        svc_id=intent.getIntExtra("svc_id", -1);
        // index and subindex must be valid positions in GlobalVar.Config.prod. The product code is
        // taken from the first detail of the first entry of the chosen subproduct.
        List<ServerConfig.SubProduk1> sprod= GlobalVar.Config.prod.get(index).Value;
        List<ServerConfig.DetailProduk> dtl=sprod.get(subindex).Value.get(0).Value;
        nama2="";nama1="";
        dbPulsa = new DAO_Pulsa(this);
        // The phone suggestions come from every saved number, using a null filter. The customer-id
        // suggestions are limited to entries saved under this subindex, passed as a string.
        List<ModelAll> mList = dbPulsa.getAllPulsas(null);

        spinKota=findViewById(R.id.spinner1);
        List<String> kotaList=GlobalVar.Config.Kota;
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,kotaList);

        ArrayAdapter<ModelAll> listPulsaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, mList);

        spinKota.setAdapter(adp);
        dbPasca=new DAO_Pasca(this);
        List<ModelAll> xList=dbPasca.getAllPascas(""+subindex);
        ArrayAdapter<ModelAll> listPascaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, xList);
        // The city spinner is filled but hidden; its selected position is still sent to the
        // confirm screen when subindex is 1.
        spinKota.setVisibility(View.GONE);

        title=sprod.get(subindex).Nama;
        Kode=dtl.get(0).Kode;
        noMeter=findViewById(R.id.nominal);
        noMeter.setAdapter(listPascaAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        noMeter.setThreshold(1);
        noMeter.setOnItemClickListener(clickId);
        noHP=findViewById(R.id.noHp);
        noHP.setAdapter(listPulsaAdapter);
        noHP.setThreshold(1);
        noHP.setOnItemClickListener(clickHP);
        pin=findViewById(R.id.editPin);
        SetTitle(title);
        noMeter.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnInq=findViewById(R.id.btnInquiry);
        btnInq.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Only the customer id is checked here; the phone number and PIN are sent exactly
                // as typed, even when empty.
                if(noMeter.getText().toString().isEmpty()){
                    GlobalVar.Dialog(v.getContext(),"Error","Id Pelanggan harus diisi");
                    return;
                }

                AsynHttpClient http=new AsynHttpClient(v.getContext(), svc_id, 100000);
                // The inquiry is sent with confirm flag 0, while TelkomConfirmActivity sends flag
                // 1 for the second request with the same service id.
                http.AddConfirm(0);
                http.AddParam("prd_kode", Kode);
                http.AddParam("msisdn",noMeter.getText().toString());
                http.AddParam("hppelanggan",noHP.getText().toString());
                http.AddParam("pin", pin.getText().toString());
                // Both entries are saved before the request runs, so they are stored even when the
                // inquiry later fails. nama1 and nama2 stay empty unless an item was picked from a
                // suggestion list.
                dbPasca.createPasca(
                        noMeter.getText().toString(),
                        nama1,
                        ""+subindex
                );
                dbPulsa.createPulsa(
                        noHP.getText().toString()
                        ,"BOCAH ANGON"
                        ,nama2
                );
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ProsesData(result);
                    }
                    @Override
                    public void onFailed(String result) {
                        GlobalVar.Dialog(TelkomActivity.this,"Error",result);
                    }
                });
                http.execute();
            }
        });
        noMeter.setOnTouchListener(OnButtonScan);
    }
    AdapterView.OnItemClickListener clickId = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Get the row item
            ModelAll m= (ModelAll) parent.getItemAtPosition(pos);
            // Keeps the picked entry's name so the Inquiry handler saves it together with the id
            // written into the field.
            nama1=m.getName();
            noMeter.setText(m.getId());
        }
    };
    AdapterView.OnItemClickListener clickHP = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Get the row item
            ModelAll m= (ModelAll) parent.getItemAtPosition(pos);
            // Same as clickId, but for the phone field; the name ends up in nama2.
            nama2=m.getName();
            noHP.setText(m.getId());
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that did not come from the scanner, and the
        // contents are null when the scan was cancelled, so the field changes only on a real scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null)
        {
            noMeter.setText(result.getContents());
        }
    }
    /**
     * getString throws for any of the required keys that is missing, which sends control to the
     * catch block. Optional keys are guarded with isNull.
     */
    private void ProsesData(JSONObject result) {
        try
        {
            String status=result.getString("status");
            if(status.equals("000") || status.equals("101"))
            {
                Intent intent=new Intent(this,TelkomConfirmActivity.class);
                intent.putExtra("jenisnya",1);
                intent.putExtra("subindex",subindex);
                if(subindex==1){
                    intent.putExtra("kota",spinKota.getSelectedItemPosition());
                }
                intent.putExtra("message",result.getString("message"));
                intent.putExtra("outlet",result.getString("outlet"));
                intent.putExtra("bill_period",result.getString("bill_period"));
                intent.putExtra("rp_tag",result.getString("rp_tag"));
                intent.putExtra("nama_pel",result.getString("nama_pel"));
                // Only the fee extra is read later. If the reply has both "admin" and "admin_fee",
                // the later put wins, so "admin_fee" takes precedence.
                if(!result.isNull("daya"))intent.putExtra("daya",result.getString("daya"));
                if(!result.isNull("admin"))intent.putExtra("admin_fee",result.getString("admin"));
                if(!result.isNull("admin_fee"))intent.putExtra("admin_fee",result.getString("admin_fee"));
                intent.putExtra("bill_status",result.getString("bill_status"));
                intent.putExtra("saldo", result.getString("saldo"));
                intent.putExtra("total_tag",result.getString("total_tag"));
                intent.putExtra("idpel",result.getString("idpel"));
                intent.putExtra("date_time",result.getString("date_time"));
                intent.putExtra("svc_id",svc_id);
                intent.putExtra("title",title);
                intent.putExtra("prd_kode",Kode);
                intent.putExtra("hppelanggan",noHP.getText().toString());

                intent.putExtra("pin",pin.getText().toString());
                // std_meter is always put, defaulting to an empty string, so the receiver never
                // finds the key missing.
                if(!result.isNull("std_meter"))intent.putExtra("std_meter",result.getString("std_meter"));
                else intent.putExtra("std_meter","");
                if(!result.isNull("no_reff"))intent.putExtra("no_reff",result.getString("no_reff"));
                // Only status "000" continues to the confirm screen; "101" reuses the same extras
                // for an immediate print.
                if(status.equals("000"))startActivity(intent);
                else if(status.equals("101"))
                {
                    // Copies the fee under the "admin" key as well, so the bundle passed to
                    // PpobResult.PrintData carries it under both names.
                    intent.putExtra("admin",intent.getStringExtra("admin_fee"));
                    new AlertDialog.Builder(this)
                            .setTitle("Informasi")
                            .setMessage(result.getString("message"))
                            .setCancelable(false)
                            .setPositiveButton("Cetak", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Prints from the intent's extras with the "CU" tag;
                                    // cancelling with "Batal" just closes the dialog and keeps the
                                    // user on this screen.
                                    PpobResult.PrintData(intent.getExtras(), "CU");
                                }
                            })
                            .setNegativeButton("Batal", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {}}).show();
                }
            }
            else
            {
                if(status.equals("005"))
                {
                    // Status "005" sends the user to OtpRegister with the server message instead
                    // of showing a dialog.
                    Intent intent = new Intent(this, OtpRegister.class);
                    intent.putExtra("message",result.getString("message"));
                    startActivity(intent);
                }else
                GlobalVar.Dialog(this,"Informasi",result.getString("message"));
            }
        } catch (JSONException e) {
            // A reply that lacks a required key shows the JSON exception text as the message.
            GlobalVar.Dialog(this,"Informasi",e.getMessage());
        }
    }
}
