/*
 * Ticket dashboard screen that titles itself and wires two buttons: one starts the train ticket
 * screen and the other the flight search screen, each through an explicit intent. The remaining
 * ticket_* helpers only show a long toast with a fixed message.
 */
package com.jalnelin.mylibrary.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.ticket.air.Pesawat;
import com.jalnelin.mylibrary.ticket.ka.TicketKA_Activity;

public class TicketActivity extends BaseActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_dashboard;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeading("Ticket");
		
		Button btnKA = findViewById(R.id.btnKA);
		btnKA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ticket_KeretaApi();
			}
		});
		
		Button btnAirplane = findViewById(R.id.btnAirplane);
		btnAirplane.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ticket_Pesawat();
			}
		});
		
	}

	/**
	 * The lifecycle and state overrides only defer to the superclass, so state saving is whatever
	 * the base class and the framework do.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}
	
	private void ticket_Konser(){
		Toast.makeText(getApplicationContext(), "Not yet implementation", Toast.LENGTH_LONG).show();
	}
	
	private void ticket_Bioskop(){
		Toast.makeText(getApplicationContext(), "Not yet implementation", Toast.LENGTH_LONG).show();
	}
	
	private void ticket_Hotel(){
		Toast.makeText(getApplicationContext(), "Not yet implementation", Toast.LENGTH_LONG).show();
	}
	
	private void ticket_KeretaApi(){
		// Starts the train screen without finishing this one, so back returns to the dashboard.
		Intent i = new Intent(TicketActivity.this, TicketKA_Activity.class);
		startActivity(i);
	}
	
	private void ticket_Travel(){
		Toast.makeText(getApplicationContext(), "Not yet implementation", Toast.LENGTH_LONG).show();
	}
	
	private void ticket_KapalLaut(){
		Toast.makeText(getApplicationContext(), "Not yet implementation", Toast.LENGTH_LONG).show();
	}
	
	private void ticket_Pesawat(){
		// Same pattern as the train helper, opening the flight search screen on top of the
		// dashboard.
		Intent i = new Intent(TicketActivity.this, Pesawat.class);
		startActivity(i);
	}
}
