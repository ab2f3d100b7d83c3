/*
 * Complaint form. An optional "msg" extra pre-fills the text field, and the button sends that text
 * as the "info" parameter under Command.CMD_Complain. A "000" reply opens a dialog that cannot be
 * cancelled, and its OK button closes the screen. Other statuses, parse errors and failures show a
 * GlobalVar.Dialog and keep the form open, so it can be sent again.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class WalletComplain extends BaseActivity
{
    private EditText info;
    private Button proses;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // An intent with no extras has no bundle: no title, and the field keeps its text.
        Bundle bundle = getIntent().getExtras();
        // getStringExtra reads the intent directly, so this call does not depend on the bundle
        // checked below.
        SetTitle(getIntent().getStringExtra("Title"));

        info = findViewById(R.id.infoComplain);

        if(bundle != null)
        {
            String msg = bundle.getString("msg");
            if(msg != null && msg.isEmpty() == false)
            {
                info.setText(msg);
            }
        }

        proses = findViewById(R.id.btnProses);
        proses.setOnClickListener(onProtes);
    }

    /**
     * This listener is created during construction, before onCreate assigns info. It only reads
     * info inside onClick, which runs after the view lookup.
     */
    private View.OnClickListener onProtes = new View.OnClickListener()
    {
        @Override
        @SuppressLint("NewApi")
        public void onClick( final View v )
        {
            // Only emptiness is checked, so text made only of spaces passes and is sent.
            if(info.getText().toString().isEmpty())
            {
                GlobalVar.Dialog(WalletComplain.this,"Error", "Pesan komplain harus diisi");
                return;
            }

            // A new client is built on each click, so every press sends a separate request.
            AsynHttpClient http = new AsynHttpClient( v.getContext(), Command.CMD_Complain );
            http.AddParam("info", info.getText().toString());
            http.setDataListener(new AsynHttpClient.DataListener() {
                @Override
                public void onSuccess( JSONObject result )
                {
                    try
                    {
                        if(result.getString("status").equals("000"))
                        {
                            // With setCancelable(false), neither the back key nor an outside touch
                            // dismisses the dialog. OK is the only way out, and it calls finish().
                            new AlertDialog.Builder(WalletComplain.this)
                                    .setTitle("Informasi")
                                    .setMessage(result.getString("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            finish();
                                        }
                                    }).show();
                        }
                        else
                        {
                            GlobalVar.Dialog(WalletComplain.this,"Informasi", result.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply missing status or message shows the parse error text and leaves
                        // the form as it is.
                        GlobalVar.Dialog(WalletComplain.this,"Informasi", e.getMessage());
                    }
                }

                @Override
                public void onFailed( String result )
                {
                    GlobalVar.Dialog(WalletComplain.this,"Error", result);
                }
            });
            http.execute();
        }
    };

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.wallet_complain;
    }
}
