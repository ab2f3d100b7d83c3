/*
 * Turns a postpaid PLN payment's extras into a fixed-width receipt text, shows it in a preview and
 * offers it for sharing or closing. onCreate reads the extras into fields, sets the title, and
 * builds the preview text with getInfo. The same getInfo text feeds both the preview and the
 * static PrintData. PrintData frames that text and sends it to the Bluetooth printer. It needs
 * only a Bundle with the same keys, so it can be called without this screen.
 */
package com.jalnelin.mylibrary.ppob.pln.pasca;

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

public class PlnPascaResultActivity extends BaseActivity
{
    private String idpel;
    private String nama;
    private String daya;
    private String bill_period;
    private String rp_tag;
    private String admin;
    private String total;
    private String outlet;
    private String saldo;
    private String serial;
    private String tanggal;
    private String title;
    private String bill_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read once here. The key "no_reff" is held as serial, and "nama_pel" and
        // "total_tag" map to nama and total.
        Bundle intent=getIntent().getExtras();
        idpel=intent.getString("idpel");
        outlet=intent.getString("outlet");
        saldo=intent.getString("saldo");
        serial=intent.getString("no_reff");
        nama=intent.getString("nama_pel");
        tanggal=intent.getString("date_time");
        bill_period=intent.getString("bill_period");
        bill_status=intent.getString("bill_status");
        rp_tag=intent.getString("rp_tag");
        total=intent.getString("total_tag");
        admin=intent.getString("admin");
        daya=intent.getString("daya");
        title=intent.getString("title");
        SetTitle(title);

        // "CA" becomes the right-hand text of the receipt's first line, opposite the date.
        String text=getInfo(getIntent().getExtras(),"CA");
        TextView info=findViewById(R.id.info);

        // getInfo lines up columns by padding with spaces to Printer.RECEIPT_WIDTH. The preview
        // therefore uses the font loaded from assets rather than the default.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
        info.setTypeface(tf);
        info.setTextColor(Color.BLACK);
        info.setTextSize(17);
        info.setText(text);

        Button btnPrint=findViewById(R.id.btnPrint);
        Button btnCancel=findViewById(R.id.btnFinish);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same string shown in the preview is passed on, so the shared report matches
                // the screen exactly.
                GlobalVar.SharedReport(v.getContext(),title,text);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected int getLayoutResourceId(){
        return R.layout.print_preview;
    }

    /**
     * Builds the receipt one line at a time. Util.nameLeftValueRightJustify puts a label on the
     * left and a value on the right within Printer.RECEIPT_WIDTH. A missing value is appended as
     * the text "null" by string concatenation, except in the rows that check for it.
     */
    static String getInfo(Bundle bundle,String jenis)
    {
        String str="";
        str+=Util.nameLeftValueRightJustify(bundle.getString("date_time"), jenis, Printer.RECEIPT_WIDTH)+"\n\n";
        str+=(bundle.getString("title"));
        str+="\n";
        str+="Id Pel     : "+bundle.getString("idpel")+"\n";
        str+="Nama       : "+bundle.getString("nama_pel")+"\n\n";
        // The Daya row appears only when that key is present and non-null.
        if(bundle.getString("daya")!=null)
        {
            str+="Daya       : "+bundle.getString("daya")+"\n";
        }
        try
        {
            // Left out when std_meter is absent or "-".
            if(bundle.getString("std_meter")!=null && !bundle.getString("std_meter").equals("-"))
            {
                str+="Std Meter  : "+bundle.getString("std_meter")+"\n";
            }
        }
        catch (NullPointerException ex)
        {
            str+="Std Meter  : -\n";
        }

        str+="Bln/Thn    : "+bundle.getString("bill_period")+"\n";
        str+=Util.nameLeftValueRightJustify("Rp Tagihan : Rp", bundle.getString("rp_tag"), Printer.RECEIPT_WIDTH)+"\n";
        try
        {
            // The default "" keeps an absent reference from being null. The row then shows an
            // empty value.
            String reff=bundle.getString("no_reff","");
            // A reference under 20 characters, e.g. 12, stays on the label row. One of 20 or more
            // goes on its own next line, so it isn't cut at the receipt width.
            if(reff.length()<20)
            {
                str+="No Reff    : "+reff+"\n";
            }
            else
            {
                str+="No Reff    : "+"\n";
                str+=reff+"\n";
            }
        }
        catch(NullPointerException ex)
        {
            str+="No Reff    : -\n";
        }
        str+=Util.nameLeftValueRightJustify("Admin Bank : Rp", bundle.getString("admin"), Printer.RECEIPT_WIDTH)+"\n";
        str+=Util.nameLeftValueRightJustify("Total Bayar: Rp", bundle.getString("total_tag"), Printer.RECEIPT_WIDTH);
        str+="\n\n        Terima Kasih\n";
        str+="--------------------------------\n\n\n";
        return str;
    }

    public static void PrintData(Bundle bundle,String jenis)
    {
        // The receipt text is turned into bytes with the platform default charset. Util.FramePack
        // wraps the whole array after the command byte 'D' before it is sent.
        byte[] totaldata=getInfo(bundle, jenis).getBytes();
        byte[] senddata= Util.FramePack((byte) 'D',totaldata,0,totaldata.length);
        BluetoothPrinter.send(senddata);
    }


}
