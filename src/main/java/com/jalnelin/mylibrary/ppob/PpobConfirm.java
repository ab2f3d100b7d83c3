/*
 * Shows a confirmation screen for a payment whose details the previous screen passed in as intent
 * extras, then sends the payment when the user presses Proses. onCreate copies the extras into
 * fields once, fills the shared layout and wires both buttons. The click handler reads those
 * fields, and the kept intent, to build an AsynHttpClient request. The reply goes to ProsesData,
 * which on status "000" closes this screen and opens PpobResult with the reply's fields as extras.
 * jenis picks the view: 1 is a bill, and any other value relabels the same rows for a member
 * transfer.
 */
package com.jalnelin.mylibrary.ppob;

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

public class PpobConfirm extends BaseActivity {
    /**
     * Filled once in onCreate and read again by the click handler when the request is built, so
     * they must be set before the user can press Proses.
     */
    private String nama, idpel,bill_status, bill_period, daya, rp_tag, admin, total, saldo,pin,prd_kode,hppelanggan,outlet,title;
    private Intent intent;
    private int svc_id,jenis,kota,subindex;
    private String tanggal;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Defaults to -1 when the extra is absent; the value is passed unchanged to
        // AsynHttpClient.
        svc_id = intent.getIntExtra("svc_id", -1);
        title = intent.getStringExtra("title");
        hppelanggan = intent.getStringExtra("hppelanggan");
        prd_kode = intent.getStringExtra("prd_kode");
        // Only subindex 1 makes the request carry a "kota" parameter; any other value, including
        // the default 0, leaves it out.
        subindex = intent.getIntExtra("subindex",0);
        kota = intent.getIntExtra("kota",0);
        outlet = intent.getStringExtra("outlet");
        tanggal = intent.getStringExtra("date_time");
        idpel = intent.getStringExtra("idpel");
        nama = intent.getStringExtra("nama_pel");
        bill_status = intent.getStringExtra("bill_status");
        bill_period = intent.getStringExtra("bill_period");
        daya = intent.getStringExtra("daya");
        rp_tag = intent.getStringExtra("rp_tag");
        saldo = intent.getStringExtra("saldo");
        admin = intent.getStringExtra("admin_fee");
        total = intent.getStringExtra("total_tag");
        // With no extra the default 1 selects the bill view. Any other value takes the relabelled
        // branch below, but only 2 adds the extra transfer fields to the request.
        jenis = intent.getIntExtra("jenisnya",1);
        pin = intent.getStringExtra("pin");
        SetTitle(title);
        // The bill view fills the odd-numbered value TextViews. It hides tableRow12 and info,
        // which only the transfer view uses.
        if(jenis==1) {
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

            // The bill-only rows are hidden here. tableRow7 can still be shown again by the daya
            // check below.
            findViewById(R.id.textView13).setVisibility(View.GONE);
            findViewById(R.id.tableRow7).setVisibility(View.GONE);
            findViewById(R.id.tableRow8).setVisibility(View.GONE);
            findViewById(R.id.tableRow9).setVisibility(View.GONE);
            findViewById(R.id.tableRow10).setVisibility(View.GONE);
            findViewById(R.id.tableRow11).setVisibility(View.GONE);

            findViewById(R.id.tableRow12).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
        }
        // Runs after both branches. A non-empty daya therefore shows tableRow7 even in the
        // transfer view; null or "" hides it.
        TableRow dayaRow = findViewById(R.id.tableRow7);
        if(daya==null || daya.isEmpty()){
            dayaRow.setVisibility(View.GONE);
        }else {
            dayaRow.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView15)).setText(daya);
        }
        // Declared final so the anonymous listener can disable it and enable it again.
        final Button btnProses = findViewById(R.id.button2);
        Button btnCancel = findViewById(R.id.button1);
        btnProses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Off until the reply, so a second press sends no second payment.
                btnProses.setEnabled(false);
                // A new client is built on every press, bound to svc_id, with 100000 as given.
                AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 100000);
                http.AddConfirm(1);
                // The customer id is sent under the key "msisdn", not "idpel".
                http.AddParam("msisdn", idpel);
                http.AddParam("prd_kode", prd_kode);
                http.AddParam("hppelanggan",hppelanggan);
                // These transfer values are read from the kept intent at click time rather than
                // from fields.
                if(jenis==2) {
                    http.AddParam("code_abn_pembeli", intent.getStringExtra("code_abn_pembeli"));
                    http.AddParam("nominal", intent.getStringExtra("nominal"));
                    http.AddParam("discon", intent.getStringExtra("discon"));
                    http.AddParam("info", intent.getStringExtra("info_prm"));
                }
                http.AddParam("pin",pin);
                if(subindex==1) {
                    http.AddParam("kota", kota+"");
                }
                // The button is re-enabled only in onFailed. On success ProsesData closes the
                // screen after either status.
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ProsesData(result);
                    }

                    @Override
                    public void onFailed(String result) {
                        // The payment did not go through: the user may try again.
                        btnProses.setEnabled(true);
                        GlobalVar.Dialog(PpobConfirm.this, "Error", result);
                    }
                });

                // The listener is attached before execute so that no reply can arrive unhandled.
                http.execute();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves without sending anything.
                finish();
            }
        });
    }

    /**
     * Reads "status" first; a reply with no "status" key throws and reaches the catch, which only
     * shows a dialog. Status "000" forwards the reply to PpobResult. Any other status shows the
     * server message and closes this screen once OK is pressed.
     */
    private void ProsesData(JSONObject result) {
        try {
            if (result.getString("status").equals("000")) {
                // finish() only marks this screen to close, so the rest of the method still runs.
                // Back from the result screen will not return here.
                finish();
                // This local intent hides the field of the same name, so the extras below go to
                // PpobResult.
                Intent intent = new Intent(PpobConfirm.this,PpobResult.class);
                intent.putExtra("title", title);
                intent.putExtra("jenisnya", jenis);
                // isNull is true both for a missing key and for JSON null. Such keys are left out,
                // and PpobResult then reads them as null.
                if (!result.isNull("message")) {
                    intent.putExtra("message", result.getString("message"));
                }

                if (!result.isNull("no_reff")) {
                    intent.putExtra("no_reff", result.getString("no_reff"));
                }

                if (!result.isNull("outlet")) {
                    intent.putExtra("outlet", result.getString("outlet"));
                }

                if (!result.isNull("bill_period")) {
                    intent.putExtra("bill_period", result.getString("bill_period"));
                }

                if (!result.isNull("rp_tag")) {
                    intent.putExtra("rp_tag", result.getString("rp_tag"));
                }

                if (!result.isNull("nama_pel")) {
                    intent.putExtra("nama_pel", result.getString("nama_pel"));
                }

                if (!result.isNull("total_tag")) {
                    intent.putExtra("total_tag", result.getString("total_tag"));
                }

                // Both "admin" and "admin_fee" write the extra "admin". If both are present,
                // admin_fee wins because it is written second, e.g. admin "2500" and admin_fee
                // "3000" give "3000".
                if (!result.isNull("admin")) {
                    intent.putExtra("admin", result.getString("admin"));
                }

                if (!result.isNull("admin_fee")) {
                    intent.putExtra("admin", result.getString("admin_fee"));
                }

                if (!result.isNull("idpel")) {
                    intent.putExtra("idpel", result.getString("idpel"));
                }

                // As with admin, "msisdn" overwrites "idpel" under the key "idpel" when both are
                // in the reply.
                if (!result.isNull("msisdn")) {
                    intent.putExtra("idpel", result.getString("msisdn"));
                }

                if (!result.isNull("bill_status")) {
                    intent.putExtra("bill_status", result.getString("bill_status"));
                }

                if (!result.isNull("date_time")) {
                    intent.putExtra("date_time", result.getString("date_time"));
                }

                if (!result.isNull("saldo")) {
                    intent.putExtra("saldo", result.getString("saldo"));
                }

                if (!result.isNull("daya")) {
                    intent.putExtra("daya", result.getString("daya"));
                }

                if (!result.isNull("nominal")) {
                    intent.putExtra("nominal", result.getString("nominal"));
                }

                if (!result.isNull("custom_balance")) {
                    intent.putExtra("custom_balance", result.getString("custom_balance"));
                }

                if (!result.isNull("info")) {
                    intent.putExtra("info", result.getString("info"));
                }

                if (!result.isNull("dest")) {
                    intent.putExtra("dest", result.getString("dest"));
                }

                if (!result.isNull("mem_name")) {
                    intent.putExtra("mem_name", result.getString("mem_name"));
                }

                if (!result.isNull("dest_name")) {
                    intent.putExtra("dest_name", result.getString("dest_name"));
                }

                // std_meter has no field here; PpobResult's getInfo reads it from the extras.
                if (!result.isNull("std_meter")) {
                    intent.putExtra("std_meter", result.getString("std_meter"));
                }

                startActivity(intent);


            } else {
                // The dialog cannot be cancelled, so OK, which closes the screen, is the only way
                // out. A reply with no "message" key throws before the dialog shows.
                new AlertDialog.Builder(this)
                        .setTitle("Informasi")
                        .setMessage(result.getString("message"))
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        ).show();
            }
        } catch (JSONException e) {
            // Any missing or mistyped key lands here and shows the parser's message.
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // ppob_confirm must contain every view id looked up in onCreate.
        return R.layout.ppob_confirm;
    }
}
