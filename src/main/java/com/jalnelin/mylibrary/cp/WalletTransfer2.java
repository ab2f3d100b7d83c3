/*
 * Shows the details the server returned for a pending transfer and, when the process button is
 * pressed, sends the same CMD_TransferBalance command again with confirm flag 1 to carry it out.
 * The destination and amount are read back from the extras WalletTransfer filled in, not typed
 * again, and the PIN comes the same way. A "000" reply closes this screen and opens
 * WalletTransfer3 with whichever receipt fields the reply holds; any other status shows its
 * message in a dialog.
 */
package com.jalnelin.mylibrary.cp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransfer2 extends BaseActivity {
    /**
     * PIN typed on the previous screen, read from the "pin" extra in onCreate and sent with the
     * confirming request.
     */
    String pin;
    /**
     * Kept as a field so the click handler can later read "dest" and "nominal" from the same
     * extras.
     */
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle("Transfer");


        final TextView nominal = findViewById(R.id.txtNominal);
        final TextView saldo = findViewById(R.id.txtSaldo);
        TextView info = findViewById(R.id.txtInfo);
        TextView dest = findViewById(R.id.txtToHp);
        TextView mname = findViewById(R.id.txtMmberName);
        TextView dname = findViewById(R.id.txtMemDest);

        // The intent must have extras; a single key that is missing only shows as empty text,
        // because getString returns null for it.
        extras = getIntent().getExtras();

        nominal.setText(extras.getString("nominal"));
        saldo.setText(extras.getString("saldo"));
        info.setText(extras.getString("info"));
        dest.setText(extras.getString("dest"));
        mname.setText(extras.getString("mem_name"));
        dname.setText(extras.getString("dest_name"));
        pin = extras.getString("pin");

        Button btn = findViewById(R.id.btnProcess);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_TransferBalance);
                http.AddConfirm(1);
                // msisdn here is the "dest" value from the first reply, not the text of
                // WalletTransfer's number field.
                http.AddParam("msisdn", extras.getString("dest"));
                http.AddParam("nominal", extras.getString("nominal"));
                http.AddParam("pin", pin);

                http.setDataListener(new AsynHttpClient.DataListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            ProsesData(result);
                        } catch (JSONException e) {
                            GlobalVar.Dialog(WalletTransfer2.this, "Informasi", e.getMessage());

                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        GlobalVar.Dialog(WalletTransfer2.this, "Error", result);
                    }
                });

                http.execute();
            }
        });
    }

    /**
     * On "000", each receipt field is copied only when the reply has it and it is not JSON null,
     * so WalletTransfer3 finds null for the others. A reply with any other status must carry
     * "message", or getString throws and the caller shows the exception text.
     */
    private void ProsesData(JSONObject result) throws JSONException {
        if (result.getString("status").equals("000")) {
            // finish() only marks this screen to close, so the intent below is still built and
            // started; leaving WalletTransfer3 does not return to this confirmation.
            finish();
            Intent i = new Intent(this, WalletTransfer3.class);
            // WalletTransfer3 uses this both as its screen title and as the heading line of the
            // receipt.
            i.putExtra("title", "Transfer Deposit");
            if (!result.isNull("message")) {
                i.putExtra("message", result.getString("message"));
            }
            if (!result.isNull("nominal")) {
                i.putExtra("nominal", result.getString("nominal"));
            }
            if (!result.isNull("saldo")) {
                i.putExtra("saldo", result.getString("saldo"));
            }
            if (!result.isNull("info")) {
                i.putExtra("info", result.getString("info"));
            }
            if (!result.isNull("dest")) {
                i.putExtra("dest", result.getString("dest"));
            }
            if (!result.isNull("dest_name")) {
                i.putExtra("dest_name", result.getString("dest_name"));
            }
            if (!result.isNull("mem_name")) {
                i.putExtra("mem_name", result.getString("mem_name"));
            }
            if (!result.isNull("date_time")) {
                i.putExtra("date_time", result.getString("date_time"));
            }
            if (!result.isNull("dest_balance")) {
                i.putExtra("dest_balance", result.getString("dest_balance"));
            }

            startActivity(i);
        } else {
            GlobalVar.Dialog(this, "Informasi", result.getString("message"));
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.wallet_transferconfirm;
    }

}
