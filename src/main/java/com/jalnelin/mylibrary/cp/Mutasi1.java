/*
 * Builds the transaction history screen from a JSON string passed in the launching intent's
 * "mutasi" extra. onCreate parses that string's "mutasi" array into MutasiData rows and hands them
 * to a MutasiAdapter on the list view. When no row was parsed, it shows a dialog that closes the
 * screen.
 */
package com.jalnelin.mylibrary.cp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mutasi1 extends BaseActivity
{

    ListView msgList;
    List<MutasiData> mutasi = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SetTitle("Mutasi");

        msgList = findViewById(R.id.listView1);
        String response = getIntent().getExtras().getString("mutasi");

        try {
            JSONObject j = new JSONObject(response);
            // A missing key or wrong type in any entry throws JSONException, which ends the loop.
            // Rows added before that stay in the list and are still shown.
            JSONArray arr=j.getJSONArray("mutasi");
            for(int i = 0; i < arr.length(); i++)
            {
                JSONObject o = arr.getJSONObject(i);
                MutasiData data = new MutasiData();
                data.credit = o.getString("credit");
                data.debit = o.getString("debit");
                data.dest = o.getString("dest");
                data.print = o.getString("print");
                data.produk = o.getString("produk");
                data.trx_id = o.getString("trx_id");
                data.trx_status = o.getString("trx_status");
                data.trx_ts = o.getString("trx_ts");
                // isNull is true for an absent key as well as a JSON null, so either case becomes
                // an empty string and the row shows "SN:" with nothing after it.
                if (o.isNull("ref_num"))
                {
                    data.sn = "";
                }
                else
                {
                    data.sn = o.getString("ref_num");
                }
                mutasi.add(data);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        msgList.setAdapter(new MutasiAdapter(mutasi, this));
        // An empty result leaves the user with a notice that cannot be cancelled and whose only
        // button finishes the activity. This happens for an empty array and also when parsing
        // fails on the first entry.
        if (mutasi.size() == 0)
        {
            new AlertDialog.Builder(this)
                    .setTitle("Pemberitahuan")
                    .setMessage("Data tidak tersedia")
                    .setCancelable(false)
                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mutasi1;
    }
}
