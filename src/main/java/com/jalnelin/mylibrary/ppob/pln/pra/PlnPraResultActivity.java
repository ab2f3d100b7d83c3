/*
 * Shows a purchase receipt as monospaced text and lets the user share it or close the screen.
 * onCreate copies the transaction fields from the launching intent into the activity's fields,
 * then getInfo turns them into receipt lines, so the fields must be filled before getInfo runs. A
 * subindex of 0 selects the electricity token layout, which adds customer, kWh, tariff and tax
 * lines. The text is built once and is shared by the on-screen preview and the print button.
 */
package com.jalnelin.mylibrary.ppob.pln.pra;

import android.content.Intent;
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

public class PlnPraResultActivity extends BaseActivity{
    private String outlet;
    private String tanggal;
    private String nominal;
    private String kwh;
    private String serial;
    private String tujuan;
    private String no_trx;
    private String ppj;
    private String adm;
    private String ppn;
    private String nama;
    private String gol;

    private String group;
    private String ket;
    private int subIndex;
    private int hrgJual;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.print_preview;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String title=intent.getStringExtra("title");
        no_trx= GlobalVar.getString(intent,"trx_id");
        outlet= GlobalVar.getString(intent,"outlet");
        tujuan= GlobalVar.getString(intent,"tujuan");
        serial= GlobalVar.getString(intent,"sn");
        nominal= GlobalVar.getString(intent,"nominal");
        group= GlobalVar.getString(intent,"group");
        tanggal= GlobalVar.getString(intent,"tanggal");
        hrgJual=intent.getIntExtra("hrg_jual",0);
        ket= GlobalVar.getString(intent,"ket");
        // subIndex defaults to -1 when the extra is absent, so the token-only fields stay null;
        // getInfo prints them only when subIndex is 0.
        subIndex=intent.getIntExtra("subindex",-1);
        if(subIndex==0) {
            kwh= GlobalVar.getString(intent,"kwh");
            gol= GlobalVar.getString(intent,"golongan");
            ppj= GlobalVar.getString(intent,"ppj");
            ppn= GlobalVar.getString(intent,"ppn");
            adm= GlobalVar.getString(intent,"admin");
            nama= GlobalVar.getString(intent,"namapel");
        }
        SetTitle(title);
        // The text is captured once with "CA" as the right-hand tag on the first line, so the
        // preview and the shared report always hold the same content.
        final String text=getInfo("CA");
        Button btnPrint=findViewById(R.id.btnPrint);
        Button btnCancel=findViewById(R.id.btnFinish);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVar.SharedReport(v.getContext(),title,text);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView info = findViewById(R.id.info);
        // A fixed-width Courier face keeps the padded labels such as "Outlet     : " lined up in
        // columns, as they would be on a narrow paper receipt.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
        info.setTypeface(myFont);
        info.setTextColor(Color.BLACK);
        info.setTextSize(17);
        info.setText(text);
    }

    String getInfo(String jenis)
    {
        StringBuilder sb=new StringBuilder();
        // Puts the date on the left and jenis on the right, padded to Printer.RECEIPT_WIDTH so
        // both sit on a single receipt line.
        sb.append(Util.nameLeftValueRightJustify(tanggal,jenis,Printer.RECEIPT_WIDTH)+"\n");
        if(subIndex==0)
            sb.append("STRUK PLN TOKEN"+"\n");
        else
            sb.append("STRUK PEMBELIAN"+"\n");
        sb.append("Outlet     : "+outlet+"\n");
        sb.append("Group      : "+group+"\n");
        sb.append("Nominal    : "+nominal+"\n");
        sb.append("Tujuan     : "+tujuan+"\n");
        sb.append("Trx id     : "+no_trx+"\n");
        if(subIndex==0) {
            sb.append("Nama       : " + nama + "\n");
            sb.append("KWH        : " + kwh + "\n");
            sb.append("Tarif/Daya : " + gol + "\n");
            sb.append("PPJ        : " + ppj + "\n");
            sb.append("PPN        : " + ppn + "\n");
            sb.append("Admin      : " + adm + "\n");
        }
        sb.append("Keterangan : "+ket+"\n\n");
        sb.append("No. Reff   : "+serial+"\n\n");
        // The total line is added only for a positive price; a missing "hrg_jual" extra reads as
        // 0, so the line is left out.
        if(hrgJual>0)sb.append("Total Bayar      : "+hrgJual+"\n\n\n");
        return sb.toString();
    }
    private void PrintData(String text)
    {
        // getBytes uses the platform default charset; the bytes are wrapped by Util.FramePack with
        // the 0x44 byte as the first argument, then passed to BluetoothPrinter.send.
        byte[] totaldata=text.getBytes();
        byte[] senddata= Util.FramePack((byte)0x44, totaldata, 0, totaldata.length);
        BluetoothPrinter.send(senddata);
    }
}
