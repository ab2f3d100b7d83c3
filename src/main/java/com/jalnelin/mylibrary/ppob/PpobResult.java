/*
 * Shows the receipt of a finished payment and lets the user share it, using extras sent by
 * PpobConfirm. getInfo turns a Bundle into the receipt text, and that same text is used on screen,
 * for sharing and by PrintData. PrintData frames the text and sends it to a Bluetooth printer.
 */
package com.jalnelin.mylibrary.ppob;

import android.annotation.SuppressLint;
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

public class PpobResult extends BaseActivity {
    /**
     * These are copied from the extras, but the receipt text is built by getInfo straight from the
     * Bundle.
     */
    private String idpel, nama, bill_status,outlet,bill_period,rp_tag,total,admin,saldo,daya, tanggal,title,serial;
    private int jenis;
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getIntent().getExtras();
        // jenis 2, a transfer, hides the print/share button.
        jenis = intent.getInt("jenisnya",1);
        idpel = intent.getString("idpel");
        outlet = intent.getString("outlet");
        saldo = intent.getString("saldo");
        serial = intent.getString("no_reff");
        nama = intent.getString("nama_pel");
        tanggal = intent.getString("date_time");
        bill_period = intent.getString("bill_period");
        bill_status = intent.getString("bill_status");
        rp_tag = intent.getString("rp_tag");
        total = intent.getString("total_tag");
        admin = intent.getString("admin");
        daya = intent.getString("daya");
        title = intent.getString("title");
        SetTitle(title);

        // "CA" is passed as getInfo's second argument, which is right-justified against date_time
        // on the first line.
        final String  text = getInfo(getIntent().getExtras(), "CA");
        TextView tv = findViewById(R.id.info);
        // The padding in getInfo assumes every character has the same width, so this font keeps
        // the columns lined up.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
        tv.setTypeface(tf);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(17);
        tv.setText(text);
        Button btnPrint = findViewById(R.id.btnPrint);
        Button btnCancel = findViewById(R.id.btnFinish);
        if(jenis==2)
            btnPrint.setVisibility(View.GONE);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares the same text that is shown on screen.
                GlobalVar.SharedReport(v.getContext(), title, text);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the 32-column receipt. String concatenation turns a missing value into the text
     * "null", except where a line is skipped on purpose; a missing No Reff is left blank.
     */
    static String getInfo(Bundle message, String jenis) {
        String info = "";
        // Date on the left, the second argument on the right, padded to the full receipt width.
        info += Util.nameLeftValueRightJustify(message.getString("date_time"), jenis, Printer.RECEIPT_WIDTH) + "\n\n";
        info += message.getString("title");
        info += "\n";
        info += "Id Pel     : " + message.getString("idpel") + "\n";
        info += "Nama       : " + message.getString("nama_pel") + "\n\n";
        // The Daya line is left out when it is absent, and Std Meter when it is absent or "-".
        if(message.getString("daya") != null)
            info += "Daya       : " + message.getString("daya") + "\n";
        if(message.getString("std_meter") != null && !message.getString("std_meter").equals("-"))
            info += "Std Meter  : " + message.getString("std_meter") + "\n";
        info += "Bln/Thn    : " + message.getString("bill_period") + "\n";
        info += Util.nameLeftValueRightJustify("Rp Tagihan : Rp", message.getString("rp_tag"), Printer.RECEIPT_WIDTH) + "\n";
        // The label "No Reff    : " is 13 characters, so a reference of up to 19 characters fits
        // within 32 columns (13 + 19 = 32). A longer one moves to its own line.
        if(message.getString("no_reff", "").length() < 20)
            info += "No Reff    : "+message.getString("no_reff", "")+"\n";
        else {
            info += "No Reff    : \n";
            // The reference is non-null here, since only a string of 20 or more characters reaches
            // this branch.
            info += message.getString("no_reff") + "\n";
        }
        info += Util.nameLeftValueRightJustify("Admin Bank : Rp", message.getString("admin"), Printer.RECEIPT_WIDTH) + "\n";
        info += Util.nameLeftValueRightJustify("Total Bayar: Rp", message.getString("total_tag"), Printer.RECEIPT_WIDTH);
        info += "\n\n";
        info += "        Terima Kasih\n";
        info += "--------------------------------\n\n\n";
        return info;
    }

    /**
     * Encodes the receipt with getBytes and wraps the whole array in a frame with Util.FramePack
     * using 0x44. It then hands the frame to BluetoothPrinter.send.
     */
    public static void PrintData(Bundle message, String jenis) {
        byte[] totaldata;
        byte[] senddata;
        totaldata = getInfo(message, jenis).getBytes();
        senddata = Util.FramePack((byte) 0x44, totaldata, 0, totaldata.length);
        BluetoothPrinter.send(senddata);
    }

    @Override
    protected int getLayoutResourceId() {
        // print_preview must provide the info, btnPrint and btnFinish views used in onCreate.
        return R.layout.print_preview;
    }
}
