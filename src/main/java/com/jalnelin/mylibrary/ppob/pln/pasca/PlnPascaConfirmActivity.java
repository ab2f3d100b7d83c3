/*
 * Shows the inquiry details passed by PlnPascaActivity and, on confirmation, sends the request
 * with confirm flag 1 for the same service. The extras are read once in onCreate into fields,
 * which the button handler then uses. jenis chooses the layout: value 1 fills the bill rows, and
 * any other value relabels the rows for member, destination and nominal and shows the info row.
 * ProsesData opens PlnPascaResultActivity with the reply fields on status 000 and closes this
 * screen; any other status shows the message and closes after OK.
 */
package com.jalnelin.mylibrary.ppob.pln.pasca;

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

public class PlnPascaConfirmActivity extends BaseActivity {

	private Intent intent;
	/**
	 * kota is the city spinner position, read from the intent and sent only when subindex is 1.
	 */
	private int jenis, subindex, svc_id, kota;
	private String outlet, tanggal, idpel, nama, bill_status, bill_period,
			daya, rp_tag, admin, total, saldo, hppelanggan, prd_kode, pin, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		svc_id = intent.getIntExtra("svc_id", -1);
		title = intent.getStringExtra("title");
		hppelanggan = intent.getStringExtra("hppelanggan");
		prd_kode = intent.getStringExtra("prd_kode");
		// Defaults to 0 here, unlike -1 on the inquiry screen, so a missing extra never sends the
		// city.
		subindex = intent.getIntExtra("subindex", 0);
		kota = intent.getIntExtra("kota", 0);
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
		// PlnPascaActivity always passes 1, so the else branch runs only for callers that pass
		// another value.
		jenis = intent.getIntExtra("jenisnya", 1);
		pin = intent.getStringExtra("pin");
		SetTitle(title);
		if (jenis == 1) {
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
			((TextView) findViewById(R.id.textView3)).setText(intent
					.getStringExtra("mem_name"));
			((TextView) findViewById(R.id.textView4)).setText("Nomor Tujuan");
			((TextView) findViewById(R.id.textView5)).setText(intent
					.getStringExtra("hppelanggan"));
			((TextView) findViewById(R.id.textView7)).setText(intent
					.getStringExtra("msisdn"));
			((TextView) findViewById(R.id.textView8)).setText("Nama Tujuan");
			((TextView) findViewById(R.id.textView9)).setText(intent
					.getStringExtra("dest_name"));
			((TextView) findViewById(R.id.textView10)).setText("Nominal");
			((TextView) findViewById(R.id.textView11)).setText(intent
					.getStringExtra("nominal"));
			((TextView) findViewById(R.id.textView12)).setText("Custom Balance");
			((TextView) findViewById(R.id.textView13)).setText(intent
					.getStringExtra("custom_balance"));
			((TextView) findViewById(R.id.info)).setText(intent.getStringExtra("info"));
			// These rows are hidden for the non-bill layout, but the power check below can show
			// tableRow7 again.
			findViewById(R.id.textView13).setVisibility(View.GONE);
			findViewById(R.id.tableRow7).setVisibility(View.GONE);
			findViewById(R.id.tableRow8).setVisibility(View.GONE);
			findViewById(R.id.tableRow9).setVisibility(View.GONE);
			findViewById(R.id.tableRow10).setVisibility(View.GONE);
			findViewById(R.id.tableRow11).setVisibility(View.GONE);
			findViewById(R.id.tableRow12).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
		}

		// Runs after both branches and overrides them: the power row shows only for a non-empty
		// daya.
		TableRow dayaRow = findViewById(R.id.tableRow7);
		if (daya != null && !daya.isEmpty()) {
			dayaRow.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView15)).setText(daya);
		} else {
			dayaRow.setVisibility(View.GONE);
		}

		final Button btnProses = findViewById(R.id.button2);
		Button btnCancel = findViewById(R.id.button1);

		btnProses.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(final View v) {
				AsynHttpClient http = new AsynHttpClient(v.getContext(),
						svc_id, 100000);
				http.AddConfirm(1);
				// Sends the customer ID from the inquiry reply, not the text the user typed.
				http.AddParam("msisdn", idpel);
				http.AddParam("prd_kode", prd_kode);
				http.AddParam("hppelanggan", hppelanggan);
				// Only jenis 2 adds these extra fields; other non-1 values send the bill
				// parameters alone.
				if (jenis == 2) {
					http.AddParam("code_abn_pembeli",
							intent.getStringExtra("code_abn_pembeli"));
					http.AddParam("nominal", intent.getStringExtra("nominal"));
					http.AddParam("discon", intent.getStringExtra("discon"));
					http.AddParam("info", intent.getStringExtra("info_prm"));
				}
				http.AddParam("pin", pin);
				if(subindex == 1){
					http.AddParam("kota", ""+kota);
				}
				http.setDataListener(new AsynHttpClient.DataListener() {

					@Override
					public void onSuccess(JSONObject result) {
						ProsesData(result);
					}

					@Override
					public void onFailed(String result) {
						// After a failure, Proses stays disabled so the request cannot be re-sent
						// from this screen; Cancel still closes it.
						btnProses.setEnabled(false);
						GlobalVar.Dialog(PlnPascaConfirmActivity.this, "Error", result);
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

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ppob_confirm;
	}

	/**
	 * Only status and, on failure, message are required; on status 000 every other field is copied
	 * only when present and non-null.
	 */
	private void ProsesData(JSONObject result) {
		try {
			String status = result.getString("status");
			if (status.equals("000")) {
				// Finishing before starting the result screen takes this screen off the back
				// stack, so Back from the result does not return here.
				finish();
				Intent intent = new Intent(PlnPascaConfirmActivity.this,
						PlnPascaResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("jenisnya", jenis);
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
					intent.putExtra("bill_period",
							result.getString("bill_period"));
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
				if (!result.isNull("admin")) {
					intent.putExtra("admin", result.getString("admin"));
				}
				// When both fee keys are present, admin_fee replaces admin under the single
				// "admin" extra.
				if (!result.isNull("admin_fee")) {
					intent.putExtra("admin", result.getString("admin_fee"));
				}
				if (!result.isNull("idpel")) {
					intent.putExtra("idpel", result.getString("idpel"));
				}
				// msisdn, when present, replaces idpel under the "idpel" extra.
				if (!result.isNull("msisdn")) {
					intent.putExtra("idpel", result.getString("msisdn"));
				}
				if (!result.isNull("bill_status")) {
					intent.putExtra("bill_status",
							result.getString("bill_status"));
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
				if (!result.isNull("std_meter")) {
					intent.putExtra("std_meter", result.getString("std_meter"));
				}

				startActivity(intent);
			}
			else{
				// The dialog cannot be dismissed by Back or an outside tap; OK closes this screen.
				new AlertDialog.Builder(PlnPascaConfirmActivity.this)
		        .setTitle("Informasi")
		        .setMessage(result.getString("message"))
		        .setCancelable(false)
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	finish();
		            }
		        })
		        .show();
			}

		} catch (JSONException e) {
			// A reply without status, or a failed reply without message, lands here and leaves the
			// screen open.
			GlobalVar.Dialog(PlnPascaConfirmActivity.this, "Informasi", e.getMessage());
		}
	}
}
