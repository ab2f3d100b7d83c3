/*
 * Shows the result of a successful deposit by copying the nama, nominal and saldo strings written
 * by WalletDeposit into three text views. The button only closes the screen.
 */
package com.jalnelin.mylibrary.cp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;

public class WalletDeposit2 extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_deposit2);

        SetTitle("Deposit");

        // The bundle is the one WalletDeposit.ProsesData fills just before it starts this screen,
        // so it is expected to be present.
        Bundle bundle = getIntent().getExtras();

        TextView txtName = findViewById(R.id.tarifAdult);
        TextView txtNominal = findViewById(R.id.textView2);
        TextView txtSaldo = findViewById(R.id.textView4);

        txtName.setText(bundle.getString("nama"));
        txtNominal.setText(bundle.getString("nominal"));
        txtSaldo.setText(bundle.getString("saldo"));

        Button btn = findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v)
            {
                // WalletDeposit has already finished, so closing here leaves both deposit screens.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.wallet_deposit2;
    }
}
