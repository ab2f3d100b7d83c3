/*
 * Shows the bill details that an inquiry returned, lets the user confirm them, and sends the
 * payment request. onCreate reads every value from the launching intent and fills the layout in
 * one of two arrangements, chosen by the jenisnya extra. It keeps the values the request needs
 * (service id, product code, customer id, phone, PIN and city index) in fields. The Proses button
 * posts those values with confirm flag 1, and the reply goes to ProsesData. On status 000
 * ProsesData hands the reply fields to PdamResult; on any other status it shows the server message
 * and then closes the screen.
 */
package com.jalnelin.mylibrary.ppob.pdam;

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

import org.json.JSONException;
import org.json.JSONObject;

public class PdamConfirm  extends BaseActivity {
	/**
	 * Service id handed to AsynHttpClient for the payment call; it is -1 when the launching intent
	 * has no svc_id.
	 */
	private int svc_id;
	private String title;
	/**
	 * Layout mode taken from jenisnya: 1 shows the bill rows and any other value shows the member
	 * and destination rows. It defaults to 1 and is forwarded to PdamResult.
	 */
	private int jenis;
	private String hppelanggan;
	private String prd_kode;
	private String idpel;
	/**
	 * Zero-based city index, sent back to the server as text; it is 0 when the extra is absent.
	 */
	private int kota;
	private String pin;
	@Override
	protected int getLayoutResourceId(){
		return R.layout.activity_pdam_confirm;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        svc_id = intent.getIntExtra("svc_id", -1);
        title = intent.getStringExtra("title");
        hppelanggan = intent.getStringExtra("hppelanggan");
        prd_kode = intent.getStringExtra("prd_kode");
        kota = intent.getIntExtra("kota", 0);
        final String outlet = intent.getStringExtra("outlet");
        final String tanggal = intent.getStringExtra("date_time");
        idpel = intent.getStringExtra("idpel");
        final String nama = intent.getStringExtra("nama_pel");
        final String bill_status = intent.getStringExtra("bill_status");
        final String bill_period = intent.getStringExtra("bill_period");
        final String daya = intent.getStringExtra("daya");
        final String rp_tag = intent.getStringExtra("rp_tag");
        final String saldo = intent.getStringExtra("saldo");
        final String admin = intent.getStringExtra("admin_fee");
        final String total = intent.getStringExtra("total_tag");
        jenis = intent.getIntExtra("jenisnya", 1);
        pin = intent.getStringExtra("pin");

        SetTitle(title);
        // Bill arrangement: the inquiry extras go straight into the value column, and the rows
        // used only by the other arrangement (tableRow12 and info) are hidden.
        if (jenis == 1){
            ((TextView) findViewById(R.id.textView3)).setText(outlet);
            ((TextView) findViewById(R.id.textView5)).setText(tanggal);
            ((TextView) findViewById(R.id.textView7)).setText(idpel);
            ((TextView) findViewById(R.id.textView9)).setText(nama);
            ((TextView) findViewById(R.id.textView11)).setText(bill_status);
            ((TextView) findViewById(R.id.textView13)).setText(bill_period);
            ((TextView) findViewById(R.id.textView17)).setText(rp_tag);
            ((TextView) findViewById(R.id.textView19)).setText(admin);
            ((TextView) findViewById(R.id.textView21)).setText(total);
            ((TextView) findViewById(R.id.textView23)).setText(saldo);

            findViewById(R.id.tableRow12).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.textView2)).setText("Nama Anggota");
            ((TextView) findViewById(R.id.textView3)).setText(intent.getStringExtra("mem_name"));
            ((TextView) findViewById(R.id.textView4)).setText("Nomor Tujuan");
            ((TextView) findViewById(R.id.textView5)).setText(intent.getStringExtra("hppelanggan"));
            ((TextView) findViewById(R.id.textView7)).setText(intent.getStringExtra("msisdn"));
            ((TextView) findViewById(R.id.textView8)).setText("Nama Tujuan");
            ((TextView) findViewById(R.id.textView9)).setText(intent.getStringExtra("dest_name"));
            ((TextView) findViewById(R.id.textView10)).setText("Nominal");
            ((TextView) findViewById(R.id.textView11)).setText(intent.getStringExtra("nominal"));
            ((TextView) findViewById(R.id.textView12)).setText("Custom Balance");
            ((TextView) findViewById(R.id.textView13)).setText(intent.getStringExtra("custom_balance"));
            ((TextView) findViewById(R.id.info)).setText(intent.getStringExtra("info"));

            // In the other arrangement the label cells have just been renamed and filled from a
            // different set of extras; here rows 7 to 11 and the textView13 value are hidden, and
            // row 12 with the info text is shown instead.
            findViewById(R.id.textView13).setVisibility(View.GONE);
            findViewById(R.id.tableRow7).setVisibility(View.GONE);
            findViewById(R.id.tableRow8).setVisibility(View.GONE);
            findViewById(R.id.tableRow9).setVisibility(View.GONE);
            findViewById(R.id.tableRow10).setVisibility(View.GONE);
            findViewById(R.id.tableRow11).setVisibility(View.GONE);

            findViewById(R.id.tableRow12).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
        }

        // This runs after both branches, so it decides row 7 last. A non-empty daya shows the row
        // again even where the second arrangement hid it, while a null or empty daya hides it in
        // either arrangement.
        TableRow panel = findViewById(R.id.tableRow7);
        if (daya != null && (!daya.isEmpty())) {
            panel.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView15)).setText(daya);
        } else {
            panel.setVisibility(View.GONE);
        }


        final Button btnProses = findViewById(R.id.button2);
        Button btnCancel = findViewById(R.id.button1);

        // Each tap builds a new AsynHttpClient from the stored fields, so the same values are sent
        // every time.
        btnProses.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {

                AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 100000);
                // Flag 1 marks the payment step; PdamInquiry sends the same parameter names with
                // flag 0.
                http.AddConfirm(1);
                // The customer id goes out under the msisdn key, the key the inquiry used for the
                // typed number. Here the value is the idpel that the inquiry reply returned, not
                // what the user typed.
                http.AddParam("msisdn", idpel);
                http.AddParam("prd_kode", prd_kode);
                http.AddParam("hppelanggan", hppelanggan);
                http.AddParam("pin", pin);
                // String concatenation turns the index into text, e.g. city index 2 is sent as
                // "2".
                http.AddParam("kota", ""+kota);

                http.setDataListener(new AsynHttpClient.DataListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        ProsesData(result);
                    }

                    @Override
                    public void onFailed(String result) {
                        // After a failure Proses stays disabled for the rest of this screen's
                        // life; Cancel still works.
                        btnProses.setEnabled(false);
                        GlobalVar.Dialog(PdamConfirm.this, "Error", result);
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

    /**
     * Routes the server reply: status 000 opens the receipt screen, and any other status shows the
     * server message and closes on OK. A reply with no status, or with no message on the
     * non-success path, throws JSONException and ends in the catch dialog.
     */
    private void ProsesData(JSONObject result) {
        try {
            String status = result.getString("status");
            if (status.equals("000")) {
                // finish() runs before startActivity, so once PdamResult is open, Back does not
                // return to this confirm screen. The intent below is still built and started.
                finish();

                Intent intent = new Intent(this, PdamResult.class);
                intent.putExtra("title", title);
                intent.putExtra("jenisnya", jenis);

                // Each field is copied only when it is present and not JSON null, so PdamResult
                // sees absent keys rather than null values.
                if(!result.isNull("message")) intent.putExtra("message", result.getString("message"));
                if(!result.isNull("no_reff")) intent.putExtra("no_reff", result.getString("no_reff"));
                if(!result.isNull("outlet")) intent.putExtra("outlet", result.getString("outlet"));
                if(!result.isNull("bill_period")) intent.putExtra("bill_period", result.getString("bill_period"));
                if(!result.isNull("rp_tag")) intent.putExtra("rp_tag", result.getString("rp_tag"));
                if(!result.isNull("nama_pel")) intent.putExtra("nama_pel", result.getString("nama_pel"));
                if(!result.isNull("total_tag")) intent.putExtra("total_tag", result.getString("total_tag"));
                if(!result.isNull("admin")) intent.putExtra("admin", result.getString("admin"));
                // admin_fee is written under the same admin key after admin, so when both are
                // present the admin_fee value wins.
                if(!result.isNull("admin_fee")) intent.putExtra("admin", result.getString("admin_fee"));
                if(!result.isNull("idpel")) intent.putExtra("idpel", result.getString("idpel"));
                // In the same way, msisdn overrides idpel in the idpel extra when both are
                // present.
                if(!result.isNull("msisdn")) intent.putExtra("idpel", result.getString("msisdn"));
                if(!result.isNull("bill_status")) intent.putExtra("bill_status", result.getString("bill_status"));
                if(!result.isNull("date_time")) intent.putExtra("date_time", result.getString("date_time"));
                if(!result.isNull("saldo")) intent.putExtra("saldo", result.getString("saldo"));
                if(!result.isNull("daya")) intent.putExtra("daya", result.getString("daya"));

                // These extras belong to the member and destination arrangement; they are copied
                // whenever present, whatever jenisnya is.
                if(!result.isNull("nominal")) intent.putExtra("nominal", result.getString("nominal"));
                if(!result.isNull("custom_balance")) intent.putExtra("custom_balance", result.getString("custom_balance"));
                if(!result.isNull("info")) intent.putExtra("info", result.getString("info"));
                if(!result.isNull("dest")) intent.putExtra("dest", result.getString("dest"));
                if(!result.isNull("mem_name")) intent.putExtra("mem_name", result.getString("mem_name"));
                if(!result.isNull("dest_name")) intent.putExtra("dest_name", result.getString("dest_name"));
                if(!result.isNull("std_meter")) intent.putExtra("std_meter", result.getString("std_meter"));

                startActivity(intent);
            } else {
                // The dialog cannot be cancelled, so the only way out is OK, which closes this
                // screen.
                new AlertDialog.Builder(this)
                        .setTitle("Informasi")
                        .setMessage(result.getString("message"))

                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        } catch (JSONException e) {

            // The parse error text is shown and the screen stays open, so the user can try again
            // or cancel.
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }

}
