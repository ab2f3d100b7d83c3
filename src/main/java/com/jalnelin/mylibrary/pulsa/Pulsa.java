/*
 * Lets the user choose a destination number, enter a PIN and a repeat count, and send a first
 * inquiry request for a pulsa or game top-up. The number can be typed with suggestions from
 * earlier entries, picked from the phone contacts, or filled from a barcode scan result. The
 * service id and operator from the launching intent decide which local store supplies the
 * suggestions and which store records the number. The request runs asynchronously. `ProsesData`
 * then reads the server status. On "000" it forwards the server's fields, plus the intent bundle,
 * title and spinner, to `PulsaConfirm`; on "005" it opens `OtpRegister`; on any other status it
 * shows the message.
 */
package com.jalnelin.mylibrary.pulsa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnelin.mylibrary.MyApplication;
import com.jalnelin.mylibrary.OtpRegister;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.cp.WalletCekHarga;
import com.jalnelin.mylibrary.data.AutoCompleteAdapter;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.DAO_Game;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pulsa extends BaseActivity {
	
    /**
     * Only one of these two stores is created, chosen by svc_id. The send handler uses the same
     * test, so it only touches the store that exists.
     */
    private DAO_Pulsa dbPulsa;
    private DAO_Game dbGame;
    private String judul;
    private AutoCompleteTextView msisdn;
    private MaterialSpinner spinUlang;
    private ImageButton contact;
    /**
     * Set only when a suggestion is picked. If the number is typed by hand, the previous pick, or
     * null, is what gets saved with it.
     */
    private String nama;
    private Activity thisActivity;
    private Bundle bundle;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisActivity = this;
        // The extras must carry svc_id, oper, nominal, kode, type and judul. They are read here
        // and again in the click handlers and in `ProsesData`.
        bundle = getIntent().getExtras();
        final int svc_id = bundle.getInt("svc_id");
        final String operator = bundle.getString("oper");
        List<ModelAll> mList;

        // The game list or the pulsa list for this operator feeds the autocomplete.
        if (svc_id == Command.CMD_Game) {
            dbGame = new DAO_Game(this);
            mList = dbGame.getAllGames(operator);
        } else {
            dbPulsa = new DAO_Pulsa(this);
            mList = dbPulsa.getAllPulsas(operator);
        }
        ArrayAdapter<ModelAll> listPulsaAdapter = new AutoCompleteAdapter(
                this, R.layout.list_item_search, mList);
        contact = findViewById(R.id.btnContact);
        contact.setOnClickListener(getContact);
        
        msisdn = findViewById(R.id.editText1);
        msisdn.setAdapter(listPulsaAdapter);
        // Suggestions appear from the first typed character.
        msisdn.setThreshold(1);
        msisdn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                ModelAll m = (ModelAll) parent.getItemAtPosition(pos);
                // The field gets the saved number (the model id), not the row's display text. The
                // name is kept so the entry is stored with it again.
                msisdn.setText(m.getId());
                nama = m.getName();
            }
        });
        
        final EditText pin = findViewById(R.id.editPin);
        spinUlang = findViewById(R.id.spinner1);
        spinUlang.setSelection(0);
        
        Button btn = findViewById(R.id.button1);
        // The title is the operator followed by the nominal, for example "X" and "10" give "X 10".
        // It is reused for analytics and passed on to the confirm screen.
        judul = operator + " " + bundle.getString("nominal");
        setTitle(judul);
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(msisdn.getText().toString())) {
                    GlobalVar.Dialog(v.getContext(), "Error", "Nomor Telepon harus diisi");
                } else {
                    // The spinner position itself is sent as "pengulangan", so position 2 becomes
                    // "2".
                    int posi = spinUlang.getSelectedItemPosition();

                    String kode = bundle.getString("kode");
                    String type = bundle.getString("type");
                    String isdn = msisdn.getText().toString();

                    // The number is stored locally before the request is sent, so it is kept even
                    // if the request fails.
                    if (svc_id == Command.CMD_Game) {
                        dbGame.createGame(isdn, operator, nama);
                    } else {
                        dbPulsa.createPulsa(isdn, operator, nama);
                    }
                    
                    String ulang = "" + posi;
                    
                    // The timeout is 120000 ms, two minutes, given both to the constructor and to
                    // the setter.
                    AsynHttpClient http = new AsynHttpClient(v.getContext(), svc_id, 120000);
                    http.setTimeout(120000);
                    // Confirm flag 0 marks this as the inquiry step. `PulsaConfirm` sends flag 1
                    // for the actual purchase.
                    http.AddConfirm(0);
                    http.AddParam("msisdn", isdn);
                    http.AddParam("nominal", kode);
                    http.AddParam("type", type);
                    http.AddParam("pengulangan", ulang);
                    http.AddParam("pin", pin.getText().toString());

                    http.setDataListener(new AsynHttpClient.DataListener() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            ProsesData(result);
                        }

                        @Override
                        public void onFailed(String result) {
                        	GlobalVar.Dialog(thisActivity, "Error", result);
                        }
                    });
                    http.execute(new String[0]);
                }
            }
        });

        // The price-check button is wired only when the sender id is not the placeholder text.
        // Even then it is hidden unless judul is exactly "PULSA".
        if (!GlobalVar.SENDER_ID.equals("YOUR_GCM_SENDER_ID")) {
            Button btnCekHarga = findViewById(R.id.btnCekHarga);
            if (!bundle.getString("judul").equals("PULSA")) {
                btnCekHarga.setVisibility(View.GONE);
            }

            btnCekHarga.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Pulsa.this, WalletCekHarga.class);
                    intent.putExtra("operator", operator);
                    startActivity(intent);
                }
            });
        }

        MyApplication.getInstance().trackEvent("Reload", judul, "isi pulsa");
    }
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pulsa;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A scan result, if present, fills the number field. The returned result is null for
        // results that do not come from the scan integration.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);

        if (result != null && result.getContents() != null) {
            msisdn.setText(result.getContents());
        }

        // For a picked contact, the contact row gives the name, the id and the has-number flag.
        // The id is then used to look up phone and email rows.
        if (resultCode == Activity.RESULT_OK) {			
            Uri contactData = intent.getData();
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String name="";
                String number="";
                String email="";
                name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String hasNumber  = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // The provider returns "1" for contacts with a number. The value is turned into
                // "true"/"false" text and parsed, so only "1" counts.
                if (hasNumber.equalsIgnoreCase("1")) {
                    hasNumber = "true";
                } else {
                    hasNumber = "false";
                }
					
                if(Boolean.parseBoolean(hasNumber)) {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
                    // When a contact has several numbers, each one overwrites the last, so the
                    // final row wins.
                    while (phones.moveToNext()) {
                        number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }

                Cursor e = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
                while (e.moveToNext()) {
                    email = e.getString(e.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                e.close();

                // Dashes and the plus sign are stripped. For example "+62-812-345" becomes
                // "62812345"; spaces are left as they are.
                number = number.replace("-", "");
                number = number.replace("+", "");
                msisdn.setText(number);
            }
            c.close();

        }
    }
	
    private View.OnClickListener getContact = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
            // Request code 1 is not checked in `onActivityResult`; only the result code is.
            startActivityForResult(intent, 1);
        }
    };
    
    /**
     * This is called from the async success callback. Any missing key in the response lands in the
     * `JSONException` handler and its message is shown.
     */
    private void ProsesData(JSONObject result) {
        try {
            if (result.getString("status").equals("000")) {
                Intent intent = new Intent(this, PulsaConfirm.class);
                intent.putExtra("title", judul);
                intent.putExtra("svc_id", bundle.getInt("svc_id"));
                intent.putExtra("nominal_kode", bundle.getString("kode"));
                intent.putExtra("message", result.getString("message"));
                intent.putExtra("outlet", result.getString("outlet"));
                intent.putExtra("tujuan", result.getString("tujuan"));
                intent.putExtra("nama", result.getString("nama"));
                intent.putExtra("nominal", result.getString("nominal"));
                intent.putExtra("group", result.getString("group"));
                intent.putExtra("saldo", result.getString("saldo"));
                intent.putExtra("harga", result.getString("harga"));
                intent.putExtra("ket", result.getString("ket"));
                // Here the selected item's text is passed on, whereas the inquiry request sent the
                // position.
                intent.putExtra("pengulangan", spinUlang.getSelectedItem().toString());
                intent.putExtra("pin", ((EditText) findViewById(R.id.editPin)).getText().toString());
                intent.putExtra("type", bundle.getString("type"));
                // An empty hppelanggan hides the customer-phone row on the confirm screen. A
                // subindex of -1 keeps the PLN-only fields out of the confirm and result screens.
                intent.putExtra("hppelanggan", "");
                intent.putExtra("subindex", -1);
                startActivity(intent);
            } else if (result.getString("status").equals("005")) {                
                Intent intent = new Intent(this, OtpRegister.class);
                intent.putExtra("message", result.getString("message"));
                startActivity(intent);
            } else {
                GlobalVar.Dialog(this, "Informasi", result.getString("message"));
            }
        } catch (JSONException e) {
            GlobalVar.Dialog(this, "Informasi", e.getMessage());
        }
    }
}
