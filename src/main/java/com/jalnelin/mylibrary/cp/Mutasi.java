/*
 * Requests account mutations for a chosen date, or an empty date when the checkbox is cleared,
 * together with the customer number typed by the user. doProses formats the DatePicker value,
 * sends both parameters through AsynHttpClient with command 8, and handles the reply in the
 * listener. Status "000" passes the whole JSON to Mutasi1 as the "mutasi" extra; any other status,
 * a JSON error or a request failure shows a dialog.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Mutasi extends BaseActivity {

	private  EditText idpel;
	private DatePicker tgl;
	private CheckBox cb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle(getIntent().getExtras().getString("Title"));
		
		cb = findViewById(R.id.checkBox1);
		// The box is checked before the listener exists, so the still-null tgl is not touched.
		cb.setChecked(true);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				tgl.setEnabled(isChecked);
			}
		});
		tgl = findViewById(R.id.datePicker1);
		idpel = findViewById(R.id.editText1);

		Button btn = findViewById(R.id.btnProcess);
		btn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doProses ();
			}
		});

	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.mutasi;
	}
	
	@SuppressLint("NewApi")
	private void doProses(){
		int day = tgl.getDayOfMonth();
		// The month is zero-based in both DatePicker and Calendar, so it needs no adjustment.
		int month = tgl.getMonth();
		int year =  tgl.getYear();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		String _tgl = format.format(calendar.getTime());
		// The number is sent as typed, including when it is empty.
		String _idp = idpel.getText().toString();
		if(!cb.isChecked())
			_tgl = "";
		
		AsynHttpClient http = new AsynHttpClient(this,8);
		http.AddParam("tgl", _tgl);
		http.AddParam("idpel", _idp);
		http.setDataListener( new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Only status "000" continues to Mutasi1; other statuses show the server's
					// message.
					if(result.getString("status").equals("000")) {
						Intent i = new Intent(Mutasi.this, Mutasi1.class);
						i.putExtra("mutasi", result.toString());
						startActivity( i );
					}
					else
						GlobalVar.Dialog(Mutasi.this, "Informasi",
								result.getString("message"));
				} catch (JSONException e) {
					GlobalVar.Dialog(Mutasi.this, "Informasi", e.getMessage());
				}
				
			}

			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(Mutasi.this, "Error",
						result);
			}
		});
		http.execute();
	}

}
