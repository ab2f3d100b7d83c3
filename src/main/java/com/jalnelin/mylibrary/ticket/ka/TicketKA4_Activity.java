/*
 * Shows the outcome of a paid train booking and prints its receipt to a Bluetooth printer.
 * onCreate rebuilds a KA_Payment from the "payment" string extra and stores the sum of the two
 * admin-fee extras in its Admin field. It then fills the passenger rows, the departure section,
 * the optional return section and the price fields, and turns the layout's buttons into print and
 * done actions. The static cetak builds the receipt text from a KA_Payment, renders four blocks
 * with Printer.printfont, joins their bytes in order and passes them to BluetoothPrinter.send. It
 * reads no instance fields, so TicketKAList1_Activity calls it directly.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Payment;

public class TicketKA4_Activity extends BaseActivity {

	/**
	 * Admin fee of the outbound leg, read from the "DepartAdmin" extra; with ReturnAdmin it makes
	 * up pay.Admin.
	 */
	private double DepartAdmin;
	private double ReturnAdmin;
	/**
	 * Kept as a field so the print button's listener, which runs after onCreate returns, can hand
	 * the same payment to cetak.
	 */
	private KA_Payment pay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHeading("Kereta Api - Pembayaran Berhasil");
		// Any exception in this set-up, such as a missing extra, an unparsable payment or an
		// absent view, is only logged, so the screen can stay partly filled.
		try
		{
			Bundle bd = getIntent().getExtras();
			pay = new KA_Payment(bd.getString("payment"));
			DepartAdmin = bd.getDouble("DepartAdmin");
			ReturnAdmin = bd.getDouble("ReturnAdmin");
			// The receipt fee is the sum of both legs, e.g. 7500 + 7500 gives Admin 15000;
			// Bundle.getDouble yields 0.0 for an absent key, so a one-way booking without
			// "ReturnAdmin" adds nothing.
			pay.Admin = DepartAdmin + ReturnAdmin;
			LinearLayout linfo = findViewById(R.id.LInfo);
			// The info block is hidden on this confirmation screen, as the seat-change button is
			// further down.
			linfo.setVisibility(View.GONE);
			LinearLayout lPenumpang = findViewById(R.id.lPenumpang);
			// One horizontal row per passenger with four cells: pass_type, name, hp and id_card.
			// Weight 1 on each cell's params makes the four share the row width evenly.
			for(int i = 0; i< pay.passengers.size();i++)
			{
				LinearLayout lpDetail = new LinearLayout(this);
				TextView t = new TextView(this);
				t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT,1f));
				t.setText(pay.passengers.get(i).pass_type);
				lpDetail.addView(t);
				t = new TextView(this);
				t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT,1f));
				t.setText(pay.passengers.get(i).name);
				lpDetail.addView(t);
				t = new TextView(this);
				t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT,1f));
				t.setText(pay.passengers.get(i).hp);
				lpDetail.addView(t);
				t = new TextView(this);
				t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT,1f));
				t.setText(pay.passengers.get(i).id_card);
				lpDetail.addView(t);
				lPenumpang.addView(lpDetail);
			}
			((TextView)findViewById(R.id.textView28)).setText(pay.schedule.depart.book_code);
			((TextView)findViewById(R.id.textView29)).setText(pay.schedule.depart.num_code);
			((TextView)findViewById(R.id.textView30)).setText(pay.schedule.depart.train_no +
					"."+pay.schedule.depart.train_name+"/"+pay.schedule.depart.Class+"/"+pay.schedule.depart.sub_class);
			((TextView)findViewById(R.id.textView31)).setText(pay.schedule.depart.from+"->"+
					pay.schedule.depart.to+", "+pay.schedule.depart.ETD+", "+pay.schedule.depart.DD);
			((TextView)findViewById(R.id.textView32)).setText(pay.schedule.depart.from+"<-"+
						pay.schedule.depart.to+", "+pay.schedule.depart.ETA+", "+pay.schedule.depart.AD);
			// Seats are joined as wagon_code-wagon_no/row+col with a comma after each, and the
			// final comma is cut off; e.g. seats (EKS,1,5,A) and (EKS,1,5,B) give
			// "EKS-1/5A,EKS-1/5B".
			String s = "";
			for(int i = 0; i<pay.schedule.depart.seat.size(); i++)
			{
				s = s + pay.schedule.depart.seat.get(i).wagon_code + "-"+pay.schedule.depart.seat.get(i).wagon_no
						+"/"+pay.schedule.depart.seat.get(i).seat_row+pay.schedule.depart.seat.get(i).seat_col+",";
			}
			((TextView)findViewById(R.id.textView33)).setText(s.substring(0,s.length()-1));
			// The return section is filled only when the schedule has a return leg; otherwise the
			// whole lPulang block is hidden. Errors inside it are swallowed by the inner catch, so
			// the price fields below are still set.
			if(pay.schedule.Return != null)
			{
				try
				{
					((TextView)findViewById(R.id.textView34)).setText(pay.schedule.Return.book_code);
					((TextView)findViewById(R.id.textView35)).setText(pay.schedule.Return.num_code);
					((TextView)findViewById(R.id.textView36)).setText(pay.schedule.Return.train_no +
							"."+pay.schedule.Return.train_name+"/"+pay.schedule.Return.Class+"/"+pay.schedule.Return.sub_class);
					((TextView)findViewById(R.id.textView37)).setText(pay.schedule.Return.from+"->"+
							pay.schedule.Return.to+", "+pay.schedule.Return.ETD+", "+pay.schedule.Return.DD);
					((TextView)findViewById(R.id.textView38)).setText(pay.schedule.Return.from+"<-"+
							pay.schedule.Return.to+", "+pay.schedule.Return.ETA+", "+pay.schedule.Return.AD);
					s = "";
					for(int i = 0; i<pay.schedule.Return.seat.size(); i++)
					{
						s = s + pay.schedule.Return.seat.get(i).wagon_code + "-"+pay.schedule.Return.seat.get(i).wagon_no
								+"/"+pay.schedule.Return.seat.get(i).seat_row+pay.schedule.Return.seat.get(i).seat_col+",";
					}
					((TextView)findViewById(R.id.textView39)).setText(s.substring(0,s.length()-1));
				}
				catch(Exception ee){}
			}else	((LinearLayout)findViewById(R.id.lPulang)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView40)).setText(""+pay.price.ticket_price);
			((TextView)findViewById(R.id.textView41)).setText(""+pay.price.agent_comission);
			((TextView)findViewById(R.id.textView42)).setText(""+pay.price.agent_price);
			((TextView)findViewById(R.id.textView43)).setText(""+pay.price.discount);
			((TextView)findViewById(R.id.textView44)).setText(""+pay.price.agent_asuransi);
			((TextView)findViewById(R.id.textView45)).setText(""+pay.price.komisi_asuransi);
			// The pay button is reused as the print action: it prints, reports RESULT_OK and
			// closes the screen.
			Button btn = findViewById(R.id.btnBayar);
			btn.setText("Cetak");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					cetak(pay);
					setResult(RESULT_OK);
					finish();
				}
			});
			// "Selesai" closes with the same RESULT_OK as printing, but without printing.
			Button btnCancel = findViewById(R.id.btnCancel);
			btnCancel.setText("Selesai");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					setResult(RESULT_OK);
					finish();
				}
			});
			Button btnSeat = findViewById(R.id.btnCSeat);
			btnSeat.setVisibility(View.GONE);
			
		}
		catch(Exception e){Log.e("TicketKA4", String.valueOf(e));}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen started with request code 1 that returns RESULT_OK closes this screen as
		// well.
		if(requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back reports RESULT_CANCELED, so the caller sees a different result than after either
		// button. False is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		return false;
	}
	
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_kereta_3;
	}
	/**
	 * Builds and prints the receipt for p and does nothing for null. The whole receipt goes out in
	 * one byte array, so the blocks print in this order: heading, booking details, costs, footer
	 * note.
	 */
	public static void cetak(KA_Payment p)
	{
		if (p == null)
			return;
		
		String receiptHead="Reservasi Tiket KA";
		StringBuilder sb=new StringBuilder();
			sb.append("\nDEPARTURE\n");
			String asal="";
			String tuju="";
			// Station names are looked up by the ticket's own station ids in TicketKA_Activity's
			// static list. If an id matches none, its line shows only the schedule code. Otherwise
			// the name is followed by a comma and then the code.
			for (Station stt : TicketKA_Activity.listStation) {
				if(stt.getStationId().equals(p.schedule.depart.from))
					asal=stt.getStationName()+",";
				if(stt.getStationId().equals(p.schedule.depart.to))
					tuju=stt.getStationName()+",";
			}
			// Each label is padded to 13 characters before its colon so the values line up in one
			// column. The train-name line below uses 14 spaces to start under them.
			sb.append("Kode Booking :"+p.schedule.depart.book_code +"\n");
			sb.append("No/Nama KA   :"+p.schedule.depart.train_no +"\n");
			sb.append("              "+p.schedule.depart.train_name+"\n");
			sb.append("Kelas        :"+p.schedule.depart.Class+"/"+p.schedule.depart.sub_class +"\n");
			sb.append("Dari Stasiun :"+asal+p.schedule.depart.from+"\n");
			sb.append("Tujuan       :"+tuju+p.schedule.depart.to+"\n");
			sb.append("Tgl Berangkat:"+p.schedule.depart.DD+","+p.schedule.depart.ETD +"\n");
			sb.append("Tgl Tiba     :"+p.schedule.depart.AD+","+p.schedule.depart.ETA +"\n");
			sb.append("No Kursi     :"+"\n");
			// Same seat format as on screen, but separated by ", ", so two characters are trimmed
			// from the end, e.g. "EKS-1/5A, EKS-1/5B".
			String s = "";
			for(int i = 0; i<p.schedule.depart.seat.size(); i++)
			{
				s = s + p.schedule.depart.seat.get(i).wagon_code + "-"+p.schedule.depart.seat.get(i).wagon_no
						+"/"+p.schedule.depart.seat.get(i).seat_row+p.schedule.depart.seat.get(i).seat_col+", ";
			}
			sb.append(s.substring(0,s.length()-2)+"\n");
			
		// The return block repeats the departure fields. Its station lines print only the schedule
		// codes, without the name lookup.
		if(p.schedule.Return != null)
		{
			sb.append("\nRETURN\n");
			sb.append("Kode Booking :"+p.schedule.Return.book_code +"\n");
			sb.append("No/Nama KA   :"+p.schedule.Return.train_no +"\n");
			sb.append("              "+p.schedule.Return.train_name+"\n");
			sb.append("Kelas        :"+p.schedule.Return.Class+"/"+p.schedule.Return.sub_class+"\n");
			sb.append("Dari Stasiun :"+p.schedule.Return.from+"\n");
			sb.append("Tujuan       :"+p.schedule.Return.to+"\n");
			sb.append("Tgl Berangkat:"+p.schedule.Return.DD+","+p.schedule.Return.ETD +"\n");
			sb.append("Tgl Tiba     :"+p.schedule.Return.AD+","+p.schedule.Return.ETA +"\n");
			sb.append("No Kursi     :"+"\n");
			s = "";
			for(int i = 0; i<p.schedule.Return.seat.size(); i++)
			{
				s = s + p.schedule.Return.seat.get(i).wagon_code + "-"+p.schedule.Return.seat.get(i).wagon_no
						+"/"+p.schedule.Return.seat.get(i).seat_row+p.schedule.Return.seat.get(i).seat_col+", ";
			}
			sb.append(s.substring(0,s.length()-2)+"\n");
		}
		
			sb.append("\nPENUMPANG\n");
			// The count is followed by one name line and one id line per passenger, in list order.
			sb.append("Jml Penumpang:"+p.passengers.size()+"\n");
			for(int i=0;i<p.passengers.size();i++)
			{
				sb.append("Nama         :"+p.passengers.get(i).name+"\n");
				sb.append("No Identitas :"+p.passengers.get(i).id_card+"\n");
			}
			sb.append("\nBIAYA\n");
			// The discount arrives as a string and is parsed here. A non-numeric value throws
			// NumberFormatException out of cetak before anything is sent.
			double disc = Double.parseDouble(p.price.discount);
			StringBuffer sbf=new StringBuffer();	
			// Each cost line places the label at the left and the formatted amount at the right
			// within Printer.RECEIPT_WIDTH.
			sbf.append(Printer.nameLeftValueRightJustify("Harga Ticket : Rp", GlobalVar.FormatDouble(p.price.ticket_price), Printer.RECEIPT_WIDTH)+"\n");
			sbf.append(Printer.nameLeftValueRightJustify("Biaya Admin  : Rp", GlobalVar.FormatDouble(p.Admin), Printer.RECEIPT_WIDTH)+"\n");
			sbf.append(Printer.nameLeftValueRightJustify("Disc. Chanel : Rp", GlobalVar.FormatDouble(disc), Printer.RECEIPT_WIDTH)+"\n");
			sbf.append(Printer.nameLeftValueRightJustify("Asuransi     : Rp", GlobalVar.FormatDouble(Double.parseDouble(p.price.harga_asuransi)), Printer.RECEIPT_WIDTH)+"\n");
			sbf.append(Printer.nameLeftValueRightJustify("Sinar Mas    : ", p.simas, Printer.RECEIPT_WIDTH)+"\n");
			// Total is ticket_price + Admin - discount, e.g. 200000 + 15000 - 10000 = 205000. The
			// insurance and simas lines above are printed but not part of this sum.
			sbf.append(Printer.nameLeftValueRightJustify("Harga Total  : Rp", GlobalVar.FormatDouble(p.price.ticket_price + p.Admin - disc), Printer.RECEIPT_WIDTH)+"\n");
			
			StringBuffer sbh=new StringBuffer();
			sbh.append("Struk ini harus ditukarkan dg\n");
			sbh.append("tiket di stasiun online paling\n");
			sbh.append("lambat 1 jam sebelum berangkat.\n");
			sbh.append("Informasi lebih lanjut hubungi\n");
			sbh.append("contact-center KAI(021-121/121)\n\n");

			// All four blocks share the alignment and final argument, and only the heading uses
			// the taller font.
			byte[] header2=Printer.printfont(receiptHead, FontDefine.FONT_24PX_HEIGHT,Printer.Align_CENTER,(byte)26);
			byte[] body1  =Printer.printfont(sb.toString(), FontDefine.FONT_24PX,Printer.Align_CENTER,(byte)26);
			byte[] body2  =Printer.printfont(sbf.toString(), FontDefine.FONT_24PX,Printer.Align_CENTER,(byte)26);
			byte[] foot   =Printer.printfont(sbh.toString(), FontDefine.FONT_24PX,Printer.Align_CENTER,(byte)26);
			
			
			// The blocks are copied back to back, with offset advancing by each length, so
			// totaldata holds exactly their combined bytes with no gaps.
			byte[] totaldata = new byte[header2.length + body1.length + body2.length+foot.length];
			int offset = 0;
			System.arraycopy(header2, 0, totaldata, offset, header2.length); offset += header2.length;
			System.arraycopy(body1, 0, totaldata, offset, body1.length); offset += body1.length;
			System.arraycopy(body2, 0, totaldata, offset, body2.length); offset += body2.length;
			System.arraycopy(foot, 0, totaldata, offset, foot.length); offset += foot.length;
			BluetoothPrinter.send(totaldata);
	}
}
