/*
 * Builds a plain-text receipt from the payment extras, shows it in a monospaced font, and lets the
 * user share it or close the screen. getInfo is static so that doPrint can build the same text
 * from a Bundle and send it to the Bluetooth printer without this screen.
 */
package com.jalnelin.mylibrary.ppob.bpjs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.printer.Util;

import java.util.regex.Pattern;

public class BpjsResult extends BaseActivity {
	@Override
	protected int getLayoutResourceId() { return R.layout.print_preview; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		final String text = getInfo(bundle);
		final String title = bundle.getString("title");			
		setTitle(title);
		
		TextView info = findViewById(R.id.info);
		// The fixed-width font keeps the padded label and value columns aligned.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
		info.setTypeface(tf);
		info.setTextSize(17);
		info.setText(text);	    	 
		
		findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Print button passes the text to GlobalVar.SharedReport, not to doPrint.
				GlobalVar.SharedReport(v.getContext(), title, text);
			}
		});
		
		findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	static String getInfo(Bundle bundle) {
		String info = "";
		// nama and biaya_premi are pipe-separated lists with one entry per member, and each is
		// numbered from 1 in its own loop.
		String[] nama = bundle.getString("nama").split(Pattern.quote("|"));
		String[] premi = bundle.getString("biaya_premi").split(Pattern.quote("|"));
		
		info += "BANK BTN\n";
		info += "EXAMPLE-AGENT - " + bundle.getString("outlet") + "\n\n";
		info += "STRUK PEMBAYARAN BPJS KESEHATAN\n";
		info += "NO REFF    : " + bundle.getString("no_ref") + "\n";
		info += "TANGGAL    : " + bundle.getString("tanggal_pembayaran") + "\n";
		info += "NO VA      : " + bundle.getString("no_va") + "\n";
		info += "NAMA        \n";
		for (int i = 0; i < nama.length; i++) {
			info += "         " + (i + 1) + " : " + nama[i] + "\n";
		}    	
		// This line always shows 0.
		info += Util.nameLeftValueRightJustify("SISA SBLMYA: Rp", "" + 0, Printer.RECEIPT_WIDTH) + "\n";
		info += "PERIODE    : " + bundle.getString("jumlah_bulan") + "\n";
		info += "JUMLAH      \n";
		for (int i = 0; i < premi.length; i++) {
			// Premiums are parsed as int to drop leading zeros, so 0050000 prints as 50000, then
			// padded to width 21 after the index.
			info += "         " + (i + 1) + " " + Util.nameLeftValueRightJustify(": Rp", "" + Integer.parseInt(premi[i]), 21) + "\n";
		}
		info += "\nBPJS KESEHATAN MENYATAKAN STRUK\n";
		info += " INI BUKTI PEMBAYARAN YANG SAH\n\n";    	
		info += Util.nameLeftValueRightJustify("BIAYA ADMIN: Rp", bundle.getString("biaya_admin"), Printer.RECEIPT_WIDTH) + "\n";
		info += Util.nameLeftValueRightJustify("TOTAL BAYAR: Rp", bundle.getString("total"), Printer.RECEIPT_WIDTH) + "\n\n";
		info += bundle.getString("stan") + "\n";
		info += "TERIMA KASIH\n";
		info += "Rincian tagihan dapat diakses\n";
		info += "melalui www.bpjs-kesehatan.go.id\n\n\n";
		return info;
	}
	
	public static void doPrint(Bundle bundle) {    	
        // getBytes uses the platform default charset.
        byte [] senddata = getInfo(bundle).getBytes();		
        BluetoothPrinter.send(senddata);
	}
}
