/*
 * Shows the inquiry result passed from Bpjs and, on confirmation, sends the payment request and
 * opens BpjsResult. Three pipe-separated extras (family account numbers, names and premiums) are
 * split into parallel arrays and shown as one row per account number under a bold header. The
 * first column is narrower on lower-density screens. The remaining extras go straight into fixed
 * text views. Next repeats the service call using values carried in the extras, and ProsesData
 * forwards the response or shows its message.
 */
package com.jalnelin.mylibrary.ppob.bpjs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BpjsConfirm extends BaseActivity {
	private int svc_id;
	private String title;
	
	@Override
	protected int getLayoutResourceId() { return R.layout.bpjs_02; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = getIntent().getExtras();	    
    	// svc_id and title are kept in fields because ProsesData passes them on to BpjsResult.
    	svc_id = bundle.getInt("svc_id");
    	title = bundle.getString("title");    	
	    setTitle(title);
	    
	    LinearLayout layoutRoot = findViewById(R.id.makanSiang);
	    int width;
	    try {
	    	// Below 400 dpi the first column is 100 dp and row text is shortened to fit; at 400
	    	// dpi or more it is 140 dp and text is shown whole.
	    	int density = getResources().getDisplayMetrics().densityDpi;
	    	if (density < 400) {
	    		width = 100;
	    	} else {
	    		width = 140;
	    	}
	    	
	    	// Pattern.quote is needed because a bare | in split is regex alternation and would
	    	// split between every character.
	    	String[] noVa = bundle.getString("va_keluarga").split(Pattern.quote("|"));
	    	String[] nama = bundle.getString("nama").split(Pattern.quote("|"));
	    	String[] premi = bundle.getString("biaya_premi").split(Pattern.quote("|"));
	    	
	    	LinearLayout header = new LinearLayout(this);
	    	TextView lblVa = new TextView(this);
	    	TextView lblNama = new TextView(this);
	    	TextView lblPremi = new TextView(this);
	    	lblVa.setLayoutParams(new ViewGroup.LayoutParams(GlobalVar.dpToPx(width), ViewGroup.LayoutParams.WRAP_CONTENT));
	    	lblNama.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	lblPremi.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	lblPremi.setGravity(Gravity.END);
			lblVa.setText(getString(R.string.nova));			
			lblNama.setText(getString(R.string.nama));
			lblPremi.setText(getString(R.string.bea_premi));
			lblVa.setTypeface(null, Typeface.BOLD);
			lblNama.setTypeface(null, Typeface.BOLD);
			lblPremi.setTypeface(null, Typeface.BOLD);
			header.addView(lblVa);
			header.addView(lblNama);
			header.addView(lblPremi);
			layoutRoot.addView(header);
	    	
	    	// The row count follows the account numbers; nama and premi are read with the same i,
	    	// so they need at least as many entries.
	    	for (int i = 0; i < noVa.length; i++) {
		    	LinearLayout child = new LinearLayout(this);
				child.setOrientation(LinearLayout.HORIZONTAL);
		    	
				TextView txt1 = new TextView(this);
				TextView txt2 = new TextView(this);
				TextView txt3 = new TextView(this);
				// On the narrow layout an entry containing 88888 loses its first five characters,
				// so 8888801234 shows as 01234.
				if (noVa[i].contains("88888") && width == 100) 
					txt1.setText(noVa[i].substring(5));
				else txt1.setText(noVa[i]);
				txt1.setLayoutParams(new ViewGroup.LayoutParams(GlobalVar.dpToPx(width), ViewGroup.LayoutParams.WRAP_CONTENT));
				if (width == 100) {
					int namaLength = nama[i].length();
					// On the narrow layout names over 20 characters are cut to their first 20; a
					// 25-character name shows only 20.
					if (namaLength > 20) txt2.setText(nama[i].substring(0, 20));
					else txt2.setText(nama[i].substring(0, namaLength));
				} else txt2.setText(nama[i]);
				txt2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Parsing as int drops leading zeros, so 0050000 shows as 50000.
				txt3.setText(Integer.parseInt(premi[i]) + "");
				txt3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				txt3.setGravity(Gravity.END);
				child.addView(txt1);
				child.addView(txt2);
				child.addView(txt3);
				layoutRoot.addView(child);
			}
	    } catch (NullPointerException ex) {
	    	
	    }
	    
	    ((TextView) findViewById(R.id.textView1)).setText(bundle.getString("no_va"));
	    ((TextView) findViewById(R.id.textView3)).setText(bundle.getString("kode_cabang"));
	    ((TextView) findViewById(R.id.textView4)).setText(bundle.getString("nama_cabang"));
	    ((TextView) findViewById(R.id.textView5)).setText(bundle.getString("periode"));
	    ((TextView) findViewById(R.id.textView7)).setText(bundle.getString("biaya_admin"));
	    ((TextView) findViewById(R.id.textView8)).setText(bundle.getString("penalti"));
	    ((TextView) findViewById(R.id.textView9)).setText(bundle.getString("total"));
	    
	    // The confirm request takes prd_kode, no_va, bulan and pin from the extras, not from
	    // anything shown on this screen.
	    Button btn = findViewById(R.id.btnNext);
		btn.setOnClickListener(new Button.OnClickListener() {  
			public void onClick(View v) {
				AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id);
				// Unlike the inquiry in Bpjs, this request also sends bulan.
				http.AddConfirm(1);
				http.AddParam("prd_kode", bundle.getString("prd_kode"));
				http.AddParam("msisdn", bundle.getString("no_va"));
				http.AddParam("bulan", bundle.getString("bulan"));
				http.AddParam("pin", bundle.getString("pin"));
				http.setDataListener(new AsynHttpClient.DataListener() {					
					@Override
					public void onSuccess(JSONObject result) {
						ProsesData(result);
					}
					
					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(BpjsConfirm.this, "Error", result);
					}
				});
				http.execute();
			}
		});
	    
	    // Cancel only finishes, returning to the entry screen, which Bpjs left on the stack.
	    Button btnCancel = findViewById(R.id.button2);
	    btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void ProsesData(JSONObject result) {
		try {
			// On status 000 every receipt field is copied from this response, not from this
			// screen's extras; a missing key ends in the JSONException dialog.
			if (result.getString("status").equals("000")) {
				Intent intent = new Intent(this, BpjsResult.class);		    	
				intent.putExtra("title", title);
		    	intent.putExtra("svc_id", svc_id);
				intent.putExtra("kode_cabang", result.getString("kode_cabang"));
		    	intent.putExtra("biaya_admin", result.getString("biaya_admin"));
		    	intent.putExtra("nama_cabang", result.getString("nama_cabang"));
		    	intent.putExtra("total", result.getString("total"));
		    	intent.putExtra("biaya_premi", result.getString("biaya_premi"));
		    	intent.putExtra("no_va", result.getString("no_va"));
		    	intent.putExtra("nama", result.getString("nama"));
		    	intent.putExtra("jumlah_bulan", result.getString("jumlah_bulan"));
		    	intent.putExtra("no_ref", result.getString("no_ref"));
		    	intent.putExtra("saldo", result.getString("saldo"));
		    	intent.putExtra("outlet", result.getString("outlet"));		    	
		    	intent.putExtra("outlet", result.getString("outlet"));
		    	intent.putExtra("tanggal_pembayaran", result.getString("tanggal_pembayaran"));
		    	intent.putExtra("stan", result.getString("stan"));
		    	intent.putExtra("mem_code", result.getString("mem_code"));				
				startActivity(intent);
				// Finishing here keeps this screen off the back stack, so Back from the receipt
				// does not return to it.
				finish();
			} else {
				// Any other status leaves this screen open and shows the server's message.
				GlobalVar.Dialog(BpjsConfirm.this, "Informasi", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(BpjsConfirm.this, "Error", e.getMessage());
		}
	} 
	
}
