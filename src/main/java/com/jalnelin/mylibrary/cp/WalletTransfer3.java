/*
 * Turns transfer details from intent extras into receipt text, shows it in a fixed typeface, and
 * offers buttons to share it or close the screen. getInfo builds the text from a Bundle and serves
 * both the on-screen view and PrintData, which sends the same text to a Bluetooth printer.
 */
package com.jalnelin.mylibrary.cp;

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

public class WalletTransfer3 extends BaseActivity {
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        SetTitle(title);

        // "CA" is printed right-justified on the first receipt line, across from the date and
        // time.
        final String text = getInfo(getIntent().getExtras(), "CA");

        TextView info = findViewById(R.id.info);
        // The typeface is loaded from assets/fonts/cour.ttf on every onCreate; createFromAsset
        // throws if that asset is missing.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
        info.setTypeface(tf);
        info.setTextColor(Color.BLACK);
        info.setTextSize(17);
        info.setText(text);

        Button btnPrint = findViewById(R.id.btnPrint);
        Button btnCancel = findViewById(R.id.btnFinish);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalVar.SharedReport(v.getContext(), title, text);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.print_preview;
    }

    /**
     * Labels are padded to one width so the values line up, and a key missing from the bundle
     * prints as the text "null" through string concatenation. The first line puts date_time on the
     * left and jenis on the right, justified to Printer.RECEIPT_WIDTH.
     */
    static String getInfo(Bundle bundle, String jenis) {
        String s = "";

        s += Util.nameLeftValueRightJustify(bundle.getString("date_time"), jenis, Printer.RECEIPT_WIDTH) + "\n\n";
        s += bundle.getString("title");
        s += "\n";
        s += "Member      : " + bundle.getString("mem_name") + "\n\n";
        s += "Dest Member : " + bundle.getString("dest_name") + "\n";
        s += "Nominal     : " + bundle.getString("nominal") + "\n";
        s += "Dest Balance: " + bundle.getString("dest_balance") + "\n";
        s += "\n\n        Terima Kasih\n";
        s += "--------------------------------\n\n\n";
        return s;
    }

    public static void PrintData(Bundle bundle, String jenis) {
        String s = getInfo(bundle, jenis);
        // getBytes() uses the platform default charset; the whole array, from offset 0 to its full
        // length, is wrapped by Util.FramePack before it is sent.
        byte[] totaldata = s.getBytes();
        byte[] senddata = Util.FramePack((byte) 68, totaldata, 0, totaldata.length);
        BluetoothPrinter.send(senddata);
    }
}
