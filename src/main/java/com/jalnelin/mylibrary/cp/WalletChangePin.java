/*
 * Screen for changing the wallet PIN. All three fields are masked, and a click sends pin_lama and
 * pin_baru through AsynHttpClient, but only after the new entry and its confirmation match. The
 * reply listener runs later. A status of "000" stores the new value through GlobalVar.setPassword,
 * and every outcome, including a JSON parse error or a transport failure, ends in a
 * GlobalVar.Dialog.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletChangePin extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final EditText pinLama = findViewById(R.id.pinLama);
        final EditText pinBaru = findViewById(R.id.pinBaru);
        final EditText pinConf = findViewById(R.id.pinConf);

        // The caller must start this screen with extras, because the title is read from the
        // bundle's "Title" key.
        Bundle bundle = getIntent().getExtras();
        SetTitle(bundle.getString("Title"));

        // Text class plus the password variation masks the characters without limiting input to
        // digits, so the PIN may contain letters.
        pinLama.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pinBaru.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pinConf.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button btn = findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                String lama = pinLama.getText().toString();
                String baru = pinBaru.getText().toString();
                String conf = pinConf.getText().toString();

                // Only the new entry and its confirmation are compared. Two empty fields are equal
                // and go on to the request.
                if(baru.equals(conf) == false)
                {
                    GlobalVar.Dialog(WalletChangePin.this, "Error", "Harap ulangi pengisian pin baru");
                    return;
                }

                AsynHttpClient http = new AsynHttpClient( v.getContext(), 5 );
                http.AddParam("pin_lama", lama);
                http.AddParam("pin_baru", baru);
                http.setDataListener(new AsynHttpClient.DataListener()
                {
                    @Override
                    public void onSuccess( JSONObject result )
                    {
                        try
                        {
                            // Only a "000" status updates the stored password. Any other status
                            // shows the server message and leaves it unchanged.
                            if(result.getString("status").equals("000"))
                            {
                                GlobalVar.setPassword(pinBaru.getText().toString());
                                GlobalVar.Dialog(WalletChangePin.this,"Informasi", result.getString("message"));
                            }
                            else
                            {
                                GlobalVar.Dialog(WalletChangePin.this,"Informasi", result.getString("message"));
                            }
                        }
                        catch (JSONException e)
                        {
                            // A reply with no status or message key ends up here and shows the
                            // parse error text instead.
                            GlobalVar.Dialog(WalletChangePin.this,"Informasi", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed( String result )
                    {
                        GlobalVar.Dialog(WalletChangePin.this,"Error", result);
                    }
                });
                http.execute();
            }
        });
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.wallet_changepin;
    }
}
