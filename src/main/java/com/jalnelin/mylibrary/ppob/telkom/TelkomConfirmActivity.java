/*
 * Shows the bill returned by the inquiry and, on Process, sends the confirming request with flag
 * 1. The request uses the customer id, product code, phone number and PIN carried over in the
 * intent. A "000" reply closes this screen and opens PpobResult with whichever reply fields are
 * present. Any other status shows the message and closes on OK. A network failure disables the
 * Process button.
 */
package com.jalnelin.mylibrary.ppob.telkom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TelkomConfirmActivity extends BaseActivity{
    private String hppelanggan;
    private String prd_kode;
    private int svc_id;
    private String title;
    private String idpel;
    private String pin;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.ppob_confirm;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        svc_id=intent.getIntExtra("svc_id", -1);
        title=intent.getStringExtra("title");
        hppelanggan=intent.getStringExtra("hppelanggan");
        prd_kode=intent.getStringExtra("prd_kode");
        String outlet=intent.getStringExtra("outlet");
        String tanggal=intent.getStringExtra("date_time");
        idpel=intent.getStringExtra("idpel");
        String nama=intent.getStringExtra("nama_pel");
        String bill_status=intent.getStringExtra("bill_status");
        String bill_period=intent.getStringExtra("bill_period");
        String daya=intent.getStringExtra("daya");
        String rp_tag=intent.getStringExtra("rp_tag");
        String saldo=intent.getStringExtra("saldo");
        String admin=intent.getStringExtra("admin_fee");
        String total=intent.getStringExtra("total_tag");
        pin=intent.getStringExtra("pin");

        SetTitle(title);
        ((TextView)findViewById(R.id.textView3)).setText(outlet);
        ((TextView)findViewById(R.id.textView5)).setText(tanggal);
        ((TextView)findViewById(R.id.textView7)).setText(idpel);
        ((TextView)findViewById(R.id.textView9)).setText(nama);
        ((TextView)findViewById(R.id.textView11)).setText(bill_status);
        ((TextView)findViewById(R.id.textView13)).setText(bill_period);
        ((TextView)findViewById(R.id.textView17)).setText(rp_tag);
        ((TextView)findViewById(R.id.textView19)).setText(admin);
        ((TextView)findViewById(R.id.textView21)).setText(total);
        ((TextView)findViewById(R.id.textView23)).setText(saldo);
        // These two views are always hidden on this screen, whatever the reply contained.
        findViewById(R.id.tableRow12).setVisibility(View.GONE);
        findViewById(R.id.info).setVisibility(View.GONE);
        TableRow dayaRow=findViewById(R.id.tableRow7);
        // The power row appears only when the inquiry sent a non-empty value; TelkomActivity adds
        // "daya" only when the reply had it.
        if(daya!=null&& !daya.isEmpty())
        {
            dayaRow.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView15)).setText(daya);
        }
        else
            dayaRow.setVisibility(View.GONE);
        final Button btnProses=findViewById(R.id.button2);
        Button btnCancel=findViewById(R.id.button1);
        btnProses.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The request holds only the customer id, product code, phone number and PIN. The
                // bill amounts shown on screen are not sent back.
                AsynHttpClient http=new AsynHttpClient(v.getContext(), svc_id, 100000);
                http.AddConfirm(1);
                http.AddParam("msisdn",idpel);
                http.AddParam("prd_kode", prd_kode);
                http.AddParam("hppelanggan",hppelanggan);
                http.AddParam("pin", pin);
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ProsesData(result);
                    }
                    @Override
                    public void onFailed(String result) {
                        // After a failure the button stays disabled, so a retry needs the screen
                        // to be opened again.
                        btnProses.setEnabled(false);
                        GlobalVar.Dialog(TelkomConfirmActivity.this,"Error",result);
                    }
                });
                http.execute();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void ProsesData(JSONObject result)
    {
        try
        {
            String status=result.getString("status");
            if(status.equals("000"))
            {
                // Finishing before startActivity still launches PpobResult, and Back from the
                // result does not return to this confirmation.
                finish();
                Intent intent=new Intent(this,PpobResult.class);
                intent.putExtra("title",title);
                intent.putExtra("jenisnya",1);
                // isNull is true both for absent keys and for JSON null, so each extra is added
                // only when the reply carries a real value.
                if(!result.isNull("message"))intent.putExtra("message",result.getString("message"));
                if(!result.isNull("no_reff"))intent.putExtra("no_reff",result.getString("no_reff"));
                if(!result.isNull("outlet"))intent.putExtra("outlet",result.getString("outlet"));
                if(!result.isNull("bill_period"))intent.putExtra("bill_period",result.getString("bill_period"));
                if(!result.isNull("rp_tag"))intent.putExtra("rp_tag",result.getString("rp_tag"));
                if(!result.isNull("nama_pel"))intent.putExtra("nama_pel",result.getString("nama_pel"));
                if(!result.isNull("total_tag"))intent.putExtra("total_tag",result.getString("total_tag"));
                if(!result.isNull("admin"))intent.putExtra("admin",result.getString("admin"));
                // When the reply has both keys, "admin_fee" overwrites "admin", and in the same
                // way "msisdn" overwrites "idpel" below.
                if(!result.isNull("admin_fee"))intent.putExtra("admin",result.getString("admin_fee"));
                if(!result.isNull("idpel"))intent.putExtra("idpel",result.getString("idpel"));
                if(!result.isNull("msisdn") )intent.putExtra("idpel",result.getString("msisdn"));
                if(!result.isNull("bill_status"))intent.putExtra("bill_status",result.getString("bill_status"));
                if(!result.isNull("date_time"))intent.putExtra("date_time",result.getString("date_time"));
                if(!result.isNull("saldo"))intent.putExtra("saldo",result.getString("saldo"));

                if(!result.isNull("daya"))intent.putExtra("daya",result.getString("daya"));
                if(!result.isNull("nominal"))intent.putExtra("nominal",result.getString("nominal"));
                if(!result.isNull("custom_balance"))intent.putExtra("custom_balance",result.getString("custom_balance"));
                if(!result.isNull("info"))intent.putExtra("info",result.getString("info"));
                if(!result.isNull("dest"))intent.putExtra("dest",result.getString("dest"));
                if(!result.isNull("mem_name"))intent.putExtra("mem_name",result.getString("mem_name"));
                if(!result.isNull("dest_name"))intent.putExtra("dest_name",result.getString("dest_name"));
                if(!result.isNull("std_meter"))intent.putExtra("std_meter",result.getString("std_meter"));
                startActivity(intent);
            }
            else
            {
                // The dialog cannot be cancelled, so the user must press OK, which closes the
                // screen after any non-"000" status.
                new AlertDialog.Builder(this)
                        .setTitle("Informasi")
                        .setMessage(result.getString("message"))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }}).show();
            }
        } catch (JSONException e) {
            // A reply without "status", or a non-"000" reply without "message", shows the JSON
            // exception text.
            GlobalVar.Dialog(this,"Informasi",e.getMessage());
        }
    }
}
