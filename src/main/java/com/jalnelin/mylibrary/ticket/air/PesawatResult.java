/*
 * Shows the flight search results passed in the intent extras as a departure list and, when there
 * is one, a return list. The previous and next buttons shift a date in the shared params object
 * and call request, whose success reply goes to ProsesData. ProsesData refills the same two lists
 * through ParseSchedule and rebinds both list views. The confirm button checks that at most one
 * flight per leg is selected and hands the ids to execConfirm, and ResponseExecute passes the
 * first price entry on to InfoJadwal. Because params is changed in place, every later search and
 * header uses the shifted dates.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesawatResult extends BaseActivity {
	/**
	 * Request code for InfoJadwal; onActivityResult checks for it and closes this screen.
	 */
	static final int PICK_INFO = 100;
	/**
	 * Departure-leg flights from the "schedule1" extra; ParseSchedule clears and refills this same
	 * list object rather than replacing it.
	 */
	ArrayList<Flight> cshBerangkat;
	ArrayList<Flight> cshKembali;
	/**
	 * Client of the latest schedule search only; execConfirm builds its own local client.
	 */
	AsynHttpClient http;
	AdapterAir msgListBerangkat;
	AdapterAir msgListKembali;
	Parameter params;
	/**
	 * Taken from params.isReturn() in onCreate; it picks which date the buttons move and which
	 * header setHeaderParam shows.
	 */
	boolean displayReturn=false;
	/**
	 * Reference day for the previous-button gap, taken once when the activity is created.
	 */
	Calendar current=Calendar.getInstance();

	// Days since 1970-01-01 in the calendar's own time zone.
	private static long epochDay(Calendar c) {
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24*60*60*1000);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setHeading("Jadwal Penerbangan");
		Bundle extras = getIntent().getExtras();
		// The casts are unchecked, so the caller must put an ArrayList of Flight under "schedule1"
		// and "schedule2" and a Parameter under "params".
		cshBerangkat = (ArrayList<Flight>) extras.getSerializable("schedule1");
		cshKembali = (ArrayList<Flight>) extras.getSerializable("schedule2");
		params = (Parameter) extras.getSerializable("params");
		displayReturn = params.isReturn();
		((Button) findViewById(R.id.btnPrev))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Gap in days between departure and today, across years too. For example,
						// 2027-01-02 against 2026-12-18 gives 15. The date moves back only for gaps
						// of 2 to 29, so the departure is never set earlier than tomorrow, and a
						// return date only while it is after the departure date.
						int sisa = (int) (epochDay(params.getCalDeparture()) - epochDay(current));
						// Shows the raw day gap, for example "JAM 15" for the case above.
						Toast.makeText(v.getContext(), "JAM " + sisa ,Toast.LENGTH_SHORT).show();
						if(sisa > 1 && sisa < 30 && (!displayReturn
								|| epochDay(params.getCalReturn()) > epochDay(params.getCalDeparture()))){
							if (!displayReturn)
								params.getCalDeparture().add(Calendar.DAY_OF_YEAR, -1);
							else
								params.getCalReturn().add(Calendar.DAY_OF_YEAR, -1);
							// The new search refills both lists and redraws them.
							request();
						}
					}
				});

		((Button) findViewById(R.id.btnNext))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The next button has no limit: it moves the departure date for a one-way
						// trip, or only the return date for a round trip, by one day and then
						// searches again.
						if (!displayReturn)
							params.getCalDeparture().add(Calendar.DAY_OF_YEAR, 1);
						else
							params.getCalReturn().add(Calendar.DAY_OF_YEAR, 1);
						request();
					}
				});

		// With an empty departure list, neither the header nor the departure adapter is set until
		// a later search succeeds.
		if (cshBerangkat.size() > 0)
			displayJadwalBerangkat();

		// An empty return list hides the whole return section, and nothing in this class shows it
		// again, even after a later search fills listView1.
		if (cshKembali.size() > 0)
			displayJadwalKembali();
		else
			((LinearLayout) findViewById(R.id.layoutReturn))
					.setVisibility(View.GONE);

		((Button) findViewById(R.id.button1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String angkat = "";
						String pulang = "";

						int count_input = 0;
						// Counts the selected departures and keeps the id of the last one found;
						// more than one stops the confirmation with a dialog.
						for (int i = 0; i < cshBerangkat.size(); i++) {
							if (cshBerangkat.get(i).isSelected()) {
								count_input++;
								angkat = cshBerangkat.get(i).getScheduleId();
							}
						}
						if (count_input > 1) {
							GlobalVar.Dialog(v.getContext(), "Error", "Pilih hanya 1 jadwal keberangkatan");
						}
						else {
							count_input = 0;
							for (int i = 0; i < cshKembali.size(); i++) {
								if (cshKembali.get(i).isSelected()) {
									count_input++;
									pulang = cshKembali.get(i)
											.getScheduleId();
								}
							}
							if (count_input > 1) {
								GlobalVar.Dialog(v.getContext(), "Error", "Pilih hanya 1 jadwal kedatangan");
							}
							else {
								// An empty id means nothing was picked on that leg; execConfirm
								// decides whether that is enough to send.
								execConfirm(angkat, pulang);
							}
						}
					}
				});
	}

	/**
	 * Refreshes the header and binds cshBerangkat to lvResult. The item listener is empty, so the
	 * selection is read only from each Flight's selected flag when confirming.
	 */
	private void displayJadwalBerangkat() {
		setHeaderParam();
		msgListBerangkat = new AdapterAir(this,
				R.layout.list_item_air, cshBerangkat);
		ListView lv = PesawatResult.this
				.findViewById(R.id.lvResult);
		lv.setAdapter(msgListBerangkat);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Binds the return list to listView1 and changes neither the header nor the section's
	 * visibility.
	 */
	private void displayJadwalKembali() {
		msgListKembali = new AdapterAir(this,
				R.layout.list_item_air, cshKembali);
		ListView lv = PesawatResult.this
				.findViewById(R.id.listView1);
		lv.setAdapter(msgListKembali);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			}
		});

	}

	@SuppressLint("NewApi")
	private void execConfirm(String ber, String kem) {
		// A one-way trip needs a departure id, and a round trip needs both ids. For example, a
		// round trip with only the departure picked sends nothing and shows no message.
		boolean kirim = false;
		if (params.isReturn()) {
			if (!ber.isEmpty() && !kem.isEmpty())
				kirim = true;
		} else {
			if (!ber.isEmpty())
				kirim = true;
		}

		if (kirim) {
			AsynHttpClient http = new AsynHttpClient(this, Command.CMD_Airplane);
			http.AddConfirm(1);
			http.AddParam("departure_id", ber);
			// return_id is sent even when it is empty, as on a one-way trip.
			http.AddParam("return_id", kem);
			http.AddParam("insurance", params.isAsuransi() ? "1" : "0");
			http.setDataListener(new AsynHttpClient.DataListener() {
				@Override
				public void onSuccess(JSONObject result) {
					ResponseExecute(result);
				}

				@Override
				public void onFailed(String result) {
					GlobalVar.Dialog(PesawatResult.this, "Error", result);
				}
			});
			http.execute();
		}
	}

	private void request() {
		// Replaces any earlier client held in the field.
		http = new AsynHttpClient(this, Command.CMD_Airplane);
		http.AddConfirm(0);
		http.AddParam("prd_grp", params.getMaskapai() + "");
		http.AddParam("org_code", params.getOriginCode());
		http.AddParam("dest_code", params.getDestCode());
		http.AddParam("type", params.getReturn());
		http.AddParam("departure_date", params.getStringDate());
		// return_date goes only with round trips; "type" carries the value of params.getReturn().
		if (params.isReturn())
			http.AddParam("return_date", params.getStringDateReturn());
		http.AddParam("adult", params.getAdult() + "");
		http.AddParam("child", params.getKid() + "");
		http.AddParam("infant", params.getBaby() + "");
		http.setDataListener(new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				ProsesData(result);
			}
			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(PesawatResult.this, "Error", result);
			}
		});
		http.execute();
	}

	private void setHeaderParam() {
		TextView routeText = findViewById(R.id.lblResRute);
		TextView dateText = findViewById(R.id.lblResDate);
		TextView passengerText = findViewById(R.id.lblResPassenger);
		// A round trip shows both directions, such as "(A - B)-(B - A)", with the return date's
		// full text.
		if (!displayReturn) {
			routeText.setText(params.getOriginName() + " - " + params
					.getDestName());
			dateText.setText(params.getStringFullDate());
		} else {
			routeText.setText("(" + params.getOriginName() + " - "
					+ params.getDestName() + ")-(" + params.getDestName()
					+ " - " + params.getOriginName() + ")");
			dateText.setText(params.getStringFullDateReturn());
		}
		// For example, 2 adults, 1 child and no infants gives "2 Dewasa, 1 Anak-anak, 0 Bayi".
		passengerText.setText(params.getAdult() + " Dewasa, " + params.getKid()
				+ " Anak-anak, " + params.getBaby() + " Bayi");
	}
	
	private void ResponseExecute(JSONObject result) {
		try {
			// Any status other than "ok", in any letter case, shows the server's "message". A
			// missing key throws a JSONException, whose message is shown.
			if (result.getString("status").equalsIgnoreCase("ok")) {
				Bundle bundle = new Bundle();
				// "price" holds a JSON array as a string. Only its first element is used, and an
				// empty array ends here with no dialog and no new screen.
				JSONArray arr = new JSONArray(result.getString("price"));
				if(arr.length() > 0){
					JSONObject obj = (JSONObject) arr.get(0);
					bundle.putString("fee id", obj.getString("fee id"));
					bundle.putDouble("fee departure",obj.getDouble("fee departure"));
					bundle.putDouble("fee return", obj.getDouble("fee return"));
					bundle.putInt("asuransi", obj.getInt("asuransi"));
					bundle.putDouble("service fee departure", obj.getDouble("service fee departure"));
					bundle.putDouble("service fee return", obj.getDouble("service fee return"));
					bundle.putDouble("total", obj.getDouble("total"));
					bundle.putInt("adult", obj.getInt("adult"));
					bundle.putInt("child", obj.getInt("child"));
					bundle.putInt("infant", obj.getInt("infant"));
	
					Intent intent = new Intent(this, InfoJadwal.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, PICK_INFO);
				}
			} else {
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result for request PICK_INFO closes the screen, whatever resultCode says.
		if (requestCode == PICK_INFO)
			finish();
	}
	
	private void ProsesData(JSONObject result){
		try {
			// Same status handling as ResponseExecute; only a successful parse goes on to redraw
			// the lists.
			if (result.getString("status").equalsIgnoreCase("ok")) {
				ParseSchedule( result.getString("schedule"));
				// Both list views get a new adapter, as the adapters hold copies of the lists.
				displayJadwalBerangkat();
				displayJadwalKembali();
			} else {
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}
	
	/**
	 * A flight whose origination code equals the searched origin (ignoring case) goes to the
	 * departure list; every other flight goes to the return list. On a JSON error the lists stay
	 * cleared or partly filled, and the error is shown.
	 */
	void ParseSchedule(String v) {
		try {
			cshBerangkat.clear();
			cshKembali.clear();
			JSONArray obj = new JSONArray(v);
			for (int i = 0; i < obj.length(); i++) {
				Flight flight = new Flight();
				JSONObject msg = (JSONObject) obj.get(i);
				// Every flight takes the airline name from params, not from the reply.
				flight.setMaskapai(params.getMaskapaiName());
				flight.setArriveTime(msg.getString("arrive time"));
				flight.setDepartureDate(msg.getString("departure date"));
				flight.setDepartureTime(msg.getString("departure time"));
				flight.setDestinationCode(msg.getString("destination code"));
				flight.setFlightNo(msg.getString("flight no"));
				flight.setOriginationCode(msg.getString("origination code"));
				flight.setScheduleId(msg.getString("schedule id"));
				flight.setTipeFlight(msg.getString("tipe flight"));
				flight.setThroughfare_flight(msg.getString("throughfare flight"));
				flight.setThroughfare_departure_date(msg.getString("throughfare departure date"));
				flight.setThroughfare_origination_code(msg.getString("throughfare origination code"));
				flight.setThroughfare_destination_code(msg.getString("throughfare destination code"));
				flight.setAvailability(msg.getString("availability"));
				flight.setSubclassCode(msg.getString("subclass code"));
				// Each parsed flight starts unselected, so a new search drops any earlier picks.
				flight.setSelected(false);
				if (params.getOriginCode().equalsIgnoreCase(msg.getString("origination code")))
					cshBerangkat.add(flight);
				else
					cshKembali.add(flight);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}
}
