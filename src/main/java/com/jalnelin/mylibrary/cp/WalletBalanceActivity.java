/*
 * Fills the wallet balance screen from the launching intent's extras, one text view per value, and
 * closes on its button; it keeps no state and sends no request of its own.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;

/**
 * Shows the balance bundle built by Main2Activity.ProsesData: name, balance, last and pending
 * bonus and the server message, under the "Title" extra.
 */
public class WalletBalanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate sets the wallet_balance layout, so it must run before any
        // findViewById below.
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        SetTitle(extras.getString("Title"));

        ((TextView) findViewById(R.id.nama)).setText(extras.getString("nama"));
        ((TextView) findViewById(R.id.mem_balance)).setText(extras.getString("mem_balance"));
        ((TextView) findViewById(R.id.last_bonus)).setText(extras.getString("last_bonus"));
        ((TextView) findViewById(R.id.tmp_bonus)).setText(extras.getString("tmp_bonus"));
        ((TextView) findViewById(R.id.message)).setText(extras.getString("message"));

        Button btnClose = findViewById(R.id.btnClose);
        // Closing only finishes this screen and returns to whichever activity launched it.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.wallet_balance;
    }
}
