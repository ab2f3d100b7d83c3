/*
 * Lists the booking codes from the comma-separated "book_code" extra and, when one is tapped,
 * fetches that booking from the server and prints its receipt. proses sends id_booking and the
 * chosen code through AsynHttpClient with Command.CMD_TicketKA. On an "ok" status the reply's
 * "payment" string becomes a KA_Payment that TicketKA4_Activity.cetak prints. Any other status, a
 * JSON error or a failed request is shown in a dialog.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketKAList1_Activity extends BaseActivity {
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHeading("Kereta Api");
		Bundle bd = getIntent().getExtras();
		// The list position indexes straight back into this array, so the adapter and the click
		// handler must use the same one.
		final String book_code[] = bd.getString("book_code").split(",");
		
		// Every code in the list is sent with this same id_booking.
		final String id_booking = bd.getString("id_booking");
		
		ListView lv = findViewById(R.id.listView1);
		// Each code is shown in the berangkat text view of custom_row_view.
		ArrayAdapter<String> adapter1= new ArrayAdapter<String>(this,R.layout.custom_row_view,R.id.berangkat,book_code);
		lv.setAdapter(adapter1);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) 
			{
				proses(book_code[position],id_booking);
			}
		});
		
	}
	
	/**
	 * Builds and starts one request per tap. The reply is handled asynchronously in the listener
	 * below.
	 */
	void proses(String kode,String id)
	{
		AsynHttpClient http = new AsynHttpClient(TicketKAList1_Activity.this,
				Command.CMD_TicketKA);
		
		http.AddConfirm(5);
		http.AddParam("id_booking", id);
		http.AddParam("book_code", kode);
		
		http.setDataListener(new AsynHttpClient.DataListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				
				try {
					
					// Status is compared ignoring case, so "OK" and "ok" both count as success.
					if(result.getString("status").equalsIgnoreCase("ok"))
					{
						Bundle bd=new Bundle();
						bd.putString("resp_payment", result.getString("resp_payment"));
						bd.putString("resp_booking", result.getString("resp_booking"));
						bd.putString("resp_schedule", result.getString("resp_schedule"));
						
						JSONObject resp_payment=new JSONObject(result.getString("resp_payment"));
						JSONObject resp_booking=new JSONObject(result.getString("resp_booking"));
						JSONObject resp_schedule=new JSONObject(result.getString("resp_schedule"));
						
						// Each item of this seat array is itself the text of an array and is
						// parsed again in the loop.
						JSONArray arr2=new JSONArray(resp_booking.getString("seat"));
						
						bd.putString("caller", result.getString("caller"));
						bd.putString("kode_book", resp_payment.getString("book_code"));
						String Seat="";
						for (int i = 0; i < arr2.length(); i++) 
						{
							JSONArray seatInfo=new JSONArray(arr2.getString(i));
							// Joins items 0 and 1, a dash, items 2 and 3, then ';'; e.g.
							// ["EKS","1","5","A"] gives "EKS1-5A;". The last ';' is cut after the
							// loop.
							Seat+=seatInfo.getString(0)+""+seatInfo.getString(1)+"-"+seatInfo.getString(2)+""+seatInfo.getString(3)+";";
						}
						Seat=Seat.substring(0, Seat.length()-1);
						
						bd.putString("seat", Seat);
						
						bd.putString("noka", resp_booking.getString("train_no"));//kode kereta
						
						bd.putString("NamaKA", result.getString("nama_kereta"));//nama ka
						bd.putString("kotaAsal", resp_schedule.getString("org"));//titik brangkat
						bd.putString("tanggal", result.getString("tanggal"));//tanggal berangkat
						
						
						 String jam1 = result.getString("jam_brangkat");
						// A four-digit time such as "0830" becomes "08:30" by inserting a colon
						// after the first two characters.
						bd.putString("jamBerangkat", jam1.substring(0,2)+":"+jam1.substring(2));//jam brangkat
						
						bd.putString("kotaTujuan", resp_schedule.getString("des"));//titik tiba
						
					        String jam2 = result.getString("jam_tiba");
						bd.putString("jamDatang", jam2.substring(0,2)+":"+jam2.substring(2));//jam tiba
						
						// Adult ids, adult names and child names are ';'-separated lists stored
						// under keys numbered from 1, e.g. "A;B" gives ktp1=A and ktp2=B.
						String noids[]=result.getString("noid_dewasa").split(";");
						for (int i = 0; i < noids.length; i++) 
						{
							bd.putString("ktp"+String.valueOf(i+1), noids[i]);
						}
						
						String namas[]=result.getString("nama_dewasa").split(";");
						for (int i = 0; i < namas.length; i++) 
						{
							bd.putString("nama"+String.valueOf(i+1), namas[i]);
						}
						
						String anaks[]=result.getString("nama_anak").split(";");
						for (int i = 0; i < anaks.length; i++) 
						{
							bd.putString("namaAnak"+String.valueOf(i+1), anaks[i]);
						}
						
						bd.putDouble("total", resp_booking.getDouble("normal_sales"));
						
						// The receipt is built from the reply's "payment" field, parsed into
						// KA_Payment the same way as on the confirmation screen.
						TicketKA4_Activity.cetak(new KA_Payment(result.getString("payment")));
					}
					else
						GlobalVar.Dialog(TicketKAList1_Activity.this, "Informasi", result.getString("message"));
				} catch (JSONException e) {
					
					// A missing key or malformed JSON anywhere above ends in this dialog, and
					// nothing is printed.
					GlobalVar.Dialog(TicketKAList1_Activity.this, "Informasi", e.getMessage());
				}
			}
			
			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(TicketKAList1_Activity.this, "Error", result);
				
			}
		});
		
		// Starts the request; onSuccess or onFailed runs when it completes.
		http.execute();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat7;
	}

}
