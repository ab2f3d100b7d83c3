/*
 * Second registration step: it sends the OTP, typed or filled in from an SMS broadcast, together
 * with the form values received as extras from Regististrasi, with confirm 2. On status "000" it
 * stores the returned server config and the owner fields already held in GlobalVar. A
 * non-cancelable dialog then finishes the screen with RESULT_OK, which Regististrasi's
 * onActivityResult passes on. The SMS receiver is active only between onResume and onPause.
 */
package com.jalnelin.mylibrary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrasiConfirm extends BaseActivity {
	private EditText kode;
	/**
	 * Fills the code field from the Message extra of each SMS_MESSAGE local broadcast, the same
	 * way OtpRegister does.
	 */
	private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
 		@Override
 		 public void onReceive(Context context, Intent intent) {
 		  kode.setText(intent.getStringExtra("Message"));
 		}
	};
	private Button btnOk;
	private Button btnCancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle("Konfirmasi Pendaftaran");
		btnOk=findViewById(R.id.button1);
		btnCancel=findViewById(R.id.button2);
		kode=findViewById(R.id.editText1);
		btnOk.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(final View v) {
				// The extras were set by Regististrasi from its form and token at submit time, so
				// those are the values sent here.
				final Intent intent=getIntent();
				
				// Each tap builds and runs a new request, so repeated taps send repeated requests.
				AsynHttpClient http3=new AsynHttpClient(v.getContext(), GlobalVar.ServerRGB);
				http3.AddParam("otp_reg", kode.getText().toString());
				http3.AddParam("no_hp_utama", intent.getStringExtra("no_hp_utama"));
				http3.AddParam("username", intent.getStringExtra("username"));
				http3.AddParam("email", intent.getStringExtra("email"));
				http3.AddParam("merchand_id", intent.getStringExtra("merchand_id"));
				http3.AddParam("gcm_id", intent.getStringExtra("gcm_id"));
				http3.AddConfirm(2);
		        http3.setDataListener(new AsynHttpClient.DataListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try{
							if (result.getString("status").equals("000")){
								// Kept only on success, so a wrong code leaves GCM_Kode unchanged.
								GlobalVar.GCM_Kode=kode.getText().toString();
								ServerConfig resp = new ServerConfig(result.toString());
				            	String ip=resp.cfg.Host;
				        		String pw=resp.cfg.Password;
				        		String pt=resp.cfg.Port;
				        		// Same host handling as Regististrasi: only the part before the
				        		// first ';' goes into the server URL, while setServerAll keeps the
				        		// full list.
				        		if (ip.indexOf(";")>0){
				        			String[] h=ip.split(";");
				        			GlobalVar.setServerHost("https://"+ h[0] + ":"+pt+"/rgb_mobile.rgb");
				        		}
				        		else
				        			GlobalVar.setServerHost("https://"+ ip + ":"+pt+"/rgb_mobile.rgb");
				        		GlobalVar.setServerAll(ip);
				        		GlobalVar.setServerPort(pt);
				        		GlobalVar.setPassword(pw);
				        		GlobalVar.Config=resp;
			        			GlobalVar.LastUpdate=resp.last_update;
			        			
			        			
			        			// The owner values persisted here are the ones
			        			// Regististrasi.ProsesData put into GlobalVar before opening this
			        			// screen, not values read from this reply.
			        			GlobalVar.setLastUpdate(GlobalVar.LastUpdate);
			        			GlobalVar.setOwnerEmail(GlobalVar.OwnerEmail);
			        			GlobalVar.setOwnerMerchand(GlobalVar.OwnerMerchand);				
			        			GlobalVar.setOwnerName(GlobalVar.OwnerName);
			        			GlobalVar.setOwnerPhone(GlobalVar.OwnerPhone);
			        			GlobalVar.setCConfig(result.toString());
				            	
			        			AlertDialog.Builder msgDialog = new AlertDialog.Builder(RegistrasiConfirm.this);
			         	        msgDialog.setTitle("Informasi");
			         	        msgDialog.setMessage(resp.message);
			         	        msgDialog.setCancelable(false);
			         	        // Nothing finishes the screen until Selesai is pressed, and the
			         	        // dialog cannot be dismissed any other way.
			         	        msgDialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() { 
			         	            @Override
			         	            public void onClick(DialogInterface arg0, int arg1) { 
			         	    			setResult(RESULT_OK, new Intent());
						        		finish();
			         	            } 
			         	        }); 
			         	        msgDialog.show();
							}else{
								// Any other status shows the server message and keeps the screen
								// open for another try.
								GlobalVar.Dialog(RegistrasiConfirm.this, "Informasi",  result.getString("message"));
							}
				        	
						}catch (JSONException e) {
				        		GlobalVar.Dialog(RegistrasiConfirm.this, "Error",  e.getMessage());
						}
					}

					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(RegistrasiConfirm.this, "Error", result);
					}   
		         });
		        
		        http3.execute();
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				finish();
				setResult(RESULT_CANCELED, returnIntent);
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
	protected int getLayoutResourceId() {
		return R.layout.register_confirm;
	}
}
