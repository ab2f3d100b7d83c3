/*
 * Shows a fixed-width text receipt for a finished payment and offers to share it, and also sends
 * the same receipt to a Bluetooth printer. onCreate builds the text from its intent extras with
 * code CA and renders it in the font loaded from fonts/cour.ttf. It hands the same string to
 * GlobalVar.SharedReport when Print is tapped. The static PrintData builds the text with a code
 * the caller gives, frames its bytes with Util.FramePack and sends them with
 * BluetoothPrinter.send.
 */
package com.jalnelin.mylibrary.ppob.pdam;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.printer.Util;

public class PdamResult extends BaseActivity {
    private String title;
    @Override
    protected int getLayoutResourceId(){
        return R.layout.print_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle intent = getIntent().getExtras();
        title = intent.getString("title");
        SetTitle(title);

        final String text = getInfo(intent, "CA");

        TextView info = findViewById(R.id.info);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
        
        info.setTypeface(tf);
        info.setTextColor(Color.BLACK);
        info.setTextSize(17);

        info.setText(text);

        Button btnPrint = findViewById(R.id.btnPrint);
        Button btnCancel = findViewById(R.id.btnFinish);

        btnPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text shared here is the same text shown on screen.
                GlobalVar.SharedReport(v.getContext(), title, text);
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * Builds the receipt line by line from bundle keys; a missing key is concatenated as the text
     * null, e.g. a reply without no_reff prints null on the reference line. The first line passes
     * date_time and the jenis code to Util.nameLeftValueRightJustify with Printer.RECEIPT_WIDTH.
     */
    private static String getInfo(Bundle bundle, String jenis){
        String receiptBody = "";

        receiptBody += Util.nameLeftValueRightJustify(bundle.getString("date_time"), jenis, Printer.RECEIPT_WIDTH) + "\n";
        receiptBody += bundle.getString("title") + "\n\n";
        receiptBody += "Id Pel     : " + bundle.getString("idpel") + "\n";
        receiptBody += "Nama       : " + bundle.getString("nama_pel") + "\n\n";
        receiptBody += "Bln/Thn    : " + bundle.getString("bill_period") +"\n";
        receiptBody += Util.nameLeftValueRightJustify("Rp Tagihan : Rp", bundle.getString("rp_tag"), Printer.RECEIPT_WIDTH) + "\n";
        receiptBody += "No Reff    : \n";
        receiptBody += bundle.getString("no_reff") + "\n";
        receiptBody += Util.nameLeftValueRightJustify("Admin Bank : Rp", bundle.getString("admin"), Printer.RECEIPT_WIDTH) + "\n";
        receiptBody += Util.nameLeftValueRightJustify("Total Bayar: Rp", bundle.getString("total_tag"), Printer.RECEIPT_WIDTH);

        receiptBody += "\n\n        Terima Kasih\n";
        receiptBody += "--------------------------------\n\n\n";


        return receiptBody;
    }

    public static void PrintData(Bundle bundle, String jenis) {

        byte[] totaldata;
        // getBytes() encodes with the platform default charset.
        totaldata = getInfo(bundle, jenis).getBytes();

        byte[] senddata = Util.FramePack((byte) 68, totaldata, 0, totaldata.length);
        BluetoothPrinter.send(senddata);
    }

}
