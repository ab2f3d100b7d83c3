/*
 * Collects name, phone, merchant code and email, posts them to GlobalVar.ServerRGB and routes the
 * reply by its status string. A first submit sends confirm 0, and status "200" resends with
 * confirm 1 after the user agrees. Status "000" opens RegistrasiConfirm for request 100 and passes
 * its OK back to the caller. Status "100" stores the returned server config and owner data through
 * GlobalVar setters and finishes with RESULT_OK. onCreate also gates GlobalVar.Init2 behind
 * runtime permissions and starts RegistrationIntentService, whose token arrives in regid through a
 * local broadcast.
 */
package com.jalnelin.mylibrary;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Regististrasi extends BaseActivity {
    private static final String TAG 					= "REGISTER";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * True until the user taps submit with all required fields filled; onKeyDown uses it to choose
     * the result returned on Back.
     */
    private boolean FirstRunning=true;
    private EditText nama,nohp,merc,email;
    
    /**
     * Push token from the registration broadcast. It stays null until that broadcast arrives, and
     * whatever it holds is sent as gcm_id and forwarded to RegistrasiConfirm.
     */
    private String regid;
    private String MerchandName;
    
    
    
    /**
     * Receives REGISTRATION_COMPLETE while the screen is resumed, keeps the Token extra in regid
     * and GlobalVar.GCM_Id, and persists it through storeRegistrationId.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          regid = intent.getStringExtra("Token");
 		  GlobalVar.GCM_Id=regid;
          
 		  
          storeRegistrationId(context,regid);
            Log.i(TAG, "BroadcastReceiver Registration Token:"+regid);
        }
      };
    /**
     * Order matters: checkPermission and onRequestPermissionsResult read these entries by index 0
     * to 4. Adding, removing or reordering entries must be mirrored in both.
     */
    private static String[] PERMISSIONS = {
    	    Manifest.permission.READ_CONTACTS,
    	    Manifest.permission.READ_PHONE_STATE,
    	    Manifest.permission.ACCESS_FINE_LOCATION,
    	    Manifest.permission.CAMERA,
    	    Manifest.permission.READ_EXTERNAL_STORAGE
    	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle("Aktivasi");
		// Below Android M permissions are granted at install, so Init2 runs at once. On M and
		// later, if any of the five is missing, Init2 waits for onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        if(this!=null && PERMISSIONS!=null) {
			    	if(!checkPermission()) {
			        	requestAccessPermission();
			        } else {
			        	GlobalVar.Init2(this);
			        }
		        } else {
		        	GlobalVar.Init2(this); 
		        }
	     } else{
	    	GlobalVar.Init2(this);
	     }
		
		
		Intent intent=getIntent();
		MerchandName = intent.getStringExtra("MerchandName");
		
		nama=findViewById(R.id.reg_fullname);
		nohp=findViewById(R.id.reg_mobile);
		merc=findViewById(R.id.reg_merchand);
		email=findViewById(R.id.edit_email);
		// With no merchant name passed in, the field stays editable and its right-hand icon shows
		// help. With one, the value is filled in and the field hidden, so it is still validated
		// and sent.
		if (MerchandName.isEmpty()){
			merc.setOnTouchListener(new View.OnTouchListener() { 
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            final int DRAWABLE_RIGHT = 2;
		            
		            // Tapping the right-hand drawable shows where the merchant code comes from
		            if(event.getAction() == MotionEvent.ACTION_UP) {
		                // getCompoundDrawables returns left, top, right and bottom, so index 2 is
		                // the right icon. A tap whose x lies within that icon's width from the
		                // right edge counts as a tap on it. Example: a 600 px field with a 48 px
		                // icon reacts to x of 552 or more.
		                if(event.getX() >= (merc.getWidth() - merc.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
		                	GlobalVar.Dialog(v.getContext(), "Informasi", "Kode Merchand didapat dari orang yang mereferensikan Anda ");    
		                    return true;
		                }
		            }
		            return false;
		        }
		    });
		}else{
			merc.setText(MerchandName);
			merc.setVisibility(View.GONE);
		}
		email.setText(getUserEmail());
		Button proses = findViewById(R.id.btnNext);
		proses.setOnClickListener(new View.OnClickListener() {	
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) { 
				// Checks run in order and stop at the first empty field; email is not required.
				if (merc.getText().toString().isEmpty()){
					GlobalVar.Dialog(v.getContext(), "Error", "Kode Merchand harus diisi");
				}else if (nama.getText().toString().isEmpty()){
					GlobalVar.Dialog(v.getContext(), "Error", "Nama harus diisi");
				}else if (nohp.getText().toString().isEmpty()){
					GlobalVar.Dialog(v.getContext(), "Error", "No HP Utama harus diisi");
				}else{
					FirstRunning=false;
					sendRequest(0);
				}
        	}
		});
		
	    
        
        // The token service starts only when Play services report success. Otherwise
        // checkPlayServices has already shown a fix-up dialog or finished the screen.
        if (checkPlayServices()) {
        	Intent serviceIntent = new Intent(this, RegistrationIntentService.class);
            startService(serviceIntent);
         } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        
        
	}
	/**
	 * Called with every reply that sendRequest's listener gets in onSuccess. The owner fields are
	 * copied into GlobalVar before branching, so they are set whatever the status. A missing
	 * status or message key throws JSONException, which the listener shows as an error dialog.
	 */
	public void ProsesData(JSONObject result) throws JSONException{
		String status = result.getString("status");
		String message=result.getString("message");
		
 		Intent returnIntent = new Intent();
 		GlobalVar.OwnerName=nama.getText().toString();
 		GlobalVar.OwnerMerchand=merc.getText().toString();
 		GlobalVar.OwnerPhone=nohp.getText().toString();
 		GlobalVar.OwnerEmail=email.getText().toString();
 		if (status.equals("000")){
 			// The form values and token travel as extras because RegistrasiConfirm sends them
 			// again with the OTP. Request code 100 is what onActivityResult checks.
 			Intent intent=new Intent(this,RegistrasiConfirm.class);
			  intent.putExtra("no_hp_utama", nohp.getText().toString());
			  intent.putExtra("username", nama.getText().toString());
			  intent.putExtra("email", email.getText().toString());
			  intent.putExtra("merchand_id", merc.getText().toString());
			  intent.putExtra("gcm_id",regid);
			startActivityForResult(intent, 100);
 		}else if (status.equals("010")){
 			GlobalVar.Dialog(this, "Informasi",  message);
 		}else if (status.equals("001")){
 			GlobalVar.Dialog(this, "Informasi",  message);
 		}else if (status.equals("100")){ // server config received, store it and finish
 			
 			AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
 	        msgDialog.setTitle("Informasi");
 	        msgDialog.setMessage(result.getString("message"));
 	        msgDialog.setCancelable(false);
 	        msgDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
 	            @Override
 	            public void onClick(DialogInterface arg0, int arg1) { 
 	            	// Runs only when the user presses OK, and the dialog cannot be cancelled, so
 	            	// nothing is stored until that press.
 	            	ServerConfig resp = new ServerConfig(result.toString());
 	            	String ip=resp.cfg.Host;
	        		String pw=resp.cfg.Password;
	        		String pt=resp.cfg.Port;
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
        			
        			GlobalVar.OwnerName=nama.getText().toString();
        	 		GlobalVar.OwnerMerchand=merc.getText().toString();
        	 		GlobalVar.OwnerPhone=nohp.getText().toString();
        	 		GlobalVar.OwnerEmail=email.getText().toString();
        			GlobalVar.setLastUpdate(GlobalVar.LastUpdate);
        			GlobalVar.setOwnerEmail(GlobalVar.OwnerEmail);
        			GlobalVar.setOwnerMerchand(GlobalVar.OwnerMerchand);				
        			GlobalVar.setOwnerName(GlobalVar.OwnerName);
        			GlobalVar.setOwnerPhone(GlobalVar.OwnerPhone);
        			GlobalVar.setCConfig(result.toString());
	            	
	        		// RESULT_OK is the same result onActivityResult passes on when
	        		// RegistrasiConfirm succeeds.
	        		setResult(RESULT_OK, new Intent());
	        		finish();
 	            } 
 	        }); 
 	        msgDialog.show();
 	        
 		}else if (status.equals("200")){ // server asks for confirmation before continuing
 			
 			AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
 	        msgDialog.setTitle("Informasi");
 	        msgDialog.setMessage(result.getString("message"));
 	        msgDialog.setCancelable(false);
 	        msgDialog.setPositiveButton("Lanjut", new DialogInterface.OnClickListener() { 
 	            @Override
 	            public void onClick(DialogInterface arg0, int arg1) { 
 	            	// Resends the same form with confirm 1 instead of 0. Batal only closes the
 	            	// dialog and leaves the form as it is.
 	            	sendRequest(1);
 	            } 
 	        }); 
 	        msgDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
        	    @Override
        	    public void onClick(DialogInterface dialog, int id) {
        	        dialog.cancel();
        	    }
        		});
        	msgDialog.show();
        		
 		}else{
 			GlobalVar.Dialog(this, "Informasi " + status,  message);
 			// The result is set but the screen stays open, so the user can correct the form and
 			// submit again.
 			setResult(RESULT_CANCELED, returnIntent);
 		}
	}
	@Override
	public void onResume() {
      super.onResume();

      // Paired with the unregister in onPause, so the receiver only updates regid while the screen
      // is in front. A token broadcast sent while paused is not delivered here.
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
        new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
	 @Override
  	    protected void onPause() {
  	    	// Unregister since the activity is not visible
  	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
  	    	
  	 	   super.onPause();
  	    }
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Before any submit, Back reports RESULT_OK; after one, it reports RESULT_CANCELED.
	    // Repeated key events are skipped, and the default handling still closes the screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	 
	    	if (!FirstRunning) setResult(RESULT_CANCELED, new Intent());
	    	else setResult(RESULT_OK, new Intent());
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.register;
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
            	setResult(RESULT_OK,new Intent());
            	finish();
            }else if (resultCode == RESULT_CANCELED) {
            	finish();
            }
        }
    }
	/**
	 * Builds a fresh request from the current field values on each call. confirm is 0 for the
	 * first submit and 1 after the user accepts a status "200" prompt. Any exception thrown while
	 * handling the reply ends in an error dialog.
	 */
	private void sendRequest(int confirm){
		AsynHttpClient http2 = new AsynHttpClient(Regististrasi.this, GlobalVar.ServerRGB);
		http2.AddParam("no_hp_utama", nohp.getText().toString());
		http2.AddParam("username", nama.getText().toString());
		http2.AddParam("email", email.getText().toString());
		http2.AddParam("merchand_id", merc.getText().toString());
		http2.AddParam("gcm_id", regid);
		http2.AddConfirm(confirm);
		http2.setDataListener(new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					ProsesData(result);
					
				} catch (Exception e) {
					GlobalVar.Dialog(Regististrasi.this, "Error", e.getMessage());
				}
			}
			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(Regististrasi.this, "Error", result);
			}
		});
		http2.execute();
	}
	private static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
	/**
	 * Returns the first device account whose name matches the email pattern, or null when none
	 * does; the loop stops at the first match.
	 */
	private String getUserEmail(){
		
		String possibleEmail = null;
		AccountManager accountManager = AccountManager.get(this);
		for (Account account : accountManager.getAccounts()) {
			if(EMAIL_ADDRESS_PATTERN.matcher(account.name).matches()) {
			    possibleEmail = account.name;

				break;
			}
		}
		return possibleEmail;
	}
	/**
	 * Returns true only on ConnectionResult.SUCCESS. A resolvable error shows the Play services
	 * dialog, an unresolvable one finishes the screen, and an exception while checking also yields
	 * false.
	 */
	private boolean checkPlayServices() {
		boolean success=false;
		try{
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (apiAvailability.isUserResolvableError(resultCode)) {
	                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            } else {
	                Log.i(TAG, "This device is not supported.");
	                finish();
	            }
	            return false;
	        }
	        else{
	        	success=true;
	        }
		}catch (Exception e){
			success=false;
		}
        return success;
    }
	private void storeRegistrationId(Context context,String regId) {
		GlobalVar.setRegistrationId(regId);
	}
	
	private boolean checkPermission() {
	    int result = ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]);
	    int result1 = ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]);
	    int result2 = ActivityCompat.checkSelfPermission(this, PERMISSIONS[2]);
	    int result3 = ActivityCompat.checkSelfPermission(this, PERMISSIONS[3]);
	    int result4 = ActivityCompat.checkSelfPermission(this, PERMISSIONS[4]);
	    return result == PackageManager.PERMISSION_GRANTED
	            && result1 == PackageManager.PERMISSION_GRANTED
	            && result2 == PackageManager.PERMISSION_GRANTED
	            && result3 == PackageManager.PERMISSION_GRANTED
	            && result4 == PackageManager.PERMISSION_GRANTED;
	}
	
	private void requestAccessPermission() {
	    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    switch (requestCode) {
	        case PERMISSION_REQUEST_CODE:
	            // grantResults is empty when the request was interrupted
	            if (grantResults.length > 0) {
	                // Indices 0 to 4 follow the PERMISSIONS order passed to requestPermissions.
	                boolean contactAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
	                boolean phoneAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
	                boolean locationAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
	                boolean cameraAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
	                boolean storageAccepted = grantResults[4] == PackageManager.PERMISSION_GRANTED;
	                if (contactAccepted && phoneAccepted && locationAccepted && cameraAccepted && storageAccepted) {
	                    Toast.makeText(this, "Permission granted", Toast.LENGTH_LONG).show();
	                    GlobalVar.Init2(this);
	                    // On a full grant, Init2 runs and the screen is recreated in place, so its
	                    // result still reaches Login. Any denial finishes the screen and ends the process.
	                    recreate();
	                } else {
	                    finish();
	                    System.exit(0);
	                }
	            }
	            break;
	    }
	}
	
}
