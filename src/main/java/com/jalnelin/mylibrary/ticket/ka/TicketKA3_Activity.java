/*
 * Shows a train booking summary. It parses a booking JSON string and two admin fee values from the
 * launching intent, then fills the route, passenger rows, departure and optional return legs,
 * seats and price fields. Pressing pay posts a train_pay request with the booking's session id. A
 * success response opens TicketKA4_Activity with the payment JSON and both admin values, and when
 * that screen returns RESULT_OK this one also finishes with RESULT_OK. The seat map and seat
 * change requests reuse the same session id and a schedule type that depends on whether a return
 * leg exists.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.app.Activity;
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
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ticket.ka.data.KA_BookStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketKA3_Activity extends BaseActivity{
	
	private TextView rndtrip,berangkat,kembali,adult,child,infant,kodeBook1,numCode1,namaKA1,EjamPergi1,EjamDatang1,ESeat1
	,kodeBook2,numCode2,namaKA2,EjamPergi2,EjamDatang2,ESeat2;
	private LinearLayout lPenumpang,lpDetail;
	/**
	 * The booking is parsed once in onCreate; every request method later reads session_id and leg
	 * data from it.
	 */
	private Bundle extras;private KA_BookStatus book;
	/**
	 * Read from the intent only to be forwarded unchanged to TicketKA4_Activity; nothing on this
	 * screen shows them.
	 */
	private double DepartAdmin,ReturnAdmin;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        
    	super.onCreate(savedInstanceState);
    	
        setHeading("Kereta Api - Booking");
        
        rndtrip 		= findViewById(R.id.textView21);
        berangkat 		= findViewById(R.id.textView22);
        kembali 		= findViewById(R.id.textView23);
        adult 			= findViewById(R.id.News4);
        child 			= findViewById(R.id.textView24);
        infant 			= findViewById(R.id.textView2);
        lPenumpang 		= findViewById(R.id.lPenumpang);
        kodeBook1 		= findViewById(R.id.textView28);
        numCode1 		= findViewById(R.id.textView29);
        namaKA1 		= findViewById(R.id.textView30);
        EjamPergi1 		= findViewById(R.id.textView31);
        EjamDatang1 	= findViewById(R.id.textView32);
        ESeat1 			= findViewById(R.id.textView33);        
        kodeBook2 		= findViewById(R.id.textView34);
        numCode2 		= findViewById(R.id.textView35);
        namaKA2 		= findViewById(R.id.textView36);
        EjamPergi2 		= findViewById(R.id.textView37);
        EjamDatang2 	= findViewById(R.id.textView38);
        ESeat2 			= findViewById(R.id.textView39);
        
        extras 			= getIntent().getExtras();
        // The launching intent must carry the booking under the key "book". Bundle.getDouble
        // yields 0.0 when an admin key is absent.
        book 			= new KA_BookStatus(extras.getString("book"));
        DepartAdmin 	= extras.getDouble("DepartAdmin");
        ReturnAdmin 	= extras.getDouble("ReturnAdmin");

        rndtrip.setText(book.search_info.roundtrip);
        berangkat.setText(book.search_info.from+"->"+book.search_info.to+", "+book.search_info.depart);
        // The return text is set only when a return leg exists; the same null check later decides
        // whether the lPulang section is hidden.
        if (book.detail_data.Return!=null) kembali.setText(book.search_info.from+"<-"+book.search_info.to
        														+", "+book.search_info.Return);
        adult.setText("Dewasa "+book.search_info.adult);
        child.setText("Anak "+book.search_info.child);
        infant.setText("Bayi "+book.search_info.infant);
        
        // Builds one horizontal row per passenger with four columns: type, name, hp and id_card.
        // Each column has weight 1.0, so the columns share the row width equally.
        for (int i = 0; i < book.passengers.size(); i++) {        	
	    	lpDetail = new LinearLayout(TicketKA3_Activity.this);

        	TextView t = new TextView(TicketKA3_Activity.this);
	    	t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f));
	    	t.setText(book.passengers.get(i).pass_type);
	    	lpDetail.addView(t);

	    	t = new TextView(TicketKA3_Activity.this);
	    	t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f));
	    	t.setText(book.passengers.get(i).name);
	    	lpDetail.addView(t);
	    	
	    	t = new TextView(TicketKA3_Activity.this);
	    	t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f));
	    	t.setText(book.passengers.get(i).hp);
	    	lpDetail.addView(t);

	    	t = new TextView(TicketKA3_Activity.this);
	    	t.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f));
	    	t.setText(book.passengers.get(i).id_card);
	    	lpDetail.addView(t);
	        
	    	lPenumpang.addView(lpDetail);
        }
        
        kodeBook1.setText(book.detail_data.depart.schedule.book_code);
        numCode1.setText(book.detail_data.depart.schedule.num_code);
        namaKA1.setText(book.detail_data.depart.schedule.train_no+"/"+book.detail_data.depart.schedule.train_name+"/"
        				+book.detail_data.depart.schedule.Class+"/"+book.detail_data.depart.schedule.sub_class);
        // Station names come from static state on TicketKA_Activity, so its station list and the
        // posAsal and posTujuan positions must still be set when this screen opens.
        String asal 	= TicketKA_Activity.listStation.get(TicketKA_Activity.posAsal).getStationName();
        String tuju 	= TicketKA_Activity.listStation.get(TicketKA_Activity.posTujuan).getStationName();
        EjamPergi1.setText(asal + " - "
        			+book.detail_data.depart.schedule.from+"->"+book.detail_data.depart.schedule.ETD+", "+book.detail_data.depart.schedule.DD);
        EjamDatang1.setText(tuju + " - "
        			+book.detail_data.depart.schedule.to+", "+book.detail_data.depart.schedule.ETA+", "+book.detail_data.depart.schedule.AD);
        String s = "";
        // Each seat adds wagon_code-wagon_no/rowcol plus a comma. For example, wagon EKS, number
        // 1, row 12 and column A give "EKS-1/12A,", and the substring below drops the final comma.
        for (int i = 0; i < book.detail_data.depart.seat.size(); i++) {
			s += book.detail_data.depart.seat.get(i).wagon_code +"-"+book.detail_data.depart.seat.get(i).wagon_no
					+"/"+book.detail_data.depart.seat.get(i).seat_row+book.detail_data.depart.seat.get(i).seat_col +",";
		}
        ESeat1.setText(s.substring(0, s.length()-1));
        
        // The return block mirrors the departure block but takes its values from the Return leg.
        // Any exception while filling it is caught, and the return fields left unset stay as they
        // are.
        if (book.detail_data.Return!=null){
        try{
	        kodeBook2.setText(book.detail_data.Return.schedule.book_code);
	        numCode2.setText(book.detail_data.Return.schedule.num_code);
	        namaKA2.setText(book.detail_data.Return.schedule.train_no+"/"+book.detail_data.Return.schedule.train_name+"/"
	        				+book.detail_data.Return.schedule.Class+"/"+book.detail_data.Return.schedule.sub_class);
	        EjamPergi2.setText(book.detail_data.Return.schedule.from+"->"+book.detail_data.Return.schedule.to
	        				+", "+book.detail_data.Return.schedule.ETD+", "+book.detail_data.Return.schedule.DD);
	        EjamDatang2.setText(book.detail_data.depart.schedule.from+"<-"+book.detail_data.Return.schedule.to
	        				+", "+book.detail_data.Return.schedule.ETA+", "+book.detail_data.Return.schedule.AD);
	        s = "";
	        for (int i = 0; i < book.detail_data.Return.seat.size(); i++) {
				s += book.detail_data.Return.seat.get(i).wagon_code +"-"+book.detail_data.Return.seat.get(i).wagon_no
						+"/"+book.detail_data.Return.seat.get(i).seat_row+book.detail_data.Return.seat.get(i).seat_col +",";
			}
	        ESeat2.setText(s.substring(0, s.length()-1));
        }catch (Exception e){}
        }else{
        	// A one-way booking hides the whole return section instead of leaving its fields
        	// empty.
        	LinearLayout l = findViewById(R.id.lPulang);
        	l.setVisibility(View.GONE);
        }
        
        ((TextView)findViewById(R.id.textView40)).setText(""+book.price.ticket_price);
        ((TextView)findViewById(R.id.textView41)).setText(""+book.price.agent_comission);
        ((TextView)findViewById(R.id.textView42)).setText(""+book.price.agent_price);
        ((TextView)findViewById(R.id.textView43)).setText(book.price.discount==null?"0":book.price.discount);
        ((TextView)findViewById(R.id.textView44)).setText(""+book.price.asuransi);
        ((TextView)findViewById(R.id.textView45)).setText(""+book.price.comisi_asuransi);
        
        Button btn = findViewById(R.id.btnBayar);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                // The request sends app=train, action=train_pay, the booking session_id,
                // payment_type=deposit and an empty payref. A success response goes to ProsesData,
                // and a failure shows its message in an error dialog.
                AsynHttpClient http = new AsynHttpClient(v.getContext(),Command.CMD_TicketKA_Action);
                http.AddConfirm(2);
                http.AddParam("app", "train");
                http.AddParam("action", "train_pay");
                http.AddParam("session_id", book.session_id);
                http.AddParam("payment_type", "deposit");
                http.AddParam("payref", "");
                http.setDataListener(new AsynHttpClient.DataListener() {
					
					@Override
					public void onSuccess(JSONObject result) {
						ProsesData(result);
					}
					
					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(TicketKA3_Activity.this, "Error", result);
					}
				});
                http.execute();
				
			}
		});
        
        // Cancel finishes with RESULT_OK, whereas the back key finishes with RESULT_CANCELED.
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

        Button btnCSeat = findViewById(R.id.btnCSeat);
        // The button is disabled when built, and GetSeat is reached only through its click
        // listener.
        btnCSeat.setEnabled(false);
        btnCSeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetSeat();
			}
		});
	}
	
	/**
	 * An error_no of "0", compared ignoring case, counts as success. Any other value shows the
	 * server's error_msg. A missing key raises JSONException, which is only printed.
	 */
	private void ProsesData(JSONObject result){
		try{
            if (result.getString("error_no").equalsIgnoreCase("0")){
            	Intent intent = new Intent(this, TicketKA4_Activity.class);
        		intent.putExtra("payment", result.toString());
        		intent.putExtra("DepartAdmin", DepartAdmin);
        		intent.putExtra("ReturnAdmin", ReturnAdmin);
	            // Request code 1 is the value that onActivityResult checks before passing
	            // RESULT_OK back up.
	            startActivityForResult(intent,1);
            }else{
            	GlobalVar.Dialog(TicketKA3_Activity.this,"Informasi",result.getString("error_msg"));
            }
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the seat map of the departing train. Only the departure leg's train_no is sent,
	 * even for round trips; schedule_type tells the two cases apart.
	 */
	private void GetSeat(){
		AsynHttpClient http = new AsynHttpClient(this,Command.CMD_TicketKA_Action);
        http.AddParam("app", "train");
        http.AddParam("action", "train_seatmap");
        http.AddParam("session_id", book.session_id);
        http.AddParam("train_no", book.detail_data.depart.schedule.train_no);
        String type = "oneway";
        // A booking with a return leg sends "return"; otherwise it sends "oneway". ChangeSeat
        // applies the same rule.
        if (book.detail_data.Return!=null) type = "return";
        http.AddParam("schedule_type", type);
        http.setDataListener(new AsynHttpClient.DataListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				ProsesDataCSeat(result);
			}
			
			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(TicketKA3_Activity.this, "Error", result);
			}
		});
        http.execute();

	}

	private void ProsesDataCSeat(JSONObject result){
		try{
            result.getString("error_no").equals("0");
		}
		catch(JSONException e){
			// A response without error_no makes getString throw, and the message is logged under
			// the tag TicketKA4.
			Log.e("TicketKA4", e.getMessage());
		}
	}

	/**
	 * Sends train_changeseat with the chosen wagon code and number, plus the same session id and
	 * schedule type as GetSeat.
	 */
	private void ChangeSeat(String code, String no){
		AsynHttpClient http = new AsynHttpClient(this,Command.CMD_TicketKA_Action);
        http.AddParam("app", "train");
        http.AddParam("action", "train_changeseat");
        http.AddParam("session_id", book.session_id);
        String type = "oneway";
        if (book.detail_data.Return!=null) type = "return";
        http.AddParam("schedule_type", type);
		http.AddParam("wagon_code", code);
		http.AddParam("wagon_no", no);
        http.setDataListener(new AsynHttpClient.DataListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try{
					// Only error_no "0" produces a message, and any other value gives no feedback.
					// The four fields are joined with no separators, so book code B1, wagon EKS,
					// number 2 and seat 5C show as "B1EKS25C".
					if (result.getString("error_no").equals("0")){
						String book_code = result.getString("book_code");
						String wagon_code = result.getString("wagon_code");
						int wagon_no = result.getInt("wagon_no");
						String seat = result.getString("seat");

						// Uses the application context rather than the activity, unlike the other
						// dialogs in this screen.
						GlobalVar.Dialog(getApplicationContext(), "Informasi", book_code + wagon_code + wagon_no + seat);
					}
				}
				catch(JSONException e){
					Log.e("TicketKA4", e.getMessage());
				}
			}
			
			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(TicketKA3_Activity.this, "Error", result);
			}
		});
        http.execute();

	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results from any other request code, or RESULT_CANCELED from the payment screen, leave
	    // this screen open.
	    if(requestCode == 1) {
	        if(resultCode == RESULT_OK) {
	        	// Passed on, so that the screens of the flow close back to the search.
	        	setResult(RESULT_OK);
	        	finish();
	        }
	    }
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key returns RESULT_CANCELED so the caller can tell it apart from a completed
        // flow. Returning false reports the event as unhandled, even though the activity has
        // already finished.
        if (keyCode==KeyEvent.KEYCODE_BACK){
        	setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return false;
    }
	
	@Override
	protected int getLayoutResourceId(){
        // The layout that the view ids looked up in onCreate belong to.
        return R.layout.ticket_kereta_3;
	}
}
