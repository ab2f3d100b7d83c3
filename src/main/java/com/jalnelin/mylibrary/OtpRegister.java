/*
 * Shows an OTP message passed in by the launching intent and lets the user enter the code, either
 * typed or filled in from a local SMS broadcast while the screen is resumed. It then posts the
 * code as pin_otp through AsynHttpClient. onCreate sets the shared OTP state in GlobalVar to
 * pending, and a reply with status "000" sets it back, so GlobalVar carries the outcome to other
 * screens. The SMS receiver is registered in onResume and removed in onPause, so it only writes to
 * the field while the screen is in front.
 */
package com.jalnelin.mylibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpRegister extends BaseActivity {
	private EditText kode;
	/**
	 * Copies the Message extra of each SMS_MESSAGE local broadcast into the code field. kode is
	 * assigned in onCreate, which runs before onResume registers this receiver, so it is never
	 * unset here.
	 */
	private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
 		@Override
 		 public void onReceive(Context context, Intent intent) {
 		  kode.setText(intent.getStringExtra("Message"));
 		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		String msg = intent.getStringExtra("message");
		// Marks an OTP request as pending with a zero count; the success branch below sets the
		// opposite values, false and 3.
		GlobalVar.OtpMessage =msg;
		GlobalVar.isOTPRequestUpdate=true;
		GlobalVar.OTPCountRequest=0;
		GlobalVar.setOTPRequestUpdate(true);
		
		TextView txt=findViewById(R.id.tarifAdult);
		txt.setText(msg);
		kode=findViewById(R.id.editText1);
		
        Button btn = findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
            	// An empty field stops here with a dialog, and no request is sent.
            	if (kode.getText().toString().isEmpty()){
            		GlobalVar.Dialog(v.getContext(), "Error", "Kode OTP harus diisi");
            	}
            	else{
            		AsynHttpClient http=new AsynHttpClient(v.getContext(), 15, 100000);
            		http.AddParam("pin_otp", kode.getText().toString());
            		http.setDataListener(new AsynHttpClient.DataListener() {
						@Override
						public void onSuccess(JSONObject result) {
							try {
								// Only status "000" clears the pending flags. Any other status
								// leaves them set and just shows the server message.
								if (result.getString("status").equals("000")){
									GlobalVar.setOTPRequestUpdate(false);
									GlobalVar.isOTPRequestUpdate=false;
									GlobalVar.OTPCountRequest=3;
									GlobalVar.Dialog(OtpRegister.this, "Informasi",  result.getString("message"));
								}	
								else{
									GlobalVar.Dialog(OtpRegister.this, "Informasi",  result.getString("message"));
								}
							} catch (JSONException e) {
								GlobalVar.Dialog(OtpRegister.this, "Informasi", e.getMessage());
							}
						}
						
						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(OtpRegister.this, "Error",result);
						}
					});
                    http.execute();
            	}
            }
        });
        
	}
	@Override
  	public void onResume() {
  	   super.onResume();
  	   // Register to receive SMS messages.
  	   LocalBroadcastManager.getInstance(this).registerReceiver(mSmsBroadcastReceiver,
  	     new IntentFilter(QuickstartPreferences.SMS_MESSAGE));
  	}
	@Override
	 protected void onPause() {
  	   // Unregister since the activity is not visible
  	   LocalBroadcastManager.getInstance(this).unregisterReceiver(mSmsBroadcastReceiver);
  	   super.onPause();
  	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.otp_register;
	}
}
