/*
 * Deposit request screen. The user enters a phone number and an amount. When GlobalVar.SENDER_ID
 * equals the literal "YOUR_GCM_SENDER_ID", a bank spinner is also shown and its choice is sent.
 * The click handler builds an AsynHttpClient with the number 39 and hands the reply to ProsesData.
 * On status "000", ProsesData copies the reply fields into WalletDeposit2 and closes this screen;
 * any other outcome shows a dialog. The lifecycle overrides only call through to the superclass.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletDeposit extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title comes from the "Title" extra, so the caller must start this screen with
        // extras.
        Bundle bundle = getIntent().getExtras();
        SetTitle(bundle.getString("Title"));

        final EditText phone = findViewById(R.id.noTelp);
        final EditText nominal = findViewById(R.id.Nominal);

        final Spinner spinner = findViewById(R.id.spinner);
        TextView nmBank = findViewById(R.id.TvNmBank);

        // The bank label and spinner become visible only in this branch. The same test is repeated
        // at click time, so the bank parameter is added only when the spinner was filled.
        if(GlobalVar.SENDER_ID.equals("YOUR_GCM_SENDER_ID"))
        {
            nmBank.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            // The four names are shown in this order. Unless the user changes it, the spinner
            // keeps position 0 selected, so "BCA" is sent by default.
            List<String> categories = new ArrayList<String>();
            categories.add("BCA");
            categories.add("BNI");
            categories.add("MANDIRI");
            categories.add("BRI");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        }

        Button btn = findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onClick(final View v)
            {
                // Only the amount is required. An empty phone field is still sent, as an empty
                // no_hp.
                if (nominal.getText().toString().isEmpty())
                {
                    GlobalVar.Dialog(v.getContext(),"Error", "Seluruh data harus diisi");
                    return;
                }

                AsynHttpClient http = new AsynHttpClient( v.getContext(), 39 );

                if(GlobalVar.SENDER_ID.equals("YOUR_GCM_SENDER_ID"))
                {
                    http = new AsynHttpClient( v.getContext(), 39 );
                    // The adapter holds only the four Strings above, so the cast yields one of
                    // those bank names.
                    String bank = (String) spinner.getSelectedItem();
                    http.AddParam("bank", bank);
                }

                http.AddParam("no_hp", phone.getText().toString());
                http.AddParam("nominal", nominal.getText().toString());
                http.setDataListener(new AsynHttpClient.DataListener()
                {
                    @Override
                    public void onSuccess( JSONObject result )
                    {
                        try
                        {
                            ProsesData(result);
                        }
                        catch (JSONException e)
                        {
                            GlobalVar.Dialog(WalletDeposit.this,"Informasi", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed( String result )
                    {
                        GlobalVar.Dialog(WalletDeposit.this,"Error", result);
                    }
                });
                http.execute();
            }
        });
    }

    private void ProsesData(JSONObject result) throws JSONException
    {
        // Every key read below must be present in the reply. A missing nominal, saldo or nama
        // throws JSONException before startActivity, and the listener shows the error instead of
        // opening the next screen.
        if(result.getString("status").equals("000"))
        {
            Intent intent = new Intent(this, WalletDeposit2.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", result.getString("status"));
            bundle.putString("nominal", result.getString("nominal"));
            bundle.putString("saldo", result.getString("saldo"));
            bundle.putString("nama", result.getString("nama"));
            bundle.putString("message", result.getString("message"));
            intent.putExtras(bundle);
            startActivity(intent);
            // finish() removes this form from the back stack, so closing WalletDeposit2 does not
            // return here.
            finish();
        }
        else
        {
            // The status code is appended to the dialog title; for example, status "012" gives the
            // title "Informasi 012".
            GlobalVar.Dialog(this,"Informasi "+result.getString("status"), result.getString("message"));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.wallet_deposit;
    }
}
