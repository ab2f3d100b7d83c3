/*
 * Displays a successful status lookup from the intent extras and closes when the confirm button is
 * pressed.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;

public class WalletCekStatusTrx_Result extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle("Status Transaksi");

        // Six of the eight extras put by WalletCekStatusTrx are shown; status and message are
        // carried but not displayed.
        Bundle extras= getIntent().getExtras();
        TextView nominal = findViewById(R.id.textView5);
        TextView tanggal = findViewById(R.id.textView6);
        TextView sn = findViewById(R.id.textView7);
        TextView trx_id = findViewById(R.id.textView8);
        TextView tujuan = findViewById(R.id.textView9);
        TextView group = findViewById(R.id.textView10);

        // getString gives null for a missing key, and a TextView shows null text as empty.
        nominal.setText(extras.getString("nominal"));
        tanggal.setText(extras.getString("tanggal"));
        sn.setText(extras.getString("sn"));
        trx_id.setText(extras.getString("trx_id"));
        tujuan.setText(extras.getString("tujuan"));
        group.setText(extras.getString("group"));

        // Pressing confirm finishes this screen and returns to the lookup form, which stays open
        // below it.
        Button conf = findViewById(R.id.btnConfirm);
        conf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.wallet_status_trx_result;
    }
}
