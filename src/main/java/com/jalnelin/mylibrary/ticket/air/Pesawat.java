/*
 * Collects a flight search from the user (origin and destination airports, airline, departure and
 * return dates, passenger counts, insurance and return toggles), validates it and sends it through
 * AsynHttpClient. A successful reply is split into outbound and return flights and passed to
 * PesawatResult. onCreate wires each widget so that its choice is written into the shared params
 * object as soon as it is made, so requestInfo only has to read params and the two airport fields
 * at submit time. The two airport fields feed each other: picking an airport in one rebuilds the
 * other's suggestion list with that airport blanked out. From the options menu, the booking list
 * can be fetched for PesawatCetakUlang, or PesawatCheck can be opened.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class Pesawat extends BaseActivity {
	ToggleButton btnAsu, btnToggle;
	TextView lblAdult, lblKid, lblBaby;
	AutoCompleteTextView origin, dest;
	Spinner spinMaskapai;
	Button btnSubmit;
	EditText txtDepDate, txtRetDate;
	/**
	 * Single search state shared by every listener and sent whole to PesawatResult, so each widget
	 * change must reach it through a setter.
	 */
	private Parameter params = new Parameter();
	AsynHttpClient http;
	private InputMethodManager im;
	/**
	 * Captured once in onCreate and never changed by the date listeners, so both pickers always
	 * open on the day the screen was created rather than on the last chosen date.
	 */
	Calendar myCalendar;
	ArrayAdapter<String> adapter_origin, adapter_dest;
	/**
	 * All three start as copies of the same airport resource. airportValue stays whole for index
	 * lookups, while airport and airportDest are swapped for copies with one blanked entry.
	 */
	String[] airport, airportValue, airportDest;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_pesawat2;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeading("Tiket Pesawat");

		myCalendar = Calendar.getInstance();

		im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Adults and children can be chosen from 0 to 6 and infants from 0 to 5. Because the
		// labels equal their own indexes, the picked position `which` is also the count stored.
		final String[] mArray6 = new String[] { "0", "1", "2", "3", "4", "5",
				"6" };
		final String[] mArray5 = new String[] { "0", "1", "2", "3", "4", "5" };
		final ArrayAdapter<String> spinner6 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, mArray6);
		final ArrayAdapter<String> spinner5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, mArray5);

		// Defaults are a one-way trip with one adult; the child and infant counts are left at
		// whatever Parameter starts with.
		params.setReturn(false);
		params.setAdult(1);

		spinMaskapai = findViewById(R.id.spinner1);

		origin = findViewById(R.id.autocomplete_origin2);
		dest = findViewById(R.id.autocomplete_dest1);
		lblAdult = findViewById(R.id.lblDewVal);
		lblKid = findViewById(R.id.lblKidVal);
		lblBaby = findViewById(R.id.lblBayiVal);
		btnToggle = findViewById(R.id.toggleReturn);
		btnAsu = findViewById(R.id.toggleAsu);
		btnSubmit = findViewById(R.id.btnMainSubmit);
		txtDepDate = findViewById(R.id.txtDepDate);
		txtRetDate = findViewById(R.id.txtRetDate);

		txtDepDate.setText(params.getStringFullDate());
		// TYPE_NULL together with hiding the soft keyboard stops typing in the date fields, so
		// dates only change through the picker dialogs.
		txtDepDate.setInputType(InputType.TYPE_NULL);
		txtRetDate.setText(params.getStringFullDateReturn());
		txtRetDate.setInputType(InputType.TYPE_NULL);

		im.hideSoftInputFromWindow(txtDepDate.getWindowToken(), 0);
		im.hideSoftInputFromWindow(txtRetDate.getWindowToken(), 0);

		airport = getResources().getStringArray(R.array.airport);
		airportValue = getResources().getStringArray(R.array.airport);
		airportDest = getResources().getStringArray(R.array.airport);

		// Both date fields open a DatePickerDialog; date1 or date2 then writes the chosen day into
		// params and refreshes the matching field.
		txtDepDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(v.getContext(), date1,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});
		
		txtRetDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(v.getContext(), date2,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		lblAdult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(v.getContext())
						.setTitle("Jumlah Penumpang")
						.setAdapter(spinner6,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										lblAdult.setText(mArray6[which]
												.toString());
										// The count comes from the array entry, not from the label
										// text, so params and the label stay in step; for example,
										// tapping the fourth row stores 3.
										params.setAdult(Integer
												.parseInt(mArray6[which]));
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		lblKid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(v.getContext())
						.setTitle("Jumlah Penumpang")
						.setAdapter(spinner6,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										lblKid.setText(mArray6[which]
												.toString());
										params.setKid(Integer
												.parseInt(mArray6[which]));
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		lblBaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(v.getContext())
						.setTitle("Jumlah Penumpang")
						.setAdapter(spinner5,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										lblBaby.setText(mArray5[which]
												.toString());
										params.setBaby(Integer
												.parseInt(mArray5[which]));
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		// Keeps params' return flag and the visibility of the return-date block in step;
		// requestInfo only sends return_date while the flag is set.
		btnToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton arg0,
							boolean status) {
						LinearLayout layout = findViewById(R.id.layoutKembali);

						params.setReturn(status);
						if (!status) {
							layout.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
						}
					}
				});
		btnAsu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean status) {
				params.setAsuransi(status);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				requestInfo();
			}
		});

		// Both adapters must exist before the first keystroke. Each call also re-registers the
		// item listener that rebuilds the opposite list.
		setOrigin();
		setDest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cetakulang, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Every branch still falls through to the superclass call, so its result is returned for
		// all items, handled or not.
		if (id == R.id.itemCetakUlang) {
			doCheck();
		} else if (id == R.id.itemCekTrx){
			Intent i = new Intent(this, PesawatCheck.class);
			startActivityForResult(i, 0);
		} else if (id == R.id.action_back) {
			finish();
		}
		return super.onOptionsItemSelected(item);
    }

	/**
	 * Fetches the booking list and turns each entry into a Jadwal holding only the departure
	 * booking code and payment id, then opens PesawatCetakUlang with the list; an empty list shows
	 * a not-found dialog instead.
	 */
	private void doCheck() {
		AsynHttpClient _http = new AsynHttpClient(this, Command.CMD_Airplane);

		_http.AddConfirm(5);
		_http.AddParam("check", "0");

		_http.setDataListener(new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (result.getString("status").equalsIgnoreCase("ok")) {
						Bundle bundle = new Bundle();

						// Any missing key here, or in an entry below, throws JSONException and
						// ends in the error dialog, so one malformed entry aborts the whole list.
						JSONArray obj = result.getJSONArray("booking list");
						if (obj.length() > 0) {
							ArrayList<Jadwal> aJadwal = new ArrayList<Jadwal>();
							for (int i = 0; i < obj.length(); i++) {
								JSONObject o;
								o = (JSONObject) obj.get(i);

								Jadwal jadwal = new Jadwal();

								jadwal.setKode(o.getString("book_code_dep"));
								jadwal.setId(o.getString("id_payment"));

								aJadwal.add(jadwal);
							}

							// Passed under the key "schedule" as a Serializable ArrayList, which
							// the receiving screen has to read back under the same key.
							bundle.putSerializable("schedule", aJadwal);

							Intent intent = new Intent(Pesawat.this,
									PesawatCetakUlang.class);

							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						} else {
							GlobalVar.Dialog(Pesawat.this, "Error",
									"Data tidak di temukan");
						}

					} else {
						GlobalVar.Dialog(Pesawat.this, "Error",
								result.getString("message"));
					}
				} catch (JSONException e) {
					GlobalVar.Dialog(Pesawat.this, "Error", e.getMessage());
				}
			}

			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(Pesawat.this, "Informasi", result);
			}

		});
		_http.execute();

	}

	/**
	 * Rebuilds the destination suggestions from airportDest. Picking a destination blanks that
	 * airport in a fresh origin list and reinstalls it.
	 */
	private void setDest() {
		adapter_dest = new ArrayAdapter<String>(this, R.layout.list_item,
				airportDest);
		dest.setAdapter(adapter_dest);
		dest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String destLabel = ((TextView) view).getText().toString();
				// The lookup uses the unmodified airportValue, so the index is found even if this
				// airport was blanked in another list; the blanked copy then keeps the same
				// positions.
				int destId = getArrayIndex(airportValue, destLabel);

				airport = createNewArray(destId);
				setOrigin();
			}
		});
	}

	/**
	 * Mirror of setDest: picking an origin replaces airportDest with a fresh list that has the
	 * origin blanked. For example, picking the entry at index 3 leaves "" at airportDest[3], and
	 * only the latest pick is excluded.
	 */
	private void setOrigin() {
		adapter_origin = new ArrayAdapter<String>(this, R.layout.list_item,
				airport);
		origin.setAdapter(adapter_origin);
		origin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String originLabel = ((TextView) view).getText().toString();
				// This looks in airport, which may already have one blank entry; a label that is
				// not found gives -1, and createNewArray(-1) blanks nothing.
				int originId = getArrayIndex(airport, originLabel);

				airportDest = createNewArray(originId);
				setDest();
			}
		});
	}

	// Fresh airport list with the entry at the given index blanked out
	private String[] createNewArray(int index) {
		// Each call reads the resource again, so the edited copy does not touch airportValue or
		// the other list.
		String[] res = getResources().getStringArray(R.array.airport);

		int j = java.lang.reflect.Array.getLength(res);

		for (int i = 0; i < j; i++) {
			if (i != index) {
				res[i] = res[i];
			} else {
				res[i] = "";
			}
		}

		return res;
	}

	/**
	 * Exact, case-sensitive match that returns the first index or -1; it calls equals on each
	 * element, so every element must be non-null.
	 */
	public final int getArrayIndex(String[] arr, String value) {
		int res = -1;
		int i = java.lang.reflect.Array.getLength(arr);

		for (int j = 0; j < i; j++) {
			if (arr[j].equals(value)) {
				return j;
			}
		}

		return res;
	}

	/**
	 * Case-insensitive membership test that skips null elements; an empty array or no match gives
	 * false.
	 */
	boolean doesArrayContain(String[] array, String str) {
		boolean doesContain = false;
		for (String arrayVal : array) {
			if (arrayVal == null)
				continue;
			if (arrayVal.equalsIgnoreCase(str)) {
				doesContain = true;
				break;
			}
		}

		return doesContain;
	}

	@SuppressLint("NewApi")
	private void requestInfo() {
		// Submit checks each field against the full airport list, not the blanked suggestion
		// lists, so any typed name matching an airport ignoring case passes.
		String[] aBandara = getResources().getStringArray(R.array.airport);

		if (!doesArrayContain(aBandara, origin.getText().toString())) {
			GlobalVar.Dialog(this, "Error", "Kota asal tidak ditemukan");
		} else if (!doesArrayContain(aBandara, dest.getText().toString())) {
			GlobalVar.Dialog(this, "Error", "Kota tujuan tidak ditemukan");
		} else {
			// Spinner positions are shifted by 4 before they are stored, so the first item is sent
			// as prd_grp 4 and the third as 6.
			int jenisPesawat = spinMaskapai.getSelectedItemPosition() + 4;
			params.setMaskapai(jenisPesawat);
			params.setOrigin(origin.getText().toString());
			params.setDest(dest.getText().toString());

			params.setMaskapaiName((String) spinMaskapai.getSelectedItem());
			// Checks run in a fixed order and only the first failure is shown: infants not above
			// adults, then adults plus children at most 6, then total size and empty fields.
			if (params.getBaby() > params.getAdult()) {
				GlobalVar
						.Dialog(this, "Error",
								"Jumlah bayi tidak boleh melebihi penumpang dewasa");
			} else if (params.getAdult() + params.getKid() > 6) {
				GlobalVar
						.Dialog(this, "Error",
								"Jumlah dewasa dan anak tidak boleh lebih dari 6");
			} else {
				int jml = params.getAdult() + params.getKid()
						+ params.getBaby();

				// Adults and children are already capped at 6 and infants at 5, so the total can
				// reach 11; for example, 6 adults and 5 infants gives 11 and is rejected here.
				if (jml > 10) {
					GlobalVar
							.Dialog(this, "Error",
									"Jumlah penumpang melebihi ketentuan. Maksimal 10 penumpang + bayi");
				} else if (jml == 0) {
					// Reachable because every picker offers 0, such as all three set to 0.
					GlobalVar.Dialog(this, "Error", "Penumpang harus diisi");
				} else if (params.getOrigin().isEmpty()) {
					GlobalVar.Dialog(this, "Error", "Kota asal harus diisi");
					origin.setFocusable(true);
				} else if (params.getDest().isEmpty()) {
					GlobalVar.Dialog(this, "Error", "Kota tujuan harus diisi");
					dest.setFocusable(true);
				} else {
					// The client is kept in the http field; each submit that gets this far
					// replaces it with a new request.
					http = new AsynHttpClient(this, Command.CMD_Airplane);

					http.AddConfirm(0);
					http.AddParam("prd_grp", params.getMaskapai() + "");
					http.AddParam("org_code", params.getOriginCode());
					http.AddParam("dest_code", params.getDestCode());
					// The type parameter and the return_date condition both come from the return
					// flag set by btnToggle; a one-way search sends no return_date at all.
					http.AddParam("type", params.getReturn());

					http.AddParam("departure_date", params.getStringDate());
					if (params.isReturn())
						http.AddParam("return_date",
								params.getStringDateReturn());
					http.AddParam("adult", params.getAdult() + "");
					http.AddParam("child", params.getKid() + "");
					http.AddParam("infant", params.getBaby() + "");

					// Success goes to ProsesData, which checks the reply's own status; transport
					// failure only shows the message.
					http.setDataListener(new AsynHttpClient.DataListener() {
						@Override
						public void onSuccess(JSONObject result) {
							ProsesData(result);
						}

						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(Pesawat.this, "Informasi", result);
						}

					});
					http.execute();
				}
			}
		}
	}

	/**
	 * Created as a field initializer, before onCreate runs, but it reads params and txtDepDate
	 * only when a date is picked. It changes the departure Calendar inside params, and the field
	 * then shows that date through params.
	 */
	DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			params.getCalDeparture().set(Calendar.YEAR, year);
			params.getCalDeparture().set(Calendar.MONTH, monthOfYear);
			params.getCalDeparture().set(Calendar.DAY_OF_MONTH, dayOfMonth);
			txtDepDate.setText(params.getStringFullDate());
		}
	};
	
	/**
	 * Same as date1 for the return Calendar; it runs even while the return toggle is off, so a
	 * return date chosen then is kept for later.
	 */
	DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			params.getCalReturn().set(Calendar.YEAR, year);
			params.getCalReturn().set(Calendar.MONTH, monthOfYear);
			params.getCalReturn().set(Calendar.DAY_OF_MONTH, dayOfMonth);
			txtRetDate.setText(params.getStringFullDateReturn());
		}
	};

	/**
	 * Builds a Flight for each schedule entry, labelled with the airline name from the spinner,
	 * and sorts it by origin. The raw schedule, both lists and params go to PesawatResult in one
	 * bundle.
	 */
	private void ProsesData(JSONObject result) {
		try {
			if (result.getString("status").equalsIgnoreCase("ok")) {
				Bundle bundle = new Bundle();
				// An ok reply without a schedule array throws JSONException and shows the error
				// dialog rather than an empty result.
				int totalJadwal = result.getJSONArray("schedule").length();
				JSONArray obj = result.getJSONArray("schedule");
				ArrayList<Flight> jadwalBerangkat = new ArrayList<Flight>();
				ArrayList<Flight> jadwalKembali = new ArrayList<Flight>();

				// Every listed key must be present in each entry, or the whole result is dropped
				// in the catch below.
				for (int i = 0; i < totalJadwal; i++) {
					JSONObject msg = (JSONObject) obj.get(i);
					Flight flight = new Flight();

					flight.setMaskapai(params.getMaskapaiName());
					flight.setArriveTime(msg.getString("arrive time"));
					flight.setDepartureDate(msg.getString("departure date"));
					flight.setDepartureTime(msg.getString("departure time"));
					flight.setDestinationCode(msg.getString("destination code"));
					flight.setFlightNo(msg.getString("flight no"));
					flight.setOriginationCode(msg.getString("origination code"));
					flight.setScheduleId(msg.getString("schedule id"));
					flight.setTipeFlight(msg.getString("tipe flight"));
					flight.setThroughfare_origination_code(msg
							.getString("throughfare origination code"));
					flight.setThroughfare_departure_date(msg
							.getString("throughfare departure date"));
					flight.setThroughfare_flight(msg
							.getString("throughfare flight"));
					flight.setThroughfare_destination_code(msg
							.getString("throughfare destination code"));
					flight.setAvailability(msg.getString("availability"));
					flight.setSubclassCode(msg.getString("subclass code"));
					flight.setSelected(false);

					// Outbound flights start at the chosen origin, the rest are return flights
					if (params.getOriginCode().equalsIgnoreCase(
							msg.getString("origination code"))) {
						jadwalBerangkat.add(flight);
					} else {
						jadwalKembali.add(flight);
					}
				}

				// The schedule is also stored as text under "schedule", while the parsed lists use
				// "schedule1" for departures and "schedule2" for returns.
				bundle.putString("schedule", result.getString("schedule"));
				bundle.putSerializable("schedule1", jadwalBerangkat);
				bundle.putSerializable("schedule2", jadwalKembali);
				// params carries the passenger counts, dates and airline name that the result
				// screen receives with the flights.
				bundle.putSerializable("params", params);

				Intent intent = new Intent(Pesawat.this, PesawatResult.class);

				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else {
				// Any status other than ok, matched ignoring case, shows the server's message; a
				// reply without a message key lands in the catch instead.
				GlobalVar.Dialog(this, "Error", result.getString("message"));
			}
		} catch (JSONException e) {
			GlobalVar.Dialog(this, "Error", e.getMessage());
		}
	}

}
