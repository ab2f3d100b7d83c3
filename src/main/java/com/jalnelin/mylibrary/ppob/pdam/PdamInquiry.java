/*
 * Collects a city, customer id, phone number and PIN for the selected product, sends an inquiry
 * with confirm flag 0, and routes the reply. onCreate loads the product config picked by the index
 * and subindex extras, fills the city spinner from its first detail list, and wires two
 * autocomplete fields to histories stored on the device. On a valid tap the entered numbers are
 * saved to those histories and the request is sent. ProsesData turns status 000 into a PdamConfirm
 * launch, 101 into a print prompt, 005 into the OTP screen and any other status into a message
 * dialog. Kode, nama1 and nama2 are fields because the click handlers set them before ProsesData
 * or the history writes read them.
 */
package com.jalnelin.mylibrary.ppob.pdam;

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
import com.jalnelin.mylibrary.data.DAO_Pdam;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdamInquiry extends BaseActivity {
	private int subindex;
	private int svc_id;
	private MaterialSpinner spinKota;
	/**
	 * Product code of the chosen city; it is set when a request is sent and forwarded to
	 * PdamConfirm as prd_kode.
	 */
	private String Kode;
	private EditText pin;
	private String title;
	/**
	 * Names from the last autocomplete pick in the meter field and the phone field. They stay
	 * empty when the user types the number instead, and are stored with the entry in the history.
	 */
	private String nama1;
	private String nama2;
	private AutoCompleteTextView noMeter;
	private AutoCompleteTextView noHP;
	private DAO_Pdam dbPdam;
	private DAO_Pulsa dbPulsa;

	// Starts a barcode scan when the right-hand drawable of the field is tapped
	View.OnTouchListener OnButtonScan = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){
			// Only the finger-up event is checked, and only a touch within the right drawable's
			// width from the field's right edge starts a scan; e.g. a 400px field with a 48px icon
			// reacts when x is 352 or more.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				EditText editText = (EditText) v;
				if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[GlobalVar.DRAWABLE_RIGHT].getBounds().width())) {
					IntentIntegrator integrator = new IntentIntegrator(PdamInquiry.this);
					integrator.initiateScan();

					// Returning true consumes the tap so the field does not also handle it;
					// returning false below lets normal editing go on.
					return true;
				}
			}

			return false;
		}
	};

	/**
	 * Picking a saved entry fills the field with its id and keeps its name for the history write
	 * on the next inquiry.
	 */
	AdapterView.OnItemClickListener clickId	= new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,	long id) {
			ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
			nama1 = m.getName();
			noMeter.setText(m.getId());
		}
	};

	AdapterView.OnItemClickListener clickHP	= new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,	long id) {
			ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
			nama2 = m.getName();
			noHP.setText(m.getId());
		}
	};

	@Override
	protected int getLayoutResourceId(){
		return R.layout.activity_pdam_inquiry;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The caller must pass valid index and subindex extras; the -1 defaults are not valid list
        // positions.
        final int index = intent.getIntExtra("index", -1);
        subindex = intent.getIntExtra("subindex", -1);
		svc_id = intent.getIntExtra("svc_id", -1);
        final List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(index).Value;
        // The cities are the entries of the first value list under the subproduct. Their order
        // must match the spinner, so that position minus one picks the right entry.
        final List<ServerConfig.DetailProduk> dtl = sprod.get(subindex).Value.get(0).Value;

		nama1 = nama2 = "";
		dbPulsa = new DAO_Pulsa(this);
		List<ModelAll> mList =  dbPulsa.getAllPulsas(null);

        spinKota = findViewById(R.id.spinner1);

        List<String> kotaList = new ArrayList<>();
        for (ServerConfig.DetailProduk p : dtl){
            kotaList.add(p.Nama);
        }

        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, kotaList);
		ArrayAdapter<ModelAll> listPulsaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, mList);
        spinKota.setAdapter(adp);

		dbPdam = new DAO_Pdam(this);
		List<ModelAll> xList =  dbPdam.getAllPdams();
		ArrayAdapter<ModelAll> listPascaAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, xList);

		spinKota.setVisibility(View.VISIBLE);
        title = sprod.get(subindex).Nama;

		noMeter = findViewById(R.id.nominal);
		noMeter.setAdapter(listPascaAdapter);
		// With threshold 1, suggestions appear after the first typed character.
		noMeter.setThreshold(1);
		noMeter.setOnItemClickListener(clickId);

		noHP = findViewById(R.id.noHp);
		noHP.setAdapter(listPulsaAdapter);
		noHP.setThreshold(1);
		noHP.setOnItemClickListener(clickHP);

		pin = findViewById(R.id.editPin);
        SetTitle(title);

		// Plain text input, so ids with letters can be typed as well as scanned.
		noMeter.setInputType(InputType.TYPE_CLASS_TEXT);
        Button btnInq = findViewById(R.id.btnInquiry);
        btnInq.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
				// Only the customer id is checked for emptiness; phone and PIN are sent as typed,
				// even when blank.
				if (noMeter.getText().toString().isEmpty()){
					GlobalVar.Dialog(v.getContext(), "Error", "Id Pelanggan harus diisi");
				} else {
					int pos = spinKota.getSelectedItemPosition();
					// Position 0 counts as no city chosen, so real cities start at position 1 and
					// map to dtl entry pos - 1; e.g. picking pos 3 sends Kode from dtl.get(2) and
					// kota "2".
					if (pos == 0) {
						GlobalVar.Dialog(v.getContext(), "Error", "Pilihlah nama kota");
					} else {
						Kode = dtl.get(pos - 1).Kode;

						AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 100000);
						http.AddConfirm(0);
						http.AddParam("prd_kode", Kode);
						http.AddParam("msisdn", noMeter.getText().toString());
						http.AddParam("hppelanggan", noHP.getText().toString());
						http.AddParam("pin", pin.getText().toString());
						// The history rows are written before the request goes out, so they are
						// saved even if the inquiry later fails.
						dbPdam.createPdam(noMeter.getText().toString(),nama1);
						http.AddParam("kota", "" + (pos - 1));
						dbPulsa.createPulsa(noHP.getText().toString(),"BOCAH ANGON",nama2);
						http.setDataListener(new AsynHttpClient.DataListener() {

							@Override
							public void onSuccess(JSONObject result) {
								ProsesData(result);
							}

							@Override
							public void onFailed(String result) {
								GlobalVar.Dialog(PdamInquiry.this, "Error", result);
							}
						});

						http.execute();
					}
				}
            }

        });

		// The same field both suggests saved ids and opens the scanner from its right-hand icon.
		noMeter.setOnTouchListener(OnButtonScan);
    }

    
    
    @Override
        protected void onPause() {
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

	/*---- SCAN BARCODE ---*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//retrieve scan result
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,	intent);
		// parseActivityResult gives null for results that are not from the scanner. A cancelled
		// scan has null contents and leaves the field as it was.
		if (result != null && result.getContents() != null) {
			// Scanned contents replace whatever was typed, while nama1 keeps its previous value.
			noMeter.setText(result.getContents());
		}
	}
	/*--- SCAN BARCODE ---*/
	
    private void ProsesData(JSONObject result) {
        // Statuses 000 and 101 both need the full bill, so the same PdamConfirm intent is built
        // for each. getString throws JSONException on any missing required key, which skips both
        // branches and shows the catch dialog.
        try {
            String status = result.getString("status");
            if (status.equals("000") || status.equals("101")) {

				Intent intent = new Intent(this, PdamConfirm.class);
				// The bill arrangement of PdamConfirm is always requested from here.
				intent.putExtra("jenisnya", 1);
				intent.putExtra("subindex", subindex);
				// The same zero-based city index that the inquiry request sent.
				intent.putExtra("kota", spinKota.getSelectedItemPosition() - 1);
				intent.putExtra("message", result.getString("message"));
				intent.putExtra("outlet", result.getString("outlet"));
				intent.putExtra("bill_period", result.getString("bill_period"));
				intent.putExtra("rp_tag", result.getString("rp_tag"));
				intent.putExtra("nama_pel", result.getString("nama_pel"));

				if(!result.isNull("daya")) intent.putExtra("daya", result.getString("daya"));
				// Either admin or admin_fee from the reply ends up as admin_fee; admin_fee takes
				// precedence because it is written second.
				if(!result.isNull("admin")) intent.putExtra("admin_fee", result.getString("admin"));
				if(!result.isNull("admin_fee")) intent.putExtra("admin_fee", result.getString("admin_fee"));

				intent.putExtra("bill_status", result.getString("bill_status"));
				intent.putExtra("saldo", result.getString("saldo"));
				intent.putExtra("total_tag", result.getString("total_tag"));
				intent.putExtra("idpel", result.getString("idpel"));
				intent.putExtra("date_time", result.getString("date_time"));

				intent.putExtra("svc_id", svc_id);
				intent.putExtra("title", title);
				intent.putExtra("prd_kode", Kode);
				intent.putExtra("hppelanggan", noHP.getText().toString());
				// The PIN the user typed, which the inquiry was sent with.
				intent.putExtra("pin", pin.getText().toString());
				if(!result.isNull("std_meter")) intent.putExtra("std_meter", result.getString("std_meter"));
				else intent.putExtra("std_meter", "");
				if(!result.isNull("no_reff")) intent.putExtra("no_reff", result.getString("no_reff"));

				if (status.equals("000")) {
					// Status 000 goes on to the confirm screen and leaves this inquiry screen open
					// underneath.
					startActivity(intent);
				} else if (status.equals("101")) {
					// Status 101 never opens PdamConfirm. The fee is also copied under admin, then
					// Cetak hands the extras to PpobResult.PrintData with "CU".
					intent.putExtra("admin", intent.getStringExtra("admin_fee"));
					new AlertDialog.Builder(this)
							.setTitle("Informasi")
							.setMessage(result.getString("message"))
							.setCancelable(false)
							.setPositiveButton("Cetak", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									PpobResult.PrintData(intent.getExtras(), "CU");
								}
							})
							.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
								// Batal only dismisses the dialog.
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
				}

            } else {

				// Status 005 opens the OTP registration screen with the server message; this
				// screen stays open.
				if (status.equals("005")) {
					Intent i = new Intent(this, OtpRegister.class);
					i.putExtra("message", result.getString("message"));
					startActivity(i);
				} else {
					GlobalVar.Dialog(this, "Informasi", result.getString("message"));
				}

            }
        } catch (JSONException e) {

            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }
	
}
