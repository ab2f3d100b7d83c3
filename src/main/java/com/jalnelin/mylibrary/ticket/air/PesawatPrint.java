/*
 * Shows a booking passed in through the intent extras and lets the user either pay and print it or
 * cancel it. Both buttons send id_booking with AddConfirm(3). They differ only in set_booking: "0"
 * is handled by ProsesBayar and "1" by ProsesBatal. A successful payment prints the first
 * payment's "private data" and closes the screen with RESULT_OK. A successful cancel shows the
 * returned text and closes once that dialog is dismissed. ParseData separately reshapes
 * pipe-separated ticket text into receipt lines.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.printer.Printer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesawatPrint extends BaseActivity {

	/**
	 * onActivityResult closes this screen for this request code, whatever result code comes back.
	 */
	static final int PICK_INFO = 100;

	TextView txt2;
	TextView txt4;
	TextView txt6;
	TextView txt8;
	TextView txt10;
	TextView txt12;
	Button btn1;
	Button btn2;
	
	/**
	 * These values are copied from the extras in onCreate. id_booking is reused by both button
	 * requests.
	 */
	String id_booking;
	String code_departure;
	String departure_date;
	String return_date;
	String origination;
	String destination;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHeading("Tiket Pesawat");

		txt2 = findViewById(R.id.textView2);
		txt4 = findViewById(R.id.textView4);
		txt6 = findViewById(R.id.textView6);
		txt8 = findViewById(R.id.textView8);
		txt10 = findViewById(R.id.textView10);
		txt12 = findViewById(R.id.textView12);
		
		btn1 = findViewById(R.id.button1);
		btn2 = findViewById(R.id.button2);

		// Extras must be present. Both dates must be non-null because parseDate calls isEmpty on
		// them.
		Bundle bundle = getIntent().getExtras();

		id_booking = bundle.getString("id booking");
		code_departure = bundle.getString("id book code departure");
		departure_date = bundle.getString("departure date");
		return_date = bundle.getString("return date");
		origination = bundle.getString("origination");
		destination = bundle.getString("destination");

		txt2.setText(id_booking);
		txt4.setText(code_departure);
		txt6.setText(parseDate(departure_date));
		txt8.setText(parseDate(return_date));
		txt10.setText(origination);
		txt12.setText(destination);
		
		btn1.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_Airplane);
				http.AddConfirm(3);
				http.AddParam("id_booking", id_booking);
				// "0" takes the payment path, and the reply is handled by ProsesBayar.
				http.AddParam("set_booking","0");
				http.setDataListener(new AsynHttpClient.DataListener() {
					
					@Override
					public void onSuccess(JSONObject result) {
						ProsesBayar(result);
					}
					
					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(PesawatPrint.this, "Error", result);
					}

				});
				http.execute();
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_Airplane);
				http.AddConfirm(3);
				http.AddParam("id_booking", id_booking);
				// "1" takes the cancel path, and the reply is handled by ProsesBatal.
				http.AddParam("set_booking","1");
				http.setDataListener(new AsynHttpClient.DataListener() {
					
					@Override
					public void onSuccess(JSONObject result) {
						ProsesBatal(result);
					}
					
					@Override
					public void onFailed(String result) {
						GlobalVar.Dialog(PesawatPrint.this, "Error", result);
					}

				});
				http.execute();
			}
		});
	}
	
	// Turns yyyyMMdd into dd-MM-yyyy.
	@SuppressLint("NewApi")
	String parseDate(String v) {
		// An empty string gives "". A non-empty value shorter than 8 characters throws
		// StringIndexOutOfBoundsException, and characters after the eighth are ignored.
		return (!v.isEmpty()) ? v.substring(6, 8) + "-" + v.substring(4, 6) + "-" + v.substring(0, 4) : "";
	}

	/**
	 * Reads the first "payment" entry and prints it. A non-ok status or a JSON error shows a
	 * dialog and leaves the screen open. An empty array does nothing.
	 */
	private void ProsesBayar(JSONObject result) {
		JSONObject obj;
		JSONArray arr;
		
		try {
			if(result.getString("status").equalsIgnoreCase("ok")) {
				arr = result.getJSONArray("payment");
				if (arr.length() > 0) {
					obj = (JSONObject) arr.get(0);
					Bundle bundle = new Bundle();
					bundle.putString("id payment", obj.getString("id_payment"));
					bundle.putString("private data", obj.getString("private data"));
					// Cetak declares Throwable, so errors as well as exceptions are caught. Each
					// one shows DialogFinish and returns early, which skips the direct finish
					// below.
					try {
						Cetak(bundle);
					} catch (Exception e) {
						DialogFinish("Error", e.getMessage());
						return;
					} catch (Throwable e) {
						DialogFinish("Error", e.getMessage());
						return;
					}
					// The screen finishes with RESULT_OK; when printing failed, once its dialog is
					// closed.
					setResult(RESULT_OK, new Intent());
					finish();
				}
			} else {
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}

	private void ProsesBatal(JSONObject result) {
		JSONObject obj;
		JSONArray arr;
		
		try {
			if(result.getString("status").equalsIgnoreCase("ok")) {
				// The bundle is built but not used. Only the first entry's "private data" text is
				// shown to the user.
				arr = result.getJSONArray("cancel booking");
				if (arr.length() > 0) {
					obj = (JSONObject) arr.get(0);
					Bundle bundle = new Bundle();
					bundle.putString("id payment", obj.getString("id_payment"));
					bundle.putString("private data", obj.getString("private data"));
					DialogFinish("Informasi", obj.getString("private data"));
				}
			} else {
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}

	// Shows the text, then closes the screen with RESULT_OK once the dialog is closed.
	private void DialogFinish(String title, String msg) {
		// The result is set before the dialog opens, so it is already in place when finish runs.
		// onDismiss fires on OK and on any other way the dialog is dismissed.
		setResult(RESULT_OK, new Intent());
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("OK", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@SuppressLint("NewApi")
	private void Cetak(Bundle b) throws Throwable {
		PrintTiket tiket = new PrintTiket(b.getString("private data"));
		tiket.PrintData();

	}
	
	// Splits the pipe-separated ticket text into lines for a 32-column receipt;
	// the passenger names are collected into the last entry.
	@SuppressLint("NewApi")
	List<String> ParseData(String value) {
		// start sets how many leading fields are excluded from the footer. It is 11 by default, 15
		// for exactly 18 fields, and 16 for more. Fields at fixed indexes are laid out by fixed
		// columns. Index 0 is the justified title, index 2 is split at column 38, index 4 holds
		// the flight's code, route and date, and a non-blank index 5 holds the transit leg.
		List<String> sb = new ArrayList<String>();
		String msg[] = value.split("\\|");
		String nama = "";
		String footer = "";
		String w;
		String c;
		boolean ada = false;
		int start = 11;
		
		if (msg.length == 18) {
			start = 15; 
		} else if (msg.length > 18) {  
			start = 16;
		}
		
		
		for (int i=0;i<msg.length;i++) {
			c = msg[i];
			
			if (i == 0) {
				String lines[] = GlobalVar.justifyLeft(Printer.RECEIPT_WIDTH, c.trim()).split("\n");
				for(int j=0;j<lines.length;j++) sb.add(lines[j].trim());
			} else if (i == 2) {
				sb.add(c.substring(0, 38).trim());
				sb.add(c.substring(38).trim());
			} else if (i == 4) {
				sb.add("AIRLINE CODE : " + c.substring(0, 12).trim()); 
				sb.add("ORIGINATION  : " + c.substring(12, 17).trim());
				sb.add("DESTINATION  : " + c.substring(18, 23).trim());
				sb.add("TANGGAL      : " + c.substring(24));
			} else if (i == 5) {
				if (c.trim().length() > 0) {
					sb.add("TRANSIT");
					sb.add("AIRLINE CODE : " + c.substring(0, 12).trim());
					sb.add("ORIGINATION  : " + c.substring(12, 17).trim());
					sb.add("DESTINATION  : " + c.substring(18, 23).trim());
					
					// A transit date such as "X-Y" is printed as "X" on the TANGGAL line and "Y"
					// indented on the next line. Text without a "-" stays on one line.
					String dateParts[] = c.substring(24).split("-");
					if (dateParts.length > 1) {
						sb.add("TANGGAL      : " + dateParts[0]);
						sb.add("               " + dateParts[1]);
					} else {
						sb.add("TANGGAL      : " + c.substring(24));
					}
				}
			}
			
			// The passenger header itself is skipped. i advances to the first passenger field, so
			// the footer check below sees that field and not the header.
			if (c.contains("NAMA PENUMPANG")) {
				c = msg[++i];
				ada = true;
			}

			if (ada) {
				if (c.length() > 0) {
					// A passenger field longer than 38 characters also carries a fee in its tail.
					// The tail's first 12 characters form the label and text from index 14 follows
					// " :". For example, "TOTAL TARIF : Rp 10" becomes "TOTAL TARIF  :Rp 10".
					if (c.length() > 38) {
						nama += c.substring(0, 38).trim() + " |";
						w = c.substring(38).trim();
						sb.add(w.substring(0, 12) + " :" + w.substring(14));
					} else  {
						nama += c.trim() + "|";
					}
				} else {
					// An empty field ends passenger mode, so later fields are not read as names.
					ada = false;
				}
			}
				
			
			if (i > start && c.isEmpty() == false) {
				// A footer field starting with "119" adds a CALL CENTER line, and the rest of that
				// field joins the footer. Non-empty fields here must be at least 3 characters
				// long.
				if (c.substring(0, 3).equals("119")) {
					sb.add("CALL CENTER  : " + "119");
					footer += c.substring(3).trim() + " ";
				} else {
					footer += c.trim();
				}
			}
		}
		// The footer fields collected above are justified together to the receipt width.
		String lines[] = GlobalVar.justifyLeft(Printer.RECEIPT_WIDTH, footer).split("\n");
		for(int j=0;j<lines.length;j++) sb.add(lines[j].trim());
		
		// Names are joined with "|", and a name that came with a fee line is followed by " |". The
		// result is always the final entry.
		sb.add(nama);
		
		return sb;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_INFO) {
			finish();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat4;
	}

}
