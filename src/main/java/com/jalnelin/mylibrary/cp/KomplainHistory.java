/*
 * Asks the server for the complaint report for one chosen date, or with an empty date when the
 * checkbox is cleared. doProses formats the DatePicker value, sends it through AsynHttpClient with
 * CMD_ComplainReport, and reacts in the listener. A response with status "000" is passed whole as
 * a string to KomplainHistory1; any other status, a JSON error or a request failure shows a
 * dialog. The shared mutasi layout is reused, with the customer number field and its label hidden.
 */
package com.jalnelin.mylibrary.cp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KomplainHistory extends BaseActivity {

	DatePicker tgl;
	EditText idpel;
	CheckBox cb;
	/**
	 * Mirrors the checkbox state, but doProses reads cb directly.
	 */
	boolean Checked;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle(getIntent().getExtras().getString("Title"));
		Checked = true;
		cb = findViewById(R.id.checkBox1);
		// setChecked runs before the listener is attached, so it does not reach tgl, which is
		// still unassigned at this point.
		cb.setChecked(true);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Checked = isChecked;
				tgl.setEnabled(isChecked);
			}
		});
		tgl = findViewById(R.id.datePicker1);
		idpel = findViewById(R.id.editText1);
		// The report query takes only a date, so the number input from the shared layout is
		// hidden.
		idpel.setVisibility(View.GONE);
		TextView Nomor = findViewById(R.id.Nomor);
		Nomor.setVisibility(View.GONE);

		Button btn = findViewById(R.id.btnProcess);
		btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doProses ();
			}
		});
		
	}
	
	private void doProses(){
		int day = tgl.getDayOfMonth();
		// DatePicker and Calendar both count months from 0, so the value passes straight through.
		// Picking March gives 2, which formats as "-03-".
		int month = tgl.getMonth();
		int year =  tgl.getYear();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		String _tgl = format.format(calendar.getTime());
		// An unchecked box sends tgl as an empty string instead of a date.
		if(!cb.isChecked())
			_tgl = "";
		
		AsynHttpClient http = new AsynHttpClient(this,Command.CMD_ComplainReport);
		http.AddParam("tgl", _tgl);
		
		http.setDataListener( new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// "000" means success. The raw JSON text is handed on, and the next screen
					// parses it again.
					if(result.getString("status").equals("000")) {
						Intent i = new Intent(KomplainHistory.this,  KomplainHistory1.class);
						i.putExtra("complain", result.toString());
						startActivity( i );
						
					}else
						GlobalVar.Dialog(KomplainHistory.this, "Informasi", 
								result.getString("message"));
				} catch (JSONException  e) {
					// Shows the parser's message when "status" or "message" is missing.
					GlobalVar.Dialog(KomplainHistory.this,  "Informasi", e.getMessage());
				}
				
			}

			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(KomplainHistory.this, "Error", 
						result);
			}
		});
		http.execute();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.mutasi;
	}

}
