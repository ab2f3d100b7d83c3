/*
 * Collects a customer ID, a phone number and a PIN, sends an inquiry for the product chosen by the
 * launching intent, and routes the reply by its status. The customer ID can be typed, picked from
 * saved entries or read from a barcode scan. onCreate finds the product code through the index and
 * subindex extras, then wires the two autocomplete fields to their stored lists. The inquiry
 * button saves both entries and posts the request. ProsesData copies the reply into extras for
 * PlnPascaConfirmActivity, or offers a print dialog, opens OtpRegister, or shows the message.
 */
package com.jalnelin.mylibrary.ppob.pln.pasca;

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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlnPascaActivity extends BaseActivity {

	/**
	 * Customer ID field, filled by typing, by picking a saved entry, or by the barcode scan result
	 * in onActivityResult.
	 */
	private AutoCompleteTextView noMeter;
	private EditText pin;
	private AutoCompleteTextView noHP;
	private DAO_Pulsa dbPulsa;
	private DAO_Pasca dbPasca;
	private MaterialSpinner spinKota;
	/**
	 * subindex also keys the saved customer entries and decides whether the city position is
	 * forwarded; svc_id is passed unchanged to both HTTP requests and to the confirm screen.
	 */
	private int subindex, svc_id;
	/**
	 * nama1 and nama2 hold the names of the last suggestions picked for the two fields, and are
	 * stored with new entries; both stay empty when the user types instead of picking.
	 */
	private String nama1, nama2, title, Kode;

	// Starts a barcode scan when the right-hand drawable of the field is tapped
	View.OnTouchListener OnButtonScan = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
			// drawable.
			final int DRAWABLE_RIGHT = 2;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				EditText editText = (EditText) v;
				// A tap counts when it lands within the drawable's width from the right edge; with
				// a 600 px field and a 48 px icon, any x of 552 or more starts the scan. The field
				// must have a right drawable set.
				if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
					IntentIntegrator integrator = new IntentIntegrator(
							PlnPascaActivity.this);
					integrator.initiateScan();
					// Returning true consumes the tap so the field does not also handle it as a
					// normal touch.
					return true;
				}
			}
			return false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The lookups below index with these values, so callers must pass valid index and subindex
		// extras.
		int index = intent.getIntExtra("index", -1);
		subindex = intent.getIntExtra("subindex", -1);
		svc_id = intent.getIntExtra("svc_id", -1);

		List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(index).Value;
		// Product code comes from the first detail of the first entry under the chosen
		// sub-product.
		List<ServerConfig.DetailProduk> dtl = sprod.get(subindex).Value.get(0).Value;
		nama2 = "";
		nama1 = "";
		dbPulsa = new DAO_Pulsa(this);
		List<ModelAll> mList = dbPulsa.getAllPulsas(null);
		spinKota = findViewById(R.id.spinner1);

		// Spinner adapter

		List<String> kotaList = GlobalVar.Config.Kota;
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, kotaList);
		ArrayAdapter<ModelAll> listPulsaAdapter = new AutoCompleteAdapter(this,
				R.layout.list_item_search, mList);
		spinKota.setAdapter(adp);
		dbPasca = new DAO_Pasca(this);
		// Saved customer IDs are filtered by subindex as a string, matching the key used when
		// saving.
		List<ModelAll> xList = dbPasca.getAllPascas("" + subindex);
		ArrayAdapter<ModelAll> listPascaAdapter = new AutoCompleteAdapter(this,
				R.layout.list_item_search, xList);
		// The city spinner stays hidden, but ProsesData still reads its selected position when
		// subindex is 1.
		spinKota.setVisibility(View.GONE);
		title = sprod.get(subindex).Nama;
		Kode = dtl.get(0).Kode;

		// editText Listener

		noMeter = findViewById(R.id.nominal);
		noMeter.setAdapter(listPascaAdapter);
		// Suggestions appear after the first typed character.
		noMeter.setThreshold(1);
		noMeter.setOnItemClickListener(clickId);
		noMeter.setInputType(InputType.TYPE_CLASS_NUMBER);

		noHP = findViewById(R.id.noHp);
		noHP.setAdapter(listPulsaAdapter);
		noHP.setThreshold(1);
		noHP.setOnItemClickListener(clickHP);

		pin = findViewById(R.id.editPin);

		SetTitle(title);
		Button btnInq = findViewById(R.id.btnInquiry);
		btnInq.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(final View v) {
				// Only the customer ID is checked here; phone and PIN are sent as typed, even if
				// empty.
				if (noMeter.getText().toString().isEmpty()) {
					GlobalVar.Dialog(v.getContext(), "Error", "Id Pelanggan harus diisi");
				} else {
					AsynHttpClient http = new AsynHttpClient(v.getContext(),
							svc_id, 100000);
					// This screen sends confirm flag 0; the confirm screen sends 1 for the same
					// svc_id.
					http.AddConfirm(0);
					http.AddParam("prd_kode", Kode);
					http.AddParam("msisdn", noMeter.getText().toString());
					http.AddParam("hppelanggan", noHP.getText().toString());
					http.AddParam("pin", pin.getText().toString());
					// Add to Database
					dbPasca.createPasca(noMeter.getText().toString(), nama1, ""
							+ subindex);
					dbPulsa.createPulsa(noHP.getText().toString(), "BOCAH ANGON",
							nama2);

					http.setDataListener(new AsynHttpClient.DataListener() {

						@Override
						public void onSuccess(JSONObject result) {
							ProsesData(result);
						}

						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(PlnPascaActivity.this, "Error", result);
						}
					});
					http.execute();
				}

			}
		});

		noMeter.setOnTouchListener(OnButtonScan);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ppob_activity;
	}

	/**
	 * Filling the field from a suggestion keeps its name in nama1 for the next save.
	 */
	AdapterView.OnItemClickListener clickId = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long idi) {
			ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
			nama1 = m.getName();
			noMeter.setText(m.getId());
		}
	};

	AdapterView.OnItemClickListener clickHP = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long idi) {
			ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
			nama2 = m.getName();
			noHP.setText(m.getId());
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent);
		// parseActivityResult returns null for results that are not from the scanner. A cancelled
		// scan gives null contents, which leave the field as it was.
		if (result != null && result.getContents() != null) {
			noMeter.setText(result.getContents());
		}
	}

	/**
	 * Required keys are read with getString, so a missing one ends in the JSONException handler
	 * before any screen opens.
	 */
	private void ProsesData(JSONObject result) {
		try {
			String status = result.getString("status");
			// Statuses 000 and 101 build the same extras and differ only in what happens at the
			// end.
			if (status.equals("000") || status.equals("101")) {
				Intent intent = new Intent(PlnPascaActivity.this,
						PlnPascaConfirmActivity.class);
				intent.putExtra("jenisnya", 1);
				intent.putExtra("subindex", subindex);
				// The city position goes only to subindex 1, which is also the only case where the
				// confirm screen sends it on.
				if(subindex==1){
					intent.putExtra("kota", spinKota.getSelectedItemPosition());
				}
				intent.putExtra("message", result.getString("message"));
				intent.putExtra("outlet", result.getString("outlet"));
				intent.putExtra("bill_period", result.getString("bill_period"));
				intent.putExtra("rp_tag", result.getString("rp_tag"));
				intent.putExtra("nama_pel", result.getString("nama_pel"));
				if (!result.isNull("daya")) {
					intent.putExtra("daya", result.getString("daya"));
				}
				if (!result.isNull("admin")) {
					intent.putExtra("admin_fee", result.getString("admin"));
				}
				// When both keys are present, admin_fee wins because it is written second.
				if (!result.isNull("admin_fee")) {
					intent.putExtra("admin_fee", result.getString("admin_fee"));
				}
				intent.putExtra("bill_status", result.getString("bill_status"));
				intent.putExtra("saldo", result.getString("saldo"));
				intent.putExtra("total_tag", result.getString("total_tag"));
				intent.putExtra("idpel", result.getString("idpel"));
				intent.putExtra("date_time", result.getString("date_time"));
				intent.putExtra("svc_id", svc_id);
				intent.putExtra("title", title);
				intent.putExtra("prd_kode", Kode);
				intent.putExtra("hppelanggan", noHP.getText().toString());
				// The PIN forwarded is the typed one, which the inquiry was sent with.
				intent.putExtra("pin", pin.getText().toString());
				// std_meter is always present in the extras, as an empty string when the reply
				// lacks it.
				if(!result.isNull("std_meter")){
					intent.putExtra("std_meter", result.getString("std_meter"));
				}else{
					intent.putExtra("std_meter", "");
				}
				if (!result.isNull("no_reff")) {
					intent.putExtra("no_reff", result.getString("no_reff"));
				}
				// Status 000 opens the confirm screen; status 101 offers to print from the same
				// extras without confirming.
				if (status.equals("000")) {
					startActivity(intent);
				} else if (status.equals("101")) {
					// Copies the fee under the key "admin" before printing; it is null when
					// neither fee key came back.
					intent.putExtra("admin", intent.getStringExtra("admin_fee"));
					new AlertDialog.Builder(PlnPascaActivity.this)
							.setTitle("Informasi")
							.setMessage(result.getString("message"))
							.setCancelable(false)
							.setPositiveButton("Cetak",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Cetak nota
											PlnPascaResultActivity.PrintData(
                                                    intent.getExtras(),
                                                    "CU");
										}
									})
							.setNegativeButton("Batal",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				}
			} else if (status.equals("005")) {
				// Status 005 opens OtpRegister with the server message.
				Intent intent = new Intent(PlnPascaActivity.this, OtpRegister.class);
				intent.putExtra("message", result.getString("message"));
				startActivity(intent);
			} else {
				// Any other status only shows the message and leaves the form as it is.
				GlobalVar.Dialog(PlnPascaActivity.this, "Informasi",
						result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(PlnPascaActivity.this, "Informasi", e.getMessage());
		}
	}
}
