/*
 * Form for registering a downline. Phone, markup and name must each be non-empty before an
 * AsynHttpClient request under Command.CMD_WalletRegister sends them as msisdn, tipe and nama.
 * Whatever status comes back, ProsesData shows it in the dialog title along with the server
 * message. Parse errors and transport failures show their own dialogs, and the form stays open in
 * every case.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletDownline extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        SetTitle(bundle.getString("Title"));

        final EditText phone = findViewById(R.id.noTelp);
        final EditText markup = findViewById(R.id.Markup);
        final EditText nmDownline = findViewById(R.id.nmDownline);

        Button btn = findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The checks run in field order and stop at the first empty field. All three show
                // the same message, so the user is not told which field is missing.
                if (phone.getText().toString().isEmpty())
                {
                    GlobalVar.Dialog(v.getContext(),"Error", "Seluruh data harus diisi");
                    return;
                }
                else if (markup.getText().toString().isEmpty())
                {
                    GlobalVar.Dialog(v.getContext(),"Error", "Seluruh data harus diisi");
                    return;
                }
                else if (nmDownline.getText().toString().isEmpty())
                {
                    GlobalVar.Dialog(v.getContext(),"Error", "Seluruh data harus diisi");
                    return;
                }

                AsynHttpClient http = new AsynHttpClient( v.getContext(), Command.CMD_WalletRegister );
                http.AddParam("msisdn", phone.getText().toString());
                // The text of the markup field is sent under the key "tipe".
                http.AddParam("tipe", markup.getText().toString());
                http.AddParam("nama", nmDownline.getText().toString());
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result)
                    {
                        try
                        {
                            ProsesData(result);
                        } catch (JSONException e)
                        {
                            GlobalVar.Dialog(WalletDownline.this,"Informasi", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed( String result )
                    {
                        GlobalVar.Dialog(WalletDownline.this,"Error", result);
                    }
                });
                http.execute();
            }
        });
    }

    private void ProsesData(JSONObject result) throws JSONException
    {
        // There is no branch on status here. Acceptance and rejection both only show a dialog, and
        // the entries stay in the form.
        GlobalVar.Dialog(this,"Informasi "+result.getString("status"), result.getString("message"));
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.wallet_downline;
    }
}
