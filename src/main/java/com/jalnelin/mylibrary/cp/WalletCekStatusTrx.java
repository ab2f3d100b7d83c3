/*
 * Looks up a transaction's status by phone number. The button listener sends the entered number to
 * the server. ProsesData then either opens WalletCekStatusTrx_Result with the reply's fields or
 * shows the server's message in a dialog.
 */
package com.jalnelin.mylibrary.cp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletCekStatusTrx extends BaseActivity
{
    EditText noHp;
    Button proses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle("Status Transaksi");

        noHp = findViewById(R.id.noHp);
        proses = findViewById(R.id.btnProses);
        // onProtes is a field initialized when the instance is built, so it already exists here.
        // noHp is read only when the button is clicked.
        proses.setOnClickListener(onProtes);

    }

    private View.OnClickListener onProtes = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Request code 6. The number is sent exactly as typed, including an empty string.
            AsynHttpClient http = new AsynHttpClient(v.getContext(), 6);
            http.AddParam("msisdn", noHp.getText().toString());
            http.setDataListener(new AsynHttpClient.DataListener() {
                @Override
                public void onSuccess(JSONObject result)
                {
                    try {
                        ProsesData(result);
                    }
                    catch (JSONException e)
                    {
                        // A JSONException from ProsesData, such as a missing field in a "000"
                        // reply, shows its message and opens nothing.
                        GlobalVar.Dialog(WalletCekStatusTrx.this,"Informasi",e.getMessage());
                    }
                }

                @Override
                public void onFailed(String result)
                {
                    GlobalVar.Dialog(WalletCekStatusTrx.this,"Error", result);
                }
            });
            http.execute();
        }
    };

    private void ProsesData(JSONObject result) throws JSONException {
        // Only status "000" opens the result screen, carrying eight reply fields. Each field is
        // required, so one missing key throws before startActivity.
        if (result.getString("status").equals("000"))
        {
            Intent intent = new Intent(this, WalletCekStatusTrx_Result.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", result.getString("status"));
            bundle.putString("message", result.getString("message"));
            bundle.putString("nominal", result.getString("nominal"));
            bundle.putString("tanggal", result.getString("tanggal"));
            bundle.putString("sn", result.getString("sn"));
            bundle.putString("trx_id", result.getString("trx_id"));
            bundle.putString("tujuan", result.getString("tujuan"));
            bundle.putString("group", result.getString("group"));

            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            // Other statuses put the code in the dialog title; for example, status "01" gives
            // "Informasi 01" above the server's message.
            GlobalVar.Dialog(this,"Informasi " +result.getString("status"), result.getString("message"));
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.wallet_mutasi;
    }
}
