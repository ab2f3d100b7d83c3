/*
 * Collects a destination number, an amount and a PIN, and sends them as the first step of a
 * balance transfer. The number can be typed or filled from a contact picked through the system
 * contacts picker, whose answer arrives in onActivityResult. Pressing the process button sends
 * CMD_TransferBalance with confirm flag 0, and the JSON reply goes to ProsesData. On status "000"
 * that opens WalletTransfer2 with the server's details and the typed PIN, on "005" it opens
 * OtpRegister, and on any other status it shows the status and message in a dialog. Transport
 * failures and reply keys that are missing also end in a dialog.
 */
package com.jalnelin.mylibrary.cp;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnelin.mylibrary.OtpRegister;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {

    EditText downHP;
    EditText nominal, pin;
    Button btnProses;
    private ImageButton contact;
    /**
     * Starts the contact picker with request code 1, the only request this screen issues, though
     * onActivityResult does not check the code.
     */
    private View.OnClickListener getContact = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras holding a "Title" string; with no extras at all,
        // getExtras() returns null and this line throws.
        SetTitle(getIntent().getExtras().getString("Title"));

        contact = findViewById(R.id.btnContact);
        contact.setOnClickListener(getContact);

        downHP = findViewById(R.id.NoTelp);

        btnProses = findViewById(R.id.btnProcess);
        nominal = findViewById(R.id.Nominal);
        pin = findViewById(R.id.editPin);

        // Each press builds a new request from the fields' current text; nothing is checked here,
        // so empty fields are sent as empty strings.
        btnProses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_TransferBalance);
                // This first call of the command carries 0; WalletTransfer2 sends the same command
                // with 1 after the user has seen the server's details.
                http.AddConfirm(0);
                http.AddParam("msisdn", downHP.getText().toString());
                http.AddParam("nominal", nominal.getText().toString());
                http.AddParam("pin", pin.getText().toString());

                http.setDataListener(new AsynHttpClient.DataListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // ProsesData reads its keys with getString, so a reply that lacks one
                        // throws JSONException, which lands here and is shown in an "Informasi"
                        // dialog with the exception text.
                        try {
                            ProsesData(result);
                        } catch (JSONException e) {
                            GlobalVar.Dialog(WalletTransfer.this, "Informasi", e.getMessage());

                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        GlobalVar.Dialog(WalletTransfer.this, "Error", result);
                    }
                });

                http.execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent i) {
        super.onActivityResult(reqCode, resultCode, i);

        // Any request code is accepted; cancelling the picker gives a result other than RESULT_OK
        // and leaves the number field as it was.
        if (resultCode == RESULT_OK) {
            Uri contactData = i.getData();
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String number = "";

                c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = c.getString(c
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                String contactId = c
                        .getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                // Only the value "1" counts as having a phone; any other value, such as "0", skips
                // the phone lookup and leaves number empty.
                if (hasPhone.equalsIgnoreCase("1")) {
                    hasPhone = "true";
                } else {
                    hasPhone = "false";
                }

                if (Boolean.parseBoolean(hasPhone)) {
                    // Phone rows are matched on the picked contact's _ID, which is joined straight
                    // into the selection text.
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null, null);
                    // Each row overwrites number, so when a contact has several numbers the last
                    // row returned wins.
                    while (phones.moveToNext()) {
                        number = phones.getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }

                // Find Email Addresses
                Cursor emails = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                        null, null);
                while (emails.moveToNext()) {

                    emails.getString(emails
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emails.close();

                // Dashes and plus signs are stripped but spaces are kept: "+62 812-3456-789"
                // becomes "62 8123456789".
                number = number.replace("-", "").replace("+", "");

                // A contact without a phone leaves number as "", so the field is cleared.
                downHP.setText(number);

            }
            c.close();
        }
    }

    /**
     * Status "000" moves on to the confirmation screen, "005" to OtpRegister with the server's
     * message, and any other status shows "Error <status>" with the message, which the reply must
     * then contain.
     */
    private void ProsesData(JSONObject result) throws JSONException {
        if (result.getString("status").equals("000")) {
            Intent i = new Intent(this, WalletTransfer2.class);
            Bundle b = new Bundle();
            // All six keys must be present in the reply; the first missing one throws, and then no
            // screen is started.
            b.putString("nominal", result.getString("nominal"));
            b.putString("saldo", result.getString("saldo"));
            b.putString("info", result.getString("info"));
            b.putString("dest", result.getString("dest"));
            b.putString("mem_name", result.getString("mem_name"));
            b.putString("dest_name", result.getString("dest_name"));
            // The typed PIN is carried to WalletTransfer2, which sends it
            // again.
            b.putString("pin", pin.getText().toString());
            i.putExtras(b);

            startActivity(i);
        } else if (result.getString("status").equals("005")) {
            Intent i = new Intent(this, OtpRegister.class);
            i.putExtra("message", result.getString("message"));
            startActivity(i);
        } else {
            GlobalVar.Dialog(this, "Error " + result.getString("status"), result.getString("message"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Names the layout that must hold btnContact, NoTelp, btnProcess, Nominal and editPin, the
     * views onCreate looks up.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.wallet_transfer;
    }
}
