/*
 * Price summary screen for a chosen flight that reads fee, service fee, insurance, total and
 * passenger counts from the launching intent's extras and shows them in fixed text views.
 * Proceeding forwards the same extras unchanged to PesawatBooking for a result, and when that
 * screen returns this one finishes too, so the user does not land back on the summary. Both the
 * on-screen back button and the system back key finish with RESULT_OK and an empty intent.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

public class InfoJadwal extends BaseActivity {
	static final int PICK_INFO = 100; // The request code
	Bundle bundle;
	
	int adult;
	int child;
	int infant;
	
	String fee_id;
	double fee_departure;
	double fee_return;
	int asuransi;
	double service_fee_departure;
	double service_fee_return;
	double total;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeading("Info Penerbangan");
		
		// The launching intent must carry extras, or getExtras returns null and the next line
		// throws; missing number keys read as 0 and a missing fee id as null.
		bundle = getIntent().getExtras();
		fee_id = bundle.getString("fee id");
		fee_departure = bundle.getDouble("fee departure");
		fee_return = bundle.getDouble("fee return");
		service_fee_departure = bundle.getDouble("service fee departure");
		service_fee_return = bundle.getDouble("service fee return");
		total = bundle.getDouble("total");
		asuransi = bundle.getInt("asuransi");
		adult = bundle.getInt("adult");
		child = bundle.getInt("child");
		infant = bundle.getInt("infant");
		
		((TextView) findViewById(R.id.textView2)).setText(fee_id);
		((TextView) findViewById(R.id.textView4)).setText(GlobalVar.FormatDouble(fee_departure));
		((TextView) findViewById(R.id.textView6)).setText(GlobalVar.FormatDouble(fee_return));
		((TextView) findViewById(R.id.textView8)).setText(""+asuransi);
		((TextView) findViewById(R.id.textView10)).setText(GlobalVar.FormatDouble(service_fee_departure));
		((TextView) findViewById(R.id.textView12)).setText(GlobalVar.FormatDouble(service_fee_return));
		((TextView) findViewById(R.id.textView14)).setText(GlobalVar.FormatDouble(total));
		((TextView) findViewById(R.id.textView16)).setText(""+adult);
		((TextView) findViewById(R.id.textView18)).setText(""+child);
		((TextView) findViewById(R.id.textView20)).setText(""+infant);
		
		Button proses = findViewById(R.id.button1);
		proses.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(view.getContext(),PesawatBooking.class);
				i.putExtras(bundle);
				// PICK_INFO tags this request so onActivityResult can recognise the booking
				// screen's return.
				startActivityForResult(i, PICK_INFO);
			}
		});
		
		Button btnBack = findViewById(R.id.button2);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		this.setResult(Activity.RESULT_OK, returnIntent);
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so even a cancelled booking closes this screen.
		if (requestCode == PICK_INFO) {
			finish();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat6;
	}
}
