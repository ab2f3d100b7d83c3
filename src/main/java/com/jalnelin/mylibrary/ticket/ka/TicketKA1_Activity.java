/*
 * Shows the departure trains from a search result and starts booking from the chosen class. The
 * JSON in the "json" extra is parsed into a KA_Search, whose departure schedules fill an
 * ExpandableListView through AdapterKA. Picking a class either hands the search to
 * TicketKA1_1_Activity for the return leg, or, for a one-way search, asks for confirmation and
 * posts a train_detail request. A reply with error_no "0" opens TicketKA2_Activity. Both child
 * screens use request code 1, and an OK result from either one closes this screen.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Search;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketKA1_Activity extends BaseActivity {
	/**
	 * Kept whole so the same search can be forwarded to the return screen.
	 */
	private Bundle extras;

	private KA_Search ka;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeading("Kereta Api - Berangkat");
		
		ExpandableListView msgListDep = findViewById(R.id.listView1);

		extras = getIntent().getExtras();
		// Requires a "json" extra; if the intent carries no extras at all, getExtras returns null
		// and this line throws.
		ka = new KA_Search(extras.getString("json"));
		TextView t1 = findViewById(R.id.kota);
		TextView t2 = findViewById(R.id.hari);
		TextView t3 = findViewById(R.id.penumpang);
		
		// Station names come from static fields of TicketKA_Activity, so that screen must set
		// listStation, posAsal and posTujuan before this one starts.
		String asal = TicketKA_Activity.listStation.get(TicketKA_Activity.posAsal).getStationName();
		String tuju = TicketKA_Activity.listStation.get(TicketKA_Activity.posTujuan).getStationName();
		// Example: stations A and B with codes AA and BB give "A(AA) -> B(BB)".
		String s1 = asal + "(" + ka.search_info.from + ") -> " + tuju + "(" + ka.search_info.to + ")";
		String s2 = "Berangkat " + ka.search_info.depart;
		String s3 = ka.search_info.adult + " Dewasa, " + ka.search_info.child + " Anak, " + ka.search_info.infant + " Bayi";
		t1.setText(s1);
		t2.setText(s2);
		t3.setText(s3);

		AdapterKA mAdapter = new AdapterKA(ka.schedule.depart, this);
		
		msgListDep.setAdapter(mAdapter);
		
		msgListDep.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        @Override()
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {       
	        	// Round trips continue to the return train selection first
	        	if (ka.schedule.Return != null) {
	        		// The whole extras bundle is forwarded so the next screen rebuilds the same
	        		// search, with the chosen departure group and child.
	        		Intent intent = new Intent(v.getContext(), TicketKA1_1_Activity.class);
				    intent.putExtras(extras);
				    intent.putExtra("group", groupPosition).putExtra("child", childPosition);
				    // Request code 1 is also used for TicketKA2_Activity, so onActivityResult
				    // handles both the same way.
				    startActivityForResult(intent,1);
	        	}else{
	        		ShowDialogConfirm(groupPosition,childPosition);
	        	}	 			    
	 
	            // Returning true marks the click as handled.
	            return true;
	        }});

	}
	
	private void ShowDialogConfirm(final int groupPosition,final int childPosition) {
		// The positive button, labelled "Batal", only dismisses; the negative button, "Lanjutkan",
		// sends the request.
		new AlertDialog.Builder(this).setTitle("Konfirmasi")            
		.setMessage("Lanjutkan transaksi pembelian ?")
		.setPositiveButton("Batal", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	dialog.dismiss();              	
	        }
	    })
	    .setNegativeButton("Lanjutkan", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// The departure leg comes from the clicked group and child; the second-leg fields
	        	// are sent empty when the search has no return schedules.
	        	String kaname = ka.schedule.depart.get(groupPosition).train_name;
	        	AsynHttpClient http = new AsynHttpClient(TicketKA1_Activity.this,Command.CMD_TicketKA_Action);
				http.AddParam("app", "train");
				http.AddParam("action", "train_detail");
				http.AddParam("session_id", ka.session_id);
				http.AddParam("train_no_1", ka.schedule.depart.get(groupPosition).train_no);
				http.AddParam("train_name_1", kaname);				
				http.AddParam("sub_class_1", ka.schedule.depart.get(groupPosition).Availability.get(childPosition).sub_class);
				if (ka.schedule.Return != null) {
					http.AddParam("train_no_2", ka.schedule.Return.get(groupPosition).train_no);
					http.AddParam("train_name_2", ka.schedule.Return.get(groupPosition).train_name);				
					http.AddParam("sub_class_2", ka.schedule.Return.get(groupPosition).Availability.get(childPosition).sub_class);
				}else{
					http.AddParam("train_no_2", "");
					http.AddParam("train_name_2", "");
					http.AddParam("sub_class_2", "");
				}
				
				// onSuccess passes the parsed JSON to ProsesData, and onFailed shows the error
				// text in a dialog.
				http.setDataListener(new AsynHttpClient.DataListener() {
					@Override
					public void onSuccess(JSONObject result) {
						ProsesData(result);
					}
					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(TicketKA1_Activity.this,"Error",result);
					}			
				});
				http.execute();
	        	// The dialog is dismissed right after execute, without waiting for the reply.
	        	dialog.dismiss();              	
	        }
	    }).show();
	}
	
	private void ProsesData(JSONObject result){
		try {
			// error_no is compared as a string, ignoring case, and any other value shows error_msg
			// instead; a missing key throws JSONException, which is only logged.
			if (result.getString("error_no").equalsIgnoreCase("0")){
				Intent intent = new Intent(this,TicketKA2_Activity.class);
				intent.putExtra("book", result.toString());
				startActivityForResult(intent,1);	
			}else  GlobalVar.Dialog(TicketKA1_Activity.this,"Informasi",result.getString("error_msg"));
			
		} catch (JSONException e) {
			Log.e("TicketKA1", e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) { 
		     // An OK result from either child screen also ends the departure step; no result is
		     // set for this screen's own caller.
		     if(resultCode == RESULT_OK){ 
		    	finish();
		     }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the step; false is returned for every key, including keys not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return false;
	}

	@Override
	protected int getLayoutResourceId() {
		// Same layout as the return screen, so both share the kota, hari, penumpang and listView1
		// views.
		return R.layout.ticket_kereta_1;
	}

}
