/*
 * Collects a virtual account number and PIN, sends them to the service as a first-step inquiry,
 * and on success saves the number locally and opens BpjsConfirm with the returned bill. The number
 * can be typed, picked from saved suggestions, or scanned by tapping the field's right icon. Every
 * path runs through ChangeId2VA, which also rewrites the field. The product code, service id and
 * title come from the launching intent and the global config. The inquiry response reaches
 * ProsesData, which branches on its status string.
 */
package com.jalnelin.mylibrary.ppob.bpjs;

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
import com.jalnelin.mylibrary.data.DAO_Bpjs;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bpjs extends BaseActivity {
	/**
	 * Service id from the intent, used for the request here and forwarded to the next screens; it
	 * is -1 when the extra is absent.
	 */
	private int svc_id;
	private String title;
	private AutoCompleteTextView nova;
	private EditText pin;
	
	/**
	 * Product code from the first detail of the chosen sub-product; it is sent as prd_kode in both
	 * the inquiry and the confirm step.
	 */
	private String Kode;
	/**
	 * Converted account number from the last click, which ProsesData saves to the local list on
	 * success.
	 */
	private String no_va;
	/**
	 * Name of the last suggestion picked from the list; it stays null when the number was typed or
	 * scanned, and createBpjs receives it as it is.
	 */
	private String nama1;
	private DAO_Bpjs dbBpjs;
	
	@Override
	protected int getLayoutResourceId() { return R.layout.bpjs_01; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		final int index = intent.getIntExtra("index", -1);
		final int subindex = intent.getIntExtra("subindex", -1);
		svc_id = intent.getIntExtra("svc_id", -1);
    	title = intent.getStringExtra("title");
    	if (title == null) title = "BPJS Kesehatan";
    	
		// index picks the product group and subindex the sub-product; only the first SubProduk2
		// and its first DetailProduk are used.
		List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(index).Value;
		List<ServerConfig.SubProduk2> prd = sprod.get(subindex).Value;
		List<ServerConfig.DetailProduk> dtl = prd.get(0).Value;
	    setTitle(title);
	    
	    dbBpjs = new DAO_Bpjs(this);
	    // Previously saved numbers feed the suggestions, and a threshold of 1 shows matches after
	    // the first typed character.
	    List<ModelAll> nomorList = dbBpjs.getAllBpjss(null);
	    ArrayAdapter<ModelAll> listBpjsAdapter = new AutoCompleteAdapter(this, R.layout.list_item_search, nomorList);
		
	    Kode = dtl.get(0).Kode;
		nova = findViewById(R.id.edit_va);
		nova.setOnTouchListener(OnButtonScan);		   
		nova.setAdapter(listBpjsAdapter);
		nova.setThreshold(1);
		nova.setOnItemClickListener(clickId);
		
		pin = findViewById(R.id.edit_pin);
		
		Button btn = findViewById(R.id.btnNext);
		btn.setOnClickListener(new Button.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(final View v) {
				// The text is converted and written back into the field before the empty check, so
				// later reads of the field see the converted form.
				no_va = ChangeId2VA(nova.getText().toString());
				
				if (no_va.isEmpty()) {
					GlobalVar.Dialog(v.getContext(), "Error", "No Virtual Account harus diisi");
				} else {
					AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id);
					// The same service is called with AddConfirm(0) here and with AddConfirm(1)
					// from BpjsConfirm.
					http.AddConfirm(0);
					http.AddParam("prd_kode", Kode);
					http.AddParam("msisdn", no_va);
					http.AddParam("pin", pin.getText().toString());
					http.setDataListener(new AsynHttpClient.DataListener() {					
						@Override
						public void onSuccess(JSONObject result) {
							ProsesData(result);
						}
						
						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(Bpjs.this, "Error", result);
						}
					});
					http.execute();				
				}
			}
		});
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from the scanner, so those are
		// ignored.
		IntentResult result = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent);
		if(result != null) {
			String contents = result.getContents();
			// a cancelled scan delivers no contents
			if (contents != null) {
				// The scanned value is only placed in the field; the request still waits for the
				// Next button.
				no_va = ChangeId2VA(contents);
			}
		}
    }
	
	private void ProsesData(JSONObject result) {
		try {
			// Status 000 saves the number and moves on, 005 opens OTP registration with the
			// server's message, and any other status shows the message; a missing key lands in the
			// JSONException dialog.
			if (result.getString("status").equals("000")) {
				dbBpjs.createBpjs(no_va, "BPJS", nama1);
				
				Intent intent = new Intent(Bpjs.this, BpjsConfirm.class);
		    	intent.putExtra("title", title);
		    	intent.putExtra("svc_id", svc_id);
		    	intent.putExtra("va_keluarga", result.getString("va_keluarga"));
		    	intent.putExtra("kode_cabang", result.getString("kode_cabang"));
		    	intent.putExtra("periode", result.getString("periode"));
		    	intent.putExtra("biaya_admin", result.getString("biaya_admin"));
		    	intent.putExtra("nama_cabang", result.getString("nama_cabang"));
		    	intent.putExtra("total", result.getString("total"));
		    	intent.putExtra("biaya_premi", result.getString("biaya_premi"));
		    	intent.putExtra("no_va", result.getString("no_va"));
		    	intent.putExtra("penalti", result.getString("penalti"));
		    	intent.putExtra("nama", result.getString("nama"));
		    	// idpel is the field text at response time, bulan is fixed at one month, and the
		    	// PIN is carried forward for the confirm request.
		    	intent.putExtra("idpel", nova.getText().toString());
		    	intent.putExtra("bulan", "1");
		    	intent.putExtra("prd_kode", Kode);		    	
		    	intent.putExtra("pin", pin.getText().toString());
				startActivity(intent);
			} else if (result.getString("status").equals("005")) {
				Intent intent = new Intent(Bpjs.this, OtpRegister.class);
				intent.putExtra("message", result.getString("message"));
				startActivity(intent);
			} else {
				GlobalVar.Dialog(Bpjs.this, "Informasi", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(Bpjs.this, "Error", e.getMessage());
		}
	}
	
	// numbers starting with "000" are turned into a virtual account number with prefix "888880"
	private String ChangeId2VA(String no) {
		String result = no;
		if (no.startsWith("000")) {
			// For example 0001234 drops its first three characters to 1234 and becomes 8888801234;
			// any other input is kept unchanged.
			result = "888880" + no.substring(3);
		}
		nova.setText(result);
		return result;
	}
	
	
	/**
	 * Filling the field from a suggestion also records its name in nama1 for the save after a
	 * successful inquiry.
	 */
	AdapterView.OnItemClickListener clickId = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
			nama1 = m.getName();
			nova.setText(m.getId());
		}
	};
	
	// a tap on the right drawable of the field starts a barcode scan
	View.OnTouchListener OnButtonScan = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {				
			    // Index 2 of getCompoundDrawables is the right-hand drawable.
			    final int DRAWABLE_RIGHT = 2;
			    
				EditText editText = (EditText) v;
			    // A tap counts as a scan request only within the right drawable's width from the
			    // field's right edge; returning true consumes it, while other taps return false so
			    // normal editing continues.
			    if(event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
			    	IntentIntegrator integrator = new IntentIntegrator(Bpjs.this);
			    	integrator.initiateScan();
					return true;
			    }
			}
			return false;
		}
	};
}
