/*
 * Looks up a transaction by the payment id the user types in and prints its receipt text directly
 * to the Bluetooth printer. button1 checks the input and sends the lookup. ProsesData then takes
 * the first "transaksi status" entry and passes its "private data" to Cetak. Cetak turns the "|"
 * separators into line breaks and sends the text in a 24px left-aligned font. button2 only writes
 * a fixed sample receipt to the console and then closes the screen.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesawatCheck extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHeading("Tiket Pesawat");
		
		// Final so the click listener can read the field's current text on every click.
		final EditText e = this.findViewById(R.id.editText1);

		Button b = this.findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected. Input made only of spaces is sent as
				// it is.
				if (e.getText().toString().isEmpty()) {
					GlobalVar.Dialog(v.getContext(), "Error", "Id Pembayaran harus diisi");
				} else {
					AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_Airplane);
					http.AddConfirm(4);
					// The id is read from the field again at click time, not when the screen was
					// created.
					http.AddParam("id_payment", e.getText().toString());
					http.setDataListener(new AsynHttpClient.DataListener() {
						
						@Override
						public void onSuccess(JSONObject result) {
							ProsesData(result);
						}
						
						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(PesawatCheck.this, "Error", result);
						}

					});
					http.execute();
				}
			}
		});
		
		
		b = this.findViewById(R.id.button2);
		b.setOnClickListener(new View.OnClickListener() {
			
			// Writes a sample receipt to the console line by line, then closes the screen.
			@Override
			public void onClick(View v) {
				String sample = "               BUKTI PEMBAYARAN RESERVASI TIKET PESAWAT||AIRLINE      : GARUDA INDONESIA                 KODE BOOKING : ||GA 400      CGK  -DJB   22JAN 05:40-08:45 |||NAMA PENUMPANG                        BIAYA|1.Mr. Tutupen 0 Botolmu 0             TOTAL TARIF : Rp       9.298.000|2.Mr. Tutupen 1 Botolmu 1             SERVICE FEE : Rp          10.000|3.Mr. Tutupen 2 Botolmu 2             ASURANSI    : Rp >>>.>>>.>>>.>>0|4.Mr. Tutupen 3 Botolmu 3             TOTAL BAYAR : Rp >>>.>>>.>>>.>>0|5.Mstr. Tutupen 0 Oplosane 0|6.Mstr. Tutupen 1 Oplosane 1||119          STRUK INI HARUS DITUKARKAN DENGAN TIKET DI BANDARA|             PALING LAMBAT 120 MENIT SEBELUM KEBERANGKATAN";
				// The pipe must be escaped because split takes a regex. An unescaped "|" is an
				// empty alternation, which would split the string between every character.
				String lines[] = sample.split("\\|");
				for (int i=0;i<lines.length;i++) {
					String c = lines[i].trim();
			        System.out.println(c);
				}
				finish();
			}
		});
		
	}

	/**
	 * A non-ok status shows the server's "message". An ok status with an empty "transaksi status"
	 * array shows nothing and prints nothing.
	 */
	private void ProsesData(JSONObject result) {
		JSONObject obj;
		JSONArray arr;
		
		try {
			if(result.getString("status").equalsIgnoreCase("ok")) {
				arr = result.getJSONArray("transaksi status");
				if (arr.length() > 0) {
					obj = (JSONObject) arr.get(0);
					Bundle bundle = new Bundle();
					bundle.putString("id payment", obj.getString("id_payment"));
					bundle.putString("private data", obj.getString("private data"));
					// This inner catch reports printing failures. JSON errors from the lookups
					// above fall through to the outer catch.
					try {
						Cetak(bundle);
					} catch (Exception e) {
						GlobalVar.Dialog(this, "Error", e.getMessage());
					}
				}
			} else {
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}

	private void Cetak(Bundle b) {
		byte [] header1;
		
		// "private data" must be present, or replace would be called on null. For example, "A|B :
		// 1" becomes "A\nB : 1", and the next line turns it into "A\nB: 1\n\n".
		String msg = b.getString("private data").replace("|", "\n");
		
		// The whole receipt is converted into one byte array and sent to the printer in a single
		// send call.
		header1 = Printer.printfont(msg.replace(" :",":").trim() + "\n\n", FontDefine.FONT_24PX, Printer.Align_LEFT, (byte)0x1a);
		BluetoothPrinter.send(header1);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat5;
	}
	
}
