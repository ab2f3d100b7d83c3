/*
 * Shows a finished transaction from the intent extras and, on Print, builds a receipt as printer
 * byte data and sends it over Bluetooth before closing. A subindex of 0 switches the receipt title
 * to PLN token and adds kWh, PPJ, PPN and admin lines, which are read from the intent only in that
 * case.
 */
package com.jalnelin.mylibrary.pulsa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.printer.Util;

public class PulsaResult extends BaseActivity {
    private String no_trx;
    private String outlet;
    private String tujuan;
    private String serial;
    private String nominal;
    private String group;
    private String tanggal;
    private String ket;
    private String kwh;
    private String ppj;
    private String ppn;
    private String adm;
    private int hrgJual;
    private int subIndex;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        no_trx = GlobalVar.getString(intent, "trx_id");
        outlet = GlobalVar.getString(intent, "outlet");
        tujuan = GlobalVar.getString(intent, "tujuan");
        serial = GlobalVar.getString(intent, "sn");
        nominal = GlobalVar.getString(intent, "nominal");
        group = GlobalVar.getString(intent, "group");
        tanggal = GlobalVar.getString(intent, "tanggal");
        // Defaults to 0 when absent; a value of zero or less leaves the price line off the
        // receipt.
        hrgJual = intent.getIntExtra("hrg_jual", 0);
        ket = GlobalVar.getString(intent, "ket");
        
        subIndex = intent.getIntExtra("subindex", -1);
        // For any other subindex these four stay null, and they are printed only under the same
        // test.
        if (subIndex == 0) {
            kwh = GlobalVar.getString(intent, "kwh");
            ppj = GlobalVar.getString(intent, "ppj");
            ppn = GlobalVar.getString(intent, "ppn");
            adm = GlobalVar.getString(intent, "admin");
        }
        
        SetTitle(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.textView3)).setText(outlet);
        ((TextView) findViewById(R.id.textView5)).setText(tanggal);
        ((TextView) findViewById(R.id.hppel)).setText(group);
        ((TextView) findViewById(R.id.textView9)).setText(nominal);
        ((TextView) findViewById(R.id.textView11)).setText(tujuan);
        ((TextView) findViewById(R.id.textView13)).setText(serial);
        ((TextView) findViewById(R.id.textView15)).setText(no_trx);
        ((TextView) findViewById(R.id.textView17)).setText(ket);

        Button btnPrint = findViewById(R.id.button2);
        Button btnCancel = findViewById(R.id.button1);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "CA" is printed at the right of the date line. The screen closes right after the
                // data is handed to the printer.
                PrintData("CA");
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void PrintData(String jenis) {
    	// The date goes on the left and jenis is pushed to the right, padded to the receipt width.
    	String stanggal = Util.nameLeftValueRightJustify(tanggal, jenis, Printer.RECEIPT_WIDTH) + "\n";
		byte[] header1 = Printer.printfont(stanggal, FontDefine.FONT_24PX, Printer.Align_LEFT);

		String headServer;
		if (subIndex == 0) {
			headServer = "STRUK PLN TOKEN\n";
		} else {
			headServer = "STRUK PEMBELIAN\n";
		}

		// The receipt title uses the taller font and is centred.
		byte[] header3 = Printer.printfont(headServer, FontDefine.FONT_24PX_HEIGHT, Printer.Align_CENTER);

		StringBuilder receiptHeadBuffer0 = new StringBuilder();
    	receiptHeadBuffer0.append("Outlet     : ").append(outlet).append("\n");
    	receiptHeadBuffer0.append("Group      : ").append(group).append("\n");
    	receiptHeadBuffer0.append("Nominal    : ").append(nominal).append("\n");
    	receiptHeadBuffer0.append("Tujuan     : ").append(tujuan).append("\n");
    	receiptHeadBuffer0.append("Trx id     : ").append(no_trx).append("\n");
    	if (subIndex == 0) {
    		receiptHeadBuffer0.append("KWH        : ").append(kwh).append("\n");
    		receiptHeadBuffer0.append("PPJ        : ").append(ppj).append("\n");
    		receiptHeadBuffer0.append("PPN        : ").append(ppn).append("\n");
    		receiptHeadBuffer0.append("Admin      : ").append(adm).append("\n");
    	}
    	receiptHeadBuffer0.append("Keterangan : ").append(ket).append("\n\n");
    	receiptHeadBuffer0.append("No. Reff   : ").append(serial).append("\n\n");
    	// The price line appears only for a positive amount, such as 12000.
    	if (hrgJual > 0) {
    		receiptHeadBuffer0.append("Harga      : ").append(hrgJual).append("\n");
    	}
    	
    	byte[] body1 = Printer.printfont(receiptHeadBuffer0.toString(), FontDefine.FONT_24PX, Printer.Align_LEFT);
    	
        // The date line, the title and the body are copied back to back in that order into one
        // buffer. The offset advances by each block's length.
        byte[] totaldata = new byte[header1.length + header3.length + body1.length];
        int offset = 0;
        System.arraycopy(header1, 0, totaldata, offset, header1.length);
        offset += header1.length;

        System.arraycopy(header3, 0, totaldata, offset, header3.length);
        offset += header3.length;
        System.arraycopy(body1, 0, totaldata, offset, body1.length);
        
        // The whole buffer is wrapped into a single frame by `Util.FramePack` and sent in one
        // call.
        byte[] senddata = Util.FramePack((byte) 68, totaldata, 0, totaldata.length);
        BluetoothPrinter.send(senddata);
    }
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.pulsa_result;
    }
}
