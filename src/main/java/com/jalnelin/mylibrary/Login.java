/*
 * Runs the login screen. It checks that the PIN and user name are filled in, then posts them to
 * the server with GlobalVar.LastUpdate. On a "000" status it saves the credentials, last update,
 * message and token in GlobalVar and opens Main2Activity. When no server host is stored, onCreate
 * sends the user to Regististrasi under request code 99, and that result turns the login button on
 * or off. A floating button offers a password reset, which needs GlobalVar.OwnerPhone to be set.
 */
package com.jalnelin.mylibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.droidparts.widget.ClearableEditText;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {
	
	private ClearableEditText id_pin, id_usr;
	private CheckBox mCheck, rememberMe;
	private Button btnLogin, btnReg;
	/**
	 * Read from the launching intent and passed on unchanged to Regististrasi on both registration
	 * paths.
	 */
	private String MerchandName;

    View.OnClickListener onResetPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A reset can only be sent to a known owner phone, so without one the user just sees
            // the not-registered dialog.
            if ( GlobalVar.OwnerPhone != null ) {
                doReqPassword();
            } else {

                GlobalVar.Dialog(
                        v.getContext()
                        , "Error"
                        , "Anda belum Registrasi" );
                return;
            }

        }
    };
	
	private View.OnClickListener onLogin = new View.OnClickListener() {
		
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			
			// The PIN is checked before the user name, so when both are empty only the PIN error
			// shows.
			if ( id_pin.getText().toString().isEmpty() ) {

				GlobalVar.Dialog(
						v.getContext()
						, "Error"
						, "Nomor PIN harus diisi" );
				return;
			
			} else if ( id_usr.getText().toString().isEmpty() ) {

				GlobalVar.Dialog(
						v.getContext()
						, "Error"
						, "Nama User harus diisi" );
				return;
			
			} 

			// Uses command code 1 with a timeout of 300000 ms, which is five minutes.
			AsynHttpClient http = new AsynHttpClient(v.getContext(), 1);
			http.setTimeout(300000);
			http.AddParam("username", 
					id_usr.getText()
					.toString() );
			
			http.AddParam("password", id_pin.getText().toString());

			// A null LastUpdate is sent as an empty string, so the parameter is always present.
			http.AddParam("last_update"
					, GlobalVar.LastUpdate == null ? "" : GlobalVar.LastUpdate	);
			
			http.setDataListener(new AsynHttpClient.DataListener() {
				
				@Override
				public void onSuccess(JSONObject result) {
					
					try {
						
						// Only "000" counts as success, and any other status shows the server's
						// message. A missing field makes getString throw, and the catch below only
						// tracks the error, so no dialog appears.
						if ( result.getString("status").equals("000") ) {
							
							String msg = "";
							
							// Credentials are read from the fields when the response arrives, not
							// when the request was sent.
							GlobalVar.setRememberMe( rememberMe.isChecked() );
							GlobalVar.setUserName( id_usr.getText().toString() );
							GlobalVar.setPassword( id_pin.getText().toString() );
							GlobalVar.setLastUpdate( result.getString("last_update") );

                            Bundle b = new Bundle();
                            b.putString("LastUpdate", result.getString("last_update"));

							// The message is optional and defaults to an empty string. It is kept
							// in GlobalVar.RGBInfo and also passed on in the bundle.
							msg = result.optString("message", "");
                            GlobalVar.RGBInfo = msg;

                            // A missing token throws before the navigation below, so the saves
                            // above stay in place but Main2Activity is not opened.
                            GlobalVar.SangkarBayawak =result.getString("token");
                            b.putString("message", msg );

							b.putString("UserName", id_usr.getText().toString() );

                            // Main2Activity receives LastUpdate, message and UserName. Calling
                            // finish removes Login from the back stack.
                            Intent x = new Intent(Login.this , Main2Activity.class);
							x.putExtras(b);
							startActivity(x);
							finish();
							
						} else {
							
							GlobalVar.Dialog(
									Login.this
									, "Informasi"
									, result.getString("message") );
							
						}
						
					} catch (JSONException e) {

                        MyApplication.getInstance().trackException(e);
					}
					
				}
				
				@Override
				public void onFailed(String result) {
					GlobalVar.Dialog(
							Login.this
							, "Error"
							, result );
				}
			});
			
			// Errors thrown while starting the request are shown to the user and also tracked.
			try {
				
				http.execute();
			
			} catch ( Exception ee ) {
				
				GlobalVar.Dialog(v.getContext(), "Error", ee.getMessage());

                MyApplication.getInstance().trackException(ee);
			}
			
		}
	};
	
	
	private View.OnClickListener onRegister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(v.getContext(), Regististrasi.class);
			i.putExtra("MerchandName", MerchandName);
			// Uses the same request code 99 as the automatic registration in onCreate, so
			// onActivityResult handles both the same way.
			startActivityForResult(i, 99);
		}
	};
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetTitle("Login");
		
		MerchandName = getIntent().getStringExtra("MerchandName");
		// Defaults to false, so the stored password is filled in only when the caller asks for it.
		boolean savePwd = getIntent().getBooleanExtra("SavePassword", false);
		
		id_usr = findViewById(R.id.id_user);
		id_pin = findViewById(R.id.id_pin);
		// The PIN is masked at first, and the mCheck listener below switches masking off and on.
		id_pin.setInputType(
				InputType.TYPE_CLASS_TEXT | 
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		rememberMe = findViewById(R.id.rememberMe);
		mCheck = findViewById(R.id.mCheck);
		
		btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onLogin);
		btnLogin.setEnabled(true);
		
		btnReg = findViewById(R.id.btnRegister);
		btnReg.setOnClickListener(onRegister);
		
		rememberMe.setChecked(GlobalVar.isRememberMe());

		// The user name comes back whenever remember-me is stored. The password also needs the
		// SavePassword extra.
		if ( GlobalVar.isRememberMe() ) {
			if (savePwd ) {
				id_pin.setText(GlobalVar.getPassword());
			}

			id_usr.setText(GlobalVar.getUserName());
		}
		
		// With no stored server host, registration must run first. Otherwise Init2 prepares
		// GlobalVar for login.
		if ( GlobalVar.getServerHost() == null ) {
			
			Intent i = new Intent(Login.this, Regististrasi.class);
			i.putExtra("MerchandName", MerchandName);
			startActivityForResult(i, 99);
			
		} else {
			
			GlobalVar.Init2(this);
			btnLogin.setEnabled(true);
			
		}
		
		// A stored config replaces GlobalVar.Config. When nothing is stored, the current value is
		// left alone.
		String storedConfig = GlobalVar.getCConfig();
		if ( storedConfig != null ) {
			GlobalVar.Config = new ServerConfig(storedConfig);
		}
		
		mCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// HideReturnsTransformationMethod shows the PIN in plain text, and
				// PasswordTransformationMethod masks it again.
				if ( mCheck.isChecked() ) {
					id_pin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					id_pin.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});
		
		// The snackbar's Reset action runs onResetPassword, which leads to doReqPassword.
		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Snackbar.make(view, "Reset password", Snackbar.LENGTH_LONG)
                        .setAction("Reset", onResetPassword).show();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();

        MyApplication.getInstance().trackScreenView("THE LOGIN by Sample Dev");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// For request 99, OK enables login and CANCELED disables it. Any other result code leaves
		// the button as it is.
		if ( requestCode == 99 ) {
			if ( resultCode == RESULT_OK ) {
				btnLogin.setEnabled(true);
			} else if ( resultCode == RESULT_CANCELED ) {
				btnLogin.setEnabled(false);
			}
			
		}
		
		
	}

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    private void doReqPassword() {


        // The confirmation cannot be cancelled by tapping outside, so the user must pick Lanjut or
        // Batal.
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Lanjutkan Reset Password ?")
                .setCancelable(false)
                .setPositiveButton("Lanjut", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Sends GlobalVar.OwnerPhone as no_hp_utama under Command.CMD_ReqPassword,
                        // with the same five-minute timeout as login.
                        AsynHttpClient http = new AsynHttpClient(Login.this, Command.CMD_ReqPassword);
                        http.setTimeout(300000);
                        http.AddParam("no_hp_utama", GlobalVar.OwnerPhone );

                        http.setDataListener(new AsynHttpClient.DataListener() {

                            @Override
                            public void onSuccess(JSONObject result) {

                                try {

                                    // On success a missing message falls back to a fixed text. The
                                    // error branch passes msg on as it is.
                                    String msg = result.optString("message", null);

                                    if ( result.getString("status").equals("000") ) {
                                        GlobalVar.Dialog(Login.this, "Informasi", msg == null ? "Password akan dikirim ke HP Utama" : msg );
                                    } else {
                                        GlobalVar.Dialog(Login.this, "Error", msg );
                                    }



                                } catch ( JSONException jsone ) {
                                    MyApplication.getInstance().trackException(jsone);
                                }


                            }

                            @Override
                            public void onFailed(String result) {

                                GlobalVar.Dialog(Login.this, "Error", result );
                            }
                        });

                        http.execute();

                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    // Does nothing here. The dialog closes on its own after the button is pressed.
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                }).show();


    }

}
