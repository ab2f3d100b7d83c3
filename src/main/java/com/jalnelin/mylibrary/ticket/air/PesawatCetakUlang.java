/*
 * Lists the flight schedules handed in by the launching screen and lets the user reprint one
 * transaction's receipt. Tapping a row asks for confirmation, and confirming sends that row's id
 * as id_payment with check=1 to the airplane command. On an "ok" reply the first payment entry's
 * "private data" text goes to PrintTiket for printing. A non-ok status, a JSON parsing error or a
 * transport failure each shows an error dialog instead.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesawatCetakUlang extends BaseActivity {

	/**
	 * Adapter over aJadwal. Both share one list, so a ListView position indexes aJadwal directly.
	 */
	AdapterJadwal msgJadwal;
	ArrayList<Jadwal> aJadwal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHeading("Tiket Pesawat");

		// The launching intent must carry the list under "schedule". getExtras() returns null when
		// there are no extras, and the cast to ArrayList<Jadwal> is unchecked.
		aJadwal = (ArrayList<Jadwal>) getIntent().getExtras().getSerializable("schedule");
		msgJadwal = new AdapterJadwal(this, R.layout.list_item_jadwal, aJadwal);

		ListView lv = findViewById(R.id.listView1);
		lv.setAdapter(msgJadwal);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// Captured as final so the dialog's button listener can still use it after this
				// method returns.
				final String ids = aJadwal.get(pos).getId();

				// The positive button, labelled "Batal", only dismisses the dialog. The negative
				// button, labelled "Cetak", starts the reprint request.
				new AlertDialog.Builder(v.getContext()).setTitle("Informasi").setMessage("Cetak Transaksi Id " + ids + " ?")
						.setPositiveButton("Batal", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						}).setNegativeButton("Cetak", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								go_request(ids);
							}
						}).show();

			}
		});

	}

	void go_request(String ids) {
		AsynHttpClient http = new AsynHttpClient(this, Command.CMD_Airplane);
		http.AddConfirm(5);
		http.AddParam("check", "1");
		http.AddParam("id_payment", ids);
		http.setDataListener(new AsynHttpClient.DataListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (result.getString("status").equalsIgnoreCase("ok")) {
						Bundle bundle = new Bundle();
						// "payment" is read as a string and parsed again as a JSON array. Only
						// element 0 is used, and an empty array ends the call silently.
						JSONArray arr = new JSONArray(result.getString("payment"));
						if (arr.length() > 0) {
							JSONObject obj = (JSONObject) arr.get(0);
							// "id payment" is stored in the bundle, but Cetak reads only "private
							// data".
							bundle.putString("id payment", obj.getString("id_payment"));
							bundle.putString("private data", obj.getString("private data"));
							Cetak(bundle);
						}
					} else {
						GlobalVar.Dialog(PesawatCetakUlang.this, "Error", result.getString("message"));
					}
				} catch (JSONException ee) {
					GlobalVar.Dialog(PesawatCetakUlang.this, "Error", ee.getMessage());
				}
			}

			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(PesawatCetakUlang.this, "Error", result);
			}

		});
		http.execute();
	}

	/**
	 * Hands the receipt text to PrintTiket and prints it synchronously. Any exception it throws is
	 * not caught here.
	 */
	void Cetak(Bundle bundle) {
		PrintTiket tiket = new PrintTiket(bundle.getString("private data"));
		tiket.PrintData();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat7;
	}

}
