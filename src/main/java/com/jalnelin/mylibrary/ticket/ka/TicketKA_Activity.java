/*
 * Collects a train search from the user (origin and destination typed against a fixed station
 * table, a departure date, an optional return date, and adult and infant counts) and posts it
 * through AsynHttpClient. When the reply has error_no "0", it opens TicketKA1_Activity with the
 * raw JSON reply. onCreate fills the shared static listStation before anything else, because both
 * autocomplete adapters and findByCity read that list. On submit, the typed texts are resolved to
 * station ids by a whole-text, case-insensitive match, which also records their list positions in
 * the static posAsal and posTujuan. A menu item fetches the booking list through a second request
 * and opens TicketKAList1_Activity; both child screens use request code 1, so a RESULT_OK from
 * either one closes this form.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views looked up in onCreate are expected in the layout returned by getLayoutResourceId, and
 * setHeading and Dialog helpers come from the base class and GlobalVar.
 */
public class TicketKA_Activity extends BaseActivity {

	/**
	 * Both fields start as one shared Calendar object, then each is replaced by whatever the date
	 * picker fragment returns when its TextView is tapped; the search request does not read
	 * either, it sends the TextView text instead.
	 */
	private Calendar cal1,cal2;
	/**
	 * Adult and infant counts sent with the search. onCreate sets 1 and 0, and the submit handler
	 * overwrites both from the spinners just before building the request, so the initial values
	 * never reach the server.
	 */
	int Adult,Bayi;
	/**
	 * tripStr becomes the roundtrip parameter and only ever holds "oneway" or "return"; it stays
	 * "oneway" until the radio group reports a change. Tanggal1 and Tanggal2 hold the date texts
	 * as read from the TextViews.
	 */
	String tripStr = "oneway",Tanggal1,Tanggal2;
	/**
	 * txtPanel is shown and hidden together with the return panel; tanggal1 and tanggal2 both
	 * display a date and open the date picker when tapped.
	 */
	TextView txtPanel,tanggal1,tanggal2;
	private Spinner spinAdult,spinInfant;
	/**
	 * Static, so one list is shared by every instance of this activity and by any code that reads
	 * it through the class. FillStationNew clears and refills it on each onCreate, and the adapter
	 * and findByCity both work on this same object.
	 */
	public static List<Station> listStation = new ArrayList<Station>();
	/**
	 * Origin and destination fields; on submit it is their current text, not a remembered
	 * selection, that findByCity resolves to an id.
	 */
	AutoCompleteTextView asal,tujuan;
	Button btnProses;
	RadioGroup trip;
	/**
	 * Positions within listStation of the last origin and destination resolved by findByCity. They
	 * are static, so they persist across instances until the next successful lookup, and a failed
	 * lookup leaves them unchanged.
	 */
	public static int posAsal = 0,posTujuan = 103;
	/**
	 * Return-date panel, made visible only when the round-trip radio button is checked.
	 */
	LinearLayout ll;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Kereta Api");
        // The list is filled before the adapter below wraps it, so suggestions exist from the
        // first keystroke.
        FillStationNew();
        Adult=1;
        Bayi=0;
        // spinner1 gives the adult choice and spinner3 the infant choice; the submit handler turns
        // their positions into counts.
        spinAdult = findViewById(R.id.spinner1);
        spinInfant = findViewById(R.id.spinner3);
        trip = findViewById(R.id.radioTrip);
        btnProses = findViewById(R.id.btnMainSubmit);
        asal= findViewById(R.id.autocomplete_origin);
        tujuan= findViewById(R.id.autocomplete_dest);
        ll= findViewById(R.id.panelPulang);
        txtPanel= findViewById(R.id.textView4);
        tanggal1= findViewById(R.id.txtDepDate);
        tanggal2= findViewById(R.id.txtRetDate);
        
        // One adapter instance serves both fields, so origin and destination suggest from the same
        // listStation entries.
        ArrayAdapter<Station> listStationAdapter = new StationAdapter(this, R.layout.list_item_ka_search, listStation);
        // The chained assignment makes cal1 and cal2 refer to one object until a date click
        // replaces either field.
        cal1=cal2=Calendar.getInstance();
        
        // A threshold of 1 makes suggestions appear after the first typed character.
        asal.setThreshold(1);
        asal.setAdapter(listStationAdapter);
        asal.setTextColor(Color.RED);
        // AllCaps upper-cases typed text. The comparison in findByCity ignores case, so this does
        // not stop matches with entries written in lower or mixed case further down the table.
        asal.setFilters((new InputFilter[]{new InputFilter.AllCaps()}));
        asal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The field text is replaced with the chosen station's name, so findByCity, which
				// compares whole texts, finds that entry again on submit.
				Station sres = (Station) parent.getItemAtPosition(position);
				asal.setText(sres.getStationName());				
			}
		});
        
        tujuan.setThreshold(1);
        tujuan.setAdapter(listStationAdapter);
        tujuan.setTextColor(Color.RED);
        tujuan.setFilters((new InputFilter[]{new InputFilter.AllCaps()}));
        tujuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Same as the origin listener: selection rewrites the text so the later name
				// lookup matches this entry.
				Station sres = (Station) parent.getItemAtPosition(position);
				tujuan.setText(sres.getStationName());				
			}
		});
                			
		tanggal1.setEnabled(true);
		tanggal1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDatePickerDialog returns as soon as the dialog is scheduled, so cal1
				// receives the fragment's calendar before the user has chosen anything.
				cal1 = showDatePickerDialog(v, tanggal1, cal1);
			}
		});
		tanggal2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for the return date; cal2 is reassigned on each tap, which also
				// ends the sharing with cal1.
				cal2 = showDatePickerDialog(v, tanggal2, cal2);
			}
		});
		
		// Only the two known ids change state. Any other checked id, including -1 after a
		// clearCheck, leaves tripStr and the panel as they were.
		trip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if(id == R.id.rb_satu) {
					tripStr="oneway";
					// Hiding the panel and its label only affects the view. The return date text
					// is still read and sent as "return" on submit.
					ll.setVisibility(View.GONE);
					txtPanel.setVisibility(View.GONE);
				}
				else if(id == R.id.rb_dua) {
					// Showing the panel lets the user change the return date, which until then
					// equals the departure default.
					tripStr="return";
					ll.setVisibility(View.VISIBLE);
					txtPanel.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btnProses.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String kasal,kutuj,fr,to;
					kasal = asal.getText().toString();
					kutuj = tujuan.getText().toString();
					// Empty text in either field stops here with a dialog and no request. Any
					// non-empty text moves on to the station lookup.
					if(kasal.length()==0 || kutuj.length()==0)
						GlobalVar.Dialog(v.getContext(), "Error", "Kota Asal dan Tujuan harus diisi");
					else {
						// Each lookup also stores the matched position in posAsal or posTujuan.
						// The origin position is therefore updated even when the destination
						// lookup fails right after it.
						fr = findByCity(asal.getText().toString(),true);
						to = findByCity(tujuan.getText().toString(),false);
						// Origin is checked first, so when both texts are unknown only the origin
						// error is shown.
						if(fr==null)
							GlobalVar.Dialog(v.getContext(), "Error", "Kota Asal tidak terdaftar");
						else if(to==null)
							GlobalVar.Dialog(v.getContext(), "Error", "Kota Tujuan tidak terdaftar");
						else {
							// Dates are read from the TextViews at submit time. Whatever they
							// display, the tomorrow default or a picked date, is exactly what is
							// sent.
							Tanggal1=tanggal1.getText().toString();
					        Tanggal2=tanggal2.getText().toString();					        
					        // Spinner positions start at 0. Adult position 0 becomes 1 adult and
					        // position 2 becomes 3 adults, while the infant position is used
					        // unchanged, so position 0 means no infants.
					        Adult = spinAdult.getSelectedItemPosition()+1;
					        Bayi = spinInfant.getSelectedItemPosition();
							
							// A new client is built on every valid tap, so repeated taps each send
							// their own request.
							AsynHttpClient http = new AsynHttpClient(v.getContext(),Command.CMD_TicketKA_Action);
							http.AddConfirm(0);
							// Every parameter is sent as a string. "return" carries Tanggal2 even
							// for a one-way search, and the trip type reaches the server only
							// through "roundtrip".
							http.AddParam("app", "train");
							http.AddParam("action", "train_search");
							http.AddParam("depart", Tanggal1);
							http.AddParam("return", Tanggal2);
							http.AddParam("roundtrip", tripStr);
							http.AddParam("adult", String.valueOf(Adult));
							http.AddParam("infant", String.valueOf(Bayi));
							// from and to carry the station ids returned by findByCity, not the
							// typed texts.
							http.AddParam("from", fr);
							http.AddParam("to", to);
							// The listener is attached before execute, so the reply always has a
							// receiver.
							http.setDataListener(new AsynHttpClient.DataListener() {
								@Override
								public void onSuccess(JSONObject result) {
									// A null result is dropped silently and leaves the form as it
									// is.
									if(result != null)
										ProsesData(result);
								}

								@Override
								public void onFailed(String result) {
									// The client's failure text is shown unchanged in an error
									// dialog, using the activity as context rather than the
									// clicked view.
									GlobalVar.Dialog(TicketKA_Activity.this, "Error", result);
								}
							});
							http.execute();
						}
					}
				}
			});
		
		// These steps default both dates to tomorrow in yyyy-MM-dd form. Locale.US keeps the
		// digits ASCII whatever the device language, and Calendar.add carries past the end of a
		// month or year into the next one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Tanggal1 is set here, but the submit handler reads it again from the TextView anyway.
		Tanggal1 = sdf.format(c.getTime());
		tanggal1.setText(Tanggal1);
		// The return field gets the same date as departure, so a round trip submitted without
		// picking dates sends equal depart and return values.
		tanggal2.setText(Tanggal1);
    }
	
	/**
	 * Scans listStation in order and compares each entry's name with the whole text, ignoring
	 * case. It returns the first matching entry's id and records its position, or returns null
	 * when nothing matches. For example, text equal to the first entry's name in any letter case
	 * sets posAsal to 0 when isAsal is true. Partial texts never match.
	 */
	String findByCity(String city,Boolean isAsal) {
		// i counts the entries passed over, so at a match it equals that entry's position in the
		// list.
		int i=0;
		for (Station stt : listStation) {
			if(!stt.getStationName().equalsIgnoreCase(city))
				i++;
			else {
				// isAsal is a boxed Boolean, so a null argument would throw on unboxing here. Both
				// callers pass literals.
				if(isAsal)
					posAsal = i;
				else
					posTujuan = i;
				// Returning at the first match means a later entry with the same name can never be
				// chosen by this lookup.
				return stt.getStationId();
			}
		}
		// The submit handler turns null into a "not registered" dialog for the matching field.
		return null;
	}
	
	@Override
	protected int getLayoutResourceId() {
		// This layout must contain every view id looked up in onCreate.
		return R.layout.ticket_kereta_4;
	}
	
	/**
	 * Shows a DatePickerFragment that has been given the target TextView through setEdit, then
	 * returns the fragment's calendar. DialogFragment.show only commits a fragment transaction, so
	 * this returns before the user picks a date. The "datePicker" tag is the same for both date
	 * fields.
	 */
	private Calendar showDatePickerDialog(View v, TextView tgl, Calendar cal) {
		FragmentManager fm = getSupportFragmentManager();
		DatePickerFragment dateFragment = new DatePickerFragment();
		dateFragment.setEdit(tgl);
		dateFragment.show(fm, "datePicker");
		return dateFragment.getCalendar(); 
	}	

    /**
     * Only delegates to the base class. tripStr, the counts and the calendars are not written to
     * the Bundle here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring likewise relies only on the base class, so fields set by the handlers come
        // back as onCreate sets them.
        super.onRestoreInstanceState(savedInstanceState);
    }	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Inflates booking_list into the options menu; returning true makes the menu show.
		inflater.inflate(R.menu.booking_list, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without touching the menu, so it stays as inflated every time it opens.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns true for every item, including ids it does not handle, so no
		// selection reaches the base class.
		int id = item.getItemId();
		// itemBookList first fetches bookings over the network and opens a screen only after the
		// reply; action_back closes this form directly.
		if (id == R.id.itemBookList)
			goBookList();
		else if (id == R.id.action_back)
			finish();
		return true;
	}

	private void ProsesData(JSONObject result) {
		try {
			// Only error_no "0" opens the result screen; any other value shows error_msg in an
			// information dialog. A reply missing error_no, or a non-zero reply missing error_msg,
			// throws JSONException, which is logged and nothing is shown.
			if(result.getString("error_no").equalsIgnoreCase("0")) {
				Intent intent = new Intent(TicketKA_Activity.this, TicketKA1_Activity.class);
				Bundle bundle = new Bundle();
				// The whole reply goes over as text under the key "json", because a JSONObject
				// cannot be put into a Bundle directly.
				bundle.putString("json", result.toString());
				intent.putExtras(bundle);
				// Request code 1 ties this launch to onActivityResult, which closes the form when
				// the result screen returns RESULT_OK.
				startActivityForResult(intent,1);
			}
			else
				GlobalVar.Dialog(TicketKA_Activity.this, "Informasi", result.getString("error_msg"));
		} catch (JSONException e) {
			// A parse failure is only logged, so the user sees no feedback for a malformed reply.
			Log.e("TicketKA_Activity",e.getMessage());
		}
	}
	
	/**
	 * Requests the booking list without adding parameters of its own. Only a status of "ok", in
	 * any case, continues. Any other status shows the server's message, and a missing status key
	 * is only logged.
	 */
	void goBookList() {
		// Uses Command.CMD_TicketKA, a different command from the search's CMD_TicketKA_Action.
		AsynHttpClient http = new AsynHttpClient(TicketKA_Activity.this,Command.CMD_TicketKA);
		http.AddConfirm(4);
		http.setDataListener(new AsynHttpClient.DataListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The message key is read only on the non-ok path, so a non-ok reply without
					// it also ends in the logged JSONException.
					if(result.getString("status").equalsIgnoreCase("ok"))
						showBookList(result);
					else
						GlobalVar.Dialog(TicketKA_Activity.this, "Informasi", result.getString("message"));
				} catch (JSONException e) {
					Log.e("TicketKA_Activity", e.getMessage());
				}
			}

			@Override
			public void onFailed(String result) {
				GlobalVar.Dialog(TicketKA_Activity.this, "Error", result);
			}
		});
		// The request is sent after the listener is attached; the screen change happens later, in
		// the callback.
		http.execute();
	}

	/**
	 * Forwards book_code and id_booking from the reply as string extras to TicketKAList1_Activity.
	 * If either key is missing, getString throws, the exception is logged, and no screen opens.
	 */
	void showBookList(JSONObject result) {
		try {
			Intent intent = new Intent(TicketKA_Activity.this, TicketKAList1_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("book_code", result.getString("book_code"));
			bundle.putString("id_booking", result.getString("id_booking"));
			intent.putExtras(bundle);
			// This uses the same request code 1 as the search result screen, so onActivityResult
			// cannot tell which child returned and closes the form for either.
			startActivityForResult(intent,1);
		} catch (JSONException e) {
			Log.e("TicketKA_Activity",e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel from the back button, leaves this form
		// open for another search.
		if (requestCode==1&&resultCode == RESULT_OK) {
			finish();
		}
	}
	
	/**
	 * Clears and refills the shared static list with 263 entries in a fixed order. Clearing first
	 * stops the list from doubling each time onCreate runs. Order matters: findByCity stores
	 * positions in this order in posAsal and posTujuan and stops at the first of any equal names.
	 * Each entry passes four strings to Station, and the third is padded with trailing spaces to
	 * one common width.
	 */
	private void FillStationNew(){
		listStation.clear();
		// The first argument runs as a plain counter from 1 upward without gaps, while the second
		// groups consecutive entries under a shared value.
		listStation.add(new Station("1","1","BANDUNG            ","BD "));
		listStation.add(new Station("2","1","CICALENGKA         ","CCL"));
		listStation.add(new Station("3","1","CIKADONGDONG       ","CD "));
		listStation.add(new Station("4","1","CIMAHI             ","CMI"));
		listStation.add(new Station("5","1","GEDEBAGE           ","GDB"));
		listStation.add(new Station("6","1","HAURPUGUR          ","HRP"));
		listStation.add(new Station("7","1","KIARA CONDONG      ","KAC"));
		listStation.add(new Station("8","1","PADALARANG         ","PDL"));
		listStation.add(new Station("9","1","RANCAEKEK          ","RCK"));
		listStation.add(new Station("10","1","RENDEH             ","RH "));
		listStation.add(new Station("11","2","BANJAR             ","BJR"));
		listStation.add(new Station("12","2","LANGEN             ","LN "));
		listStation.add(new Station("13","3","KARANGSARI         ","KRR"));
		listStation.add(new Station("14","3","KEBASEN            ","KBS"));
		listStation.add(new Station("15","3","KEMRANJEN          ","KJ "));
		listStation.add(new Station("16","3","NOTOG              ","NTG"));
		listStation.add(new Station("17","3","SUMPIUH            ","SPH"));
		listStation.add(new Station("18","3","TAMBAK             ","TBK"));
		listStation.add(new Station("19","4","BANYU WANGI BARU   ","BW "));
		listStation.add(new Station("20","4","GLENMORE           ","GLM"));
		listStation.add(new Station("21","4","KALIBARU           ","KBR"));
		listStation.add(new Station("22","4","KALISETAIL         ","KSL"));
		listStation.add(new Station("23","4","KARANG ASEM        ","KNE"));
		listStation.add(new Station("24","4","ROGOJAMPI          ","RGP"));
		listStation.add(new Station("25","4","SUMBERWADUNG       ","SWD"));
		listStation.add(new Station("26","4","TEMUGURUH          ","TGR"));
		listStation.add(new Station("27","7","BATANG             ","BTG"));
		listStation.add(new Station("28","7","UJUNGNEGORO        ","UJN"));
		listStation.add(new Station("29","8","BATU RAJA          ","BTA"));
		listStation.add(new Station("30","8","PANINJAWAN         ","PNW"));
		listStation.add(new Station("31","9","BEKASI             ","BKS"));
		listStation.add(new Station("32","10","BINJAI             ","BIJ"));
		listStation.add(new Station("33","11","BLITAR             ","BL "));
		listStation.add(new Station("34","11","GARUM              ","GRM"));
		listStation.add(new Station("35","11","KESAMBEN           ","KSB"));
		listStation.add(new Station("36","11","TALUN              ","TAL"));
		listStation.add(new Station("37","11","WLINGI             ","WG "));
		listStation.add(new Station("38","12","CEPU               ","CU "));
		listStation.add(new Station("39","12","DOPLANG            ","DPL"));
		listStation.add(new Station("40","12","RANDU BLATUNG      ","RBG"));
		// This and the next three entries, and a few later ones, are written in lower or mixed
		// case; the case-insensitive compare in findByCity lets upper-cased input reach them.
		listStation.add(new Station("41","13","batutulis          ","BTT"));
		listStation.add(new Station("42","13","bogor              ","BOO"));
		listStation.add(new Station("43","13","cigombong          ","CGB"));
		listStation.add(new Station("44","13","Maseng             ","MSG"));
		listStation.add(new Station("45","14","BOJONEGORO         ","BJ "));
		listStation.add(new Station("46","14","KALITIDU           ","KIT"));
		listStation.add(new Station("47","14","SUMBERREJO         ","SRJ"));
		listStation.add(new Station("48","15","TELAWA             ","TW "));
		listStation.add(new Station("49","16","BREBES             ","BB "));
		listStation.add(new Station("50","16","BULAKAMBA          ","BKA"));
		listStation.add(new Station("51","16","BUMIAYU            ","BMA"));
		listStation.add(new Station("52","16","KETANGGUNGAN       ","KGG"));
		listStation.add(new Station("53","16","KETANGGUNGAN BARAT ","KGB"));
		listStation.add(new Station("54","16","KRETEK             ","KRT"));
		listStation.add(new Station("55","16","LARANGAN           ","LRA"));
		// Same third argument as the entry above, with a different last code. A name lookup that
		// matches both stops at the earlier one.
		listStation.add(new Station("56","16","LARANGAN           ","LR "));
		listStation.add(new Station("57","16","LINGGAPURA         ","LG "));
		listStation.add(new Station("58","16","PATUGURAN          ","PAT"));
		listStation.add(new Station("59","16","SONGGOM            ","SGG"));
		listStation.add(new Station("60","16","TANJUNG            ","TGN"));
		listStation.add(new Station("61","17","BANJARSARI         ","BJI"));
		listStation.add(new Station("62","17","CIAMIS             ","CI "));
		listStation.add(new Station("63","18","CIKAMPEK           ","CKP"));
		listStation.add(new Station("64","19","CILACAP            ","CP "));
		listStation.add(new Station("65","19","CIPARI             ","CPI"));
		listStation.add(new Station("66","19","GAN RUNMANGUN      ","GDM"));
		listStation.add(new Station("67","19","GUMILIR            ","GM "));
		listStation.add(new Station("68","19","JERUKLEGI          ","JRL"));
		listStation.add(new Station("69","19","KARANG SUWUNG      ","KRW"));
		listStation.add(new Station("70","19","KAWUNGANTEN        ","KWG"));
		listStation.add(new Station("71","19","KROYA              ","KYA"));
		listStation.add(new Station("72","19","LEBENG             ","LBG"));
		listStation.add(new Station("73","19","LUWUNG             ","LWG"));
		listStation.add(new Station("74","19","MAOS               ","MA "));
		listStation.add(new Station("75","19","MELUWUNG           ","MLW"));
		listStation.add(new Station("76","19","SIDAREJA           ","SDR"));
		listStation.add(new Station("77","19","SIKAMPUH           ","SKP"));
		listStation.add(new Station("78","20","Merak              ","MER"));
		listStation.add(new Station("79","21","ARJAWINANGUN       ","AWN"));
		listStation.add(new Station("80","21","BABAKAN            ","BBK"));
		listStation.add(new Station("81","21","CILEDUG            ","CLD"));
		listStation.add(new Station("82","21","CIREBON            ","CN "));
		listStation.add(new Station("83","21","CIREBON PRUJAKAN   ","CNP"));
		listStation.add(new Station("84","21","LOSARI             ","LOS"));
		listStation.add(new Station("85","21","SINDANGLAUT        ","SDU"));
		listStation.add(new Station("86","21","WARU DUWUR         ","WDW"));
		listStation.add(new Station("87","22","LUBUK PAKAM        ","LBP"));
		listStation.add(new Station("88","23","BRUMBUNG           ","BBG"));
		listStation.add(new Station("89","24","DENPASAR           ","DEN"));
		listStation.add(new Station("90","25","CIBATU             ","CB "));
		listStation.add(new Station("91","25","CIPEUNDEUY         ","CPD"));
		listStation.add(new Station("92","25","LEBAKJERO          ","LBJ"));
		listStation.add(new Station("93","25","LELES              ","LL "));
		// Repeats the third argument of the entry above with another code, so a name lookup for
		// this text returns the earlier entry's id.
		listStation.add(new Station("94","25","LELES              ","LS "));
		listStation.add(new Station("95","25","NAGREG             ","NG "));
		listStation.add(new Station("96","25","WARUNG BANDREK     ","WB "));
		listStation.add(new Station("97","26","GOMBONG            ","GB "));
		listStation.add(new Station("98","26","IJO                ","IJ "));
		listStation.add(new Station("99","27","GUNDIH             ","GD "));
		listStation.add(new Station("100","27","KARANGJATI         ","KGT"));
		listStation.add(new Station("101","27","KEDUNG JATI        ","KEJ"));
		listStation.add(new Station("102","27","NGROMBO            ","NBO"));
		listStation.add(new Station("103","28","CILEGEH            ","CLH"));
		listStation.add(new Station("104","28","HAURGEULIS         ","HGL"));
		listStation.add(new Station("105","28","JATI BARANG        ","JTB"));
		listStation.add(new Station("106","28","KADOKANGANGABUS    ","KAB"));
		listStation.add(new Station("107","28","KERTASEMAYA        ","KTM"));
		listStation.add(new Station("108","28","TERISI             ","TIS"));
		listStation.add(new Station("109","29","JAKARTA GAMBIR     ","GMR"));
		listStation.add(new Station("110","29","JAKARTA KOTA       ","JAKK"));
		listStation.add(new Station("111","29","JAKARTA JATINEGARA ","JNG"));
		listStation.add(new Station("112","29","MANGGARAI          ","MRI"));
		listStation.add(new Station("113","29","PASAR SENEN        ","PSE"));
		listStation.add(new Station("114","29","TANAH ABANG        ","THB"));
		listStation.add(new Station("115","29","TANJUNG PRIUK      ","TPK"));
		listStation.add(new Station("116","30","BANGODUWA          ","BDW"));
		listStation.add(new Station("117","31","JATIROTO           ","JTR"));
		listStation.add(new Station("118","31","JEMBER             ","JR "));
		listStation.add(new Station("119","31","KALISAT            ","KLT"));
		listStation.add(new Station("120","31","RAMBIPUJI          ","RBP"));
		listStation.add(new Station("121","31","TANGGUL            ","TGL"));
		listStation.add(new Station("122","32","JOMBANG            ","JG "));
		listStation.add(new Station("123","32","SEMBUNG            ","SMB"));
		listStation.add(new Station("124","33","TIGARAKSA          ","TGS"));
		listStation.add(new Station("125","34","KARANG ANYAR       ","KA "));
		listStation.add(new Station("126","34","KEBUMEN            ","KM "));
		listStation.add(new Station("127","34","KUTOWINANGUN       ","KWN"));
		listStation.add(new Station("128","34","PREMBUN            ","PRB"));
		listStation.add(new Station("129","34","SRUWENG            ","SRW"));
		listStation.add(new Station("130","34","WONOSARI           ","WNS"));
		listStation.add(new Station("131","35","KEDIRI             ","KD "));
		listStation.add(new Station("132","35","PAPAR              ","PPR"));
		listStation.add(new Station("133","36","KALIBODRI          ","KBD"));
		listStation.add(new Station("134","36","KALIWUNGU          ","KLN"));
		listStation.add(new Station("135","36","WELERI             ","WLR"));
		listStation.add(new Station("136","37","KISARAN            ","KIS"));
		listStation.add(new Station("137","38","KLATEN             ","KT "));
		listStation.add(new Station("138","38","SROWOT             ","SWT"));
		listStation.add(new Station("139","39","MARTAPURA          ","MP "));
		listStation.add(new Station("140","40","KUTOARJO           ","KTA"));
		listStation.add(new Station("141","41","BUNGAMAS           ","BGM"));
		listStation.add(new Station("142","41","LAHAT              ","LT "));
		listStation.add(new Station("143","41","SAUNGNAGA          ","SNA"));
		listStation.add(new Station("144","41","TEBING TINGGI      ","TI "));
		listStation.add(new Station("145","42","BABAT              ","BBT"));
		listStation.add(new Station("146","42","LAMONGAN           ","LMG"));
		listStation.add(new Station("147","43","BEKRI              ","BKI"));
		listStation.add(new Station("148","43","BLAMBANGANUMPU     ","BBU"));
		listStation.add(new Station("149","43","GIHAM              ","GHM"));
		listStation.add(new Station("150","43","KOTABUMI           ","KB "));
		listStation.add(new Station("151","43","TANJUNG KARANG     ","TNK"));
		listStation.add(new Station("152","43","TULUNGBUYUT        ","TLY"));
		listStation.add(new Station("153","44","RANGKAS BITUNG     ","RK "));
		listStation.add(new Station("154","45","KOTAPADANG         ","KOP"));
		listStation.add(new Station("155","45","LUBUK LINGGAU      ","LLG"));
		listStation.add(new Station("156","45","MUARASALING        ","MSL"));
		listStation.add(new Station("157","46","KLAKAH             ","KK "));
		listStation.add(new Station("158","47","CARUBAN            ","CRB"));
		listStation.add(new Station("159","47","MADIUN             ","MN "));
		listStation.add(new Station("160","47","PARON              ","PA "));
		listStation.add(new Station("161","47","SARADAN            ","SRD"));
		listStation.add(new Station("162","48","BARAT              ","BAT"));
		listStation.add(new Station("163","49","BLIMBING           ","BMG"));
		listStation.add(new Station("164","49","KEPANJEN           ","KPN"));
		listStation.add(new Station("165","49","LAWANG             ","LW "));
		listStation.add(new Station("166","49","MALANG             ","ML "));
		listStation.add(new Station("167","49","MALANG KOTA        ","MLK"));
		listStation.add(new Station("168","49","SUMBERPUCUNG       ","SBP"));
		listStation.add(new Station("169","50","AEKLOBA            ","AKB"));
		listStation.add(new Station("170","50","BAJALINGGEI        ","BJL"));
		listStation.add(new Station("171","50","BANDARKALIPAH      ","BAP"));
		listStation.add(new Station("172","50","BANDARTINGGI       ","BDT"));
		listStation.add(new Station("173","50","BATANGKUIS         ","BTK"));
		listStation.add(new Station("174","50","DOLOKMERANGIR      ","DMR"));
		listStation.add(new Station("175","50","HENGELO            ","HL "));
		listStation.add(new Station("176","50","LIMAPULUH          ","LMP"));
		listStation.add(new Station("177","50","MEDAN              ","MDN"));
		listStation.add(new Station("178","50","MEMBANGMUDA        ","MBM"));
		listStation.add(new Station("179","50","PADANGHALABAN      ","PHA"));
		listStation.add(new Station("180","50","PAMINGKE           ","PME"));
		listStation.add(new Station("181","50","PERBAUNGAN         ","PBA"));
		listStation.add(new Station("182","50","PERLANAAN          ","PRA"));
		listStation.add(new Station("183","50","PULURAJA           ","PUR"));
		listStation.add(new Station("184","50","SEI BEJANGKAR      ","SBJ"));
		// Shares its third argument with an earlier entry in another group. A lookup by that name
		// returns the earlier one, whose position is smaller.
		listStation.add(new Station("185","50","TEBING TINGGI      ","TBI"));
		listStation.add(new Station("186","51","MOJOKERTO          ","MR "));
		listStation.add(new Station("187","52","MUARA ENIM         ","ME "));
		listStation.add(new Station("188","52","UJANMAS            ","UJM"));
		listStation.add(new Station("189","53","BAGOR              ","BGR"));
		listStation.add(new Station("190","53","BARON              ","BRN"));
		listStation.add(new Station("191","53","KERTOSONO          ","KTS"));
		listStation.add(new Station("192","53","NGANJUK            ","NJ "));
		listStation.add(new Station("193","53","WILANGAN           ","WIL"));
		listStation.add(new Station("194","54","GENENG             ","GG "));
		listStation.add(new Station("195","54","KEDUNGGALAR        ","KG "));
		listStation.add(new Station("196","54","WALIKUKUN          ","WK "));
		listStation.add(new Station("197","56","KERTAPATI          ","KPT"));
		listStation.add(new Station("198","57","BANGIL             ","BG "));
		listStation.add(new Station("199","57","GRATI              ","GI "));
		listStation.add(new Station("200","57","PASURUAN           ","PS "));
		listStation.add(new Station("201","58","BOJONG             ","BJG"));
		listStation.add(new Station("202","58","KRENGSENG          ","KNS"));
		listStation.add(new Station("203","58","PEKALONGAN         ","PK "));
		listStation.add(new Station("204","58","PLABUAN            ","PLB"));
		listStation.add(new Station("205","58","SRAGI              ","SRI"));
		listStation.add(new Station("206","59","COMAL              ","CO "));
		listStation.add(new Station("207","59","PEMALANG           ","PML"));
		listStation.add(new Station("208","59","PETARUKAN          ","PTA"));
		listStation.add(new Station("209","60","SIANTAR            ","SIR"));
		listStation.add(new Station("210","61","BABADAN            ","BBD"));
		listStation.add(new Station("211","62","BLIMBINGPENDOPO    ","BIB"));
		listStation.add(new Station("212","62","GUNUNGMEGANG       ","GNM"));
		listStation.add(new Station("213","62","PRABUMULIH         ","PBM"));
		listStation.add(new Station("214","63","PROBOLINGGO        ","PB "));
		listStation.add(new Station("215","64","PLERED             ","PLD"));
		listStation.add(new Station("216","64","PURWAKARTA         ","PWK"));
		listStation.add(new Station("217","65","PURWOKERTO         ","PWT"));
		listStation.add(new Station("218","66","JENAR              ","JN "));
		listStation.add(new Station("219","67","MERBAU             ","MBU"));
		listStation.add(new Station("220","67","RANTAUPRAPAT       ","RAP"));
		listStation.add(new Station("221","68","SEMARANG PONCOL    ","SMC"));
		listStation.add(new Station("222","68","SEMARANG TAWANG    ","SMT"));
		listStation.add(new Station("223","69","SERANG             ","SG "));
		listStation.add(new Station("224","70","RAMPAH             ","RPH"));
		listStation.add(new Station("225","71","GEDANGAN           ","GDG"));
		listStation.add(new Station("226","71","KRIAN              ","KRN"));
		listStation.add(new Station("227","71","SEPANJANG          ","SPJ"));
		listStation.add(new Station("228","71","SIDOARJO           ","SDA"));
		listStation.add(new Station("229","72","PURWOSARI          ","PWS"));
		listStation.add(new Station("230","72","SOLOBALAPAN        ","SLO"));
		listStation.add(new Station("231","72","SOLOJEBRES         ","SK "));
		listStation.add(new Station("232","73","KEBON ROMO         ","KRO"));
		listStation.add(new Station("233","73","KEDUNGBANTENG      ","KDB"));
		listStation.add(new Station("234","73","MASARAN            ","MSR"));
		listStation.add(new Station("235","73","SRAGEN             ","SR "));
		listStation.add(new Station("236","74","CIPUNEGARA         ","CRA"));
		listStation.add(new Station("237","74","PEGADENBARU        ","PGB"));
		listStation.add(new Station("238","74","TANJUNG RASA       ","TJS"));
		listStation.add(new Station("239","75","cibadak            ","CBD"));
		listStation.add(new Station("240","75","cicurug            ","CCR"));
		listStation.add(new Station("241","75","cisaat             ","CSA"));
		listStation.add(new Station("242","75","karang tengah      ","KE "));
		listStation.add(new Station("243","75","parung kuda        ","PRK"));
		listStation.add(new Station("244","75","Sukabumi           ","SI "));
		listStation.add(new Station("245","77","SURABAYA GUBENG    ","SGU"));
		listStation.add(new Station("246","77","SURABAYA PASAR TURI","SBI"));
		listStation.add(new Station("247","77","WONOKROMO          ","WO "));
		listStation.add(new Station("248","78","TANGERANG          ","TNG"));
		listStation.add(new Station("249","79","TANJUNGBALAI       ","TNB"));
		listStation.add(new Station("250","80","AWIPARI            ","AW "));
		listStation.add(new Station("251","80","CIAWI              ","CAW"));
		listStation.add(new Station("252","80","MANONJAYA          ","MNJ"));
		listStation.add(new Station("253","80","RAJAPOLAH          ","RJP"));
		listStation.add(new Station("254","80","TASIKMALAYA        ","TSM"));
		listStation.add(new Station("255","81","PRUPUK             ","PPK"));
		listStation.add(new Station("256","81","TEGAL              ","TG "));
		listStation.add(new Station("257","82","NGUNUT             ","NT "));
		listStation.add(new Station("258","82","TULUNG AGUNG       ","TA "));
		listStation.add(new Station("259","83","BRAMBANAN          ","BBN"));
		listStation.add(new Station("260","83","LEMPUYANGAN        ","LPN"));
		listStation.add(new Station("261","83","SENTOLO            ","STL"));
		listStation.add(new Station("262","83","WATES              ","WT "));
		// The table ends at the 263rd entry, so valid positions stored by findByCity run from 0 to
		// 262.
		listStation.add(new Station("263","83","YOGYAKARTA         ","YK "));
	}
	
	/**
	 * An alternative table of 252 entries with the same four-argument shape. The first two
	 * arguments are left-padded with spaces to width three and the last is padded to width four,
	 * and the entries written in lower or mixed case in the other table are absent. It also clears
	 * the shared list, so using it in place of FillStationNew would change the ids findByCity
	 * returns and which station each stored position points at.
	 */
	private void FillStationDebug(){
		listStation.clear();
		// Here the first argument carries leading spaces, so a returned id would include them when
		// sent as the from or to parameter.
		listStation.add(new Station("  1","  1","BANDUNG            ","BD  "));
		listStation.add(new Station("  2","  1","CICALENGKA         ","CCL "));
		listStation.add(new Station("  3","  1","CIKADONGDONG       ","CD  "));
		listStation.add(new Station("  4","  1","CIMAHI             ","CMI "));
		listStation.add(new Station("  5","  1","GEDEBAGE           ","GDB "));
		listStation.add(new Station("  6","  1","HAURPUGUR          ","HRP "));
		listStation.add(new Station("  7","  1","KIARA CONDONG      ","KAC "));
		listStation.add(new Station("  8","  1","PADALARANG         ","PDL "));
		listStation.add(new Station("  9","  1","RANCAEKEK          ","RCK "));
		listStation.add(new Station(" 10","  1","RENDEH             ","RH  "));
		listStation.add(new Station(" 11","  2","BANJAR             ","BJR "));
		listStation.add(new Station(" 12","  2","LANGEN             ","LN  "));
		listStation.add(new Station(" 13","  3","KARANGSARI         ","KRR "));
		listStation.add(new Station(" 14","  3","KEBASEN            ","KBS "));
		listStation.add(new Station(" 15","  3","KEMRANJEN          ","KJ  "));
		listStation.add(new Station(" 16","  3","NOTOG              ","NTG "));
		listStation.add(new Station(" 17","  3","SUMPIUH            ","SPH "));
		listStation.add(new Station(" 18","  3","TAMBAK             ","TBK "));
		listStation.add(new Station(" 19","  4","BANYU WANGI BARU   ","BW  "));
		listStation.add(new Station(" 20","  4","GLENMORE           ","GLM "));
		listStation.add(new Station(" 21","  4","KALIBARU           ","KBR "));
		listStation.add(new Station(" 22","  4","KALISETAIL         ","KSL "));
		listStation.add(new Station(" 23","  4","KARANG ASEM        ","KNE "));
		listStation.add(new Station(" 24","  4","ROGOJAMPI          ","RGP "));
		listStation.add(new Station(" 25","  4","SUMBERWADUNG       ","SWD "));
		listStation.add(new Station(" 26","  4","TEMUGURUH          ","TGR "));
		listStation.add(new Station(" 27","  7","BATANG             ","BTG "));
		listStation.add(new Station(" 28","  7","UJUNGNEGORO        ","UJN "));
		listStation.add(new Station(" 29","  8","BATU RAJA          ","BTA "));
		listStation.add(new Station(" 30","  8","PANINJAWAN         ","PNW "));
		listStation.add(new Station(" 31","  9","BEKASI             ","BKS "));
		listStation.add(new Station(" 32"," 10","BINJAI             ","BIJ "));
		listStation.add(new Station(" 33"," 11","BLITAR             ","BL  "));
		listStation.add(new Station(" 34"," 11","GARUM              ","GRM "));
		listStation.add(new Station(" 35"," 11","KESAMBEN           ","KSB "));
		listStation.add(new Station(" 36"," 11","TALUN              ","TAL "));
		listStation.add(new Station(" 37"," 11","WLINGI             ","WG  "));
		listStation.add(new Station(" 38"," 12","CEPU               ","CU  "));
		listStation.add(new Station(" 39"," 12","DOPLANG            ","DPL "));
		listStation.add(new Station(" 40"," 12","RANDU BLATUNG      ","RBG "));
		listStation.add(new Station(" 41"," 13","BOJONEGORO         ","BJ  "));
		listStation.add(new Station(" 42"," 13","KALITIDU           ","KIT "));
		listStation.add(new Station(" 43"," 13","SUMBERREJO         ","SRJ "));
		listStation.add(new Station(" 44"," 14","TELAWA             ","TW  "));
		listStation.add(new Station(" 45"," 15","BREBES             ","BB  "));
		listStation.add(new Station(" 46"," 15","BULAKAMBA          ","BKA "));
		listStation.add(new Station(" 47"," 15","BUMIAYU            ","BMA "));
		listStation.add(new Station(" 48"," 15","KETANGGUNGAN       ","KGG "));
		listStation.add(new Station(" 49"," 15","KETANGGUNGAN BARAT ","KGB "));
		listStation.add(new Station(" 50"," 15","KRETEK             ","KRT "));
		listStation.add(new Station(" 51"," 15","LARANGAN           ","LRA "));
		// Same third argument as the entry above, so a name lookup stops at the earlier entry, as
		// in the other table.
		listStation.add(new Station(" 52"," 15","LARANGAN           ","LR  "));
		listStation.add(new Station(" 53"," 15","LINGGAPURA         ","LG  "));
		listStation.add(new Station(" 54"," 15","PATUGURAN          ","PAT "));
		listStation.add(new Station(" 55"," 15","SONGGOM            ","SGG "));
		listStation.add(new Station(" 56"," 15","TANJUNG            ","TGN "));
		listStation.add(new Station(" 57"," 16","BANJARSARI         ","BJI "));
		listStation.add(new Station(" 58"," 16","CIAMIS             ","CI  "));
		listStation.add(new Station(" 59"," 17","CIKAMPEK           ","CKP "));
		listStation.add(new Station(" 60"," 18","CILACAP            ","CP  "));
		listStation.add(new Station(" 61"," 18","CIPARI             ","CPI "));
		listStation.add(new Station(" 62"," 18","GAN RUNMANGUN      ","GDM "));
		listStation.add(new Station(" 63"," 18","GUMILIR            ","GM  "));
		listStation.add(new Station(" 64"," 18","JERUKLEGI          ","JRL "));
		listStation.add(new Station(" 65"," 18","KARANG SUWUNG      ","KRW "));
		listStation.add(new Station(" 66"," 18","KAWUNGANTEN        ","KWG "));
		listStation.add(new Station(" 67"," 18","KROYA              ","KYA "));
		listStation.add(new Station(" 68"," 18","LEBENG             ","LBG "));
		listStation.add(new Station(" 69"," 18","LOSARI             ","LOS "));
		listStation.add(new Station(" 70"," 18","LUWUNG             ","LWG "));
		listStation.add(new Station(" 71"," 18","MAOS               ","MA  "));
		listStation.add(new Station(" 72"," 18","MELUWUNG           ","MLW "));
		listStation.add(new Station(" 73"," 18","SIDAREJA           ","SDR "));
		listStation.add(new Station(" 74"," 18","SIKAMPUH           ","SKP "));
		listStation.add(new Station(" 75"," 19","ARJAWINANGUN       ","AWN "));
		listStation.add(new Station(" 76"," 19","BABAKAN            ","BBK "));
		listStation.add(new Station(" 77"," 19","CILEDUG            ","CLD "));
		listStation.add(new Station(" 78"," 19","CIREBON            ","CN  "));
		listStation.add(new Station(" 79"," 19","CIREBON PRUJAKAN   ","CNP "));
		listStation.add(new Station(" 80"," 19","SINDANGLAUT        ","SDU "));
		listStation.add(new Station(" 81"," 19","WARU DUWUR         ","WDW "));
		listStation.add(new Station(" 82"," 20","LUBUK PAKAM        ","LBP "));
		listStation.add(new Station(" 83"," 21","BRUMBUNG           ","BBG "));
		listStation.add(new Station(" 84"," 22","DENPASAR           ","DEN "));
		listStation.add(new Station(" 85"," 23","CIBATU             ","CB  "));
		listStation.add(new Station(" 86"," 23","CIPEUNDEUY         ","CPD "));
		listStation.add(new Station(" 87"," 23","LEBAKJERO          ","LBJ "));
		// Here LS comes before LL, the reverse of the other table, so a lookup by this name would
		// return a different entry's id.
		listStation.add(new Station(" 88"," 23","LELES              ","LS  "));
		listStation.add(new Station(" 89"," 23","LELES              ","LL  "));
		listStation.add(new Station(" 90"," 23","NAGREG             ","NG  "));
		listStation.add(new Station(" 91"," 23","WARUNG BANDREK     ","WB  "));
		listStation.add(new Station(" 92"," 24","GOMBONG            ","GB  "));
		listStation.add(new Station(" 93"," 24","IJO                ","IJ  "));
		listStation.add(new Station(" 94"," 25","GUNDIH             ","GD  "));
		listStation.add(new Station(" 95"," 25","KARANGJATI         ","KGT "));
		listStation.add(new Station(" 96"," 25","KEDUNG JATI        ","KEJ "));
		listStation.add(new Station(" 97"," 25","NGROMBO            ","NBO "));
		listStation.add(new Station(" 98"," 26","CILEGEH            ","CLH "));
		listStation.add(new Station(" 99"," 26","HAURGEULIS         ","HGL "));
		listStation.add(new Station("100"," 26","JATI BARANG        ","JTB "));
		listStation.add(new Station("101"," 26","KADOKANGANGABUS    ","KAB "));
		listStation.add(new Station("102"," 26","KERTASEMAYA        ","KTM "));
		listStation.add(new Station("103"," 26","TERISI             ","TIS "));
		listStation.add(new Station("104"," 27","GAMBIR             ","GMR "));
		listStation.add(new Station("105"," 27","JAKARTA KOTA       ","JAKK"));
		listStation.add(new Station("106"," 27","JATI NEGARA        ","JNG "));
		listStation.add(new Station("107"," 27","MANGGARAI          ","MRI "));
		listStation.add(new Station("108"," 27","PASAR SENEN        ","PSE "));
		listStation.add(new Station("109"," 27","TANAH ABANG        ","THB "));
		listStation.add(new Station("110"," 27","TANJUNG PRIUK      ","TPK "));
		listStation.add(new Station("111"," 28","BANGODUWA          ","BDW "));
		listStation.add(new Station("112"," 29","JATIROTO           ","JTR "));
		listStation.add(new Station("113"," 29","JEMBER             ","JR  "));
		listStation.add(new Station("114"," 29","KALISAT            ","KLT "));
		listStation.add(new Station("115"," 29","RAMBIPUJI          ","RBP "));
		listStation.add(new Station("116"," 29","TANGGUL            ","TGL "));
		listStation.add(new Station("117"," 30","JOMBANG            ","JG  "));
		listStation.add(new Station("118"," 30","SEMBUNG            ","SMB "));
		listStation.add(new Station("119"," 31","KARANG ANYAR       ","KA  "));
		listStation.add(new Station("120"," 31","KEBUMEN            ","KM  "));
		listStation.add(new Station("121"," 31","KUTOWINANGUN       ","KWN "));
		listStation.add(new Station("122"," 31","PREMBUN            ","PRB "));
		listStation.add(new Station("123"," 31","SRUWENG            ","SRW "));
		listStation.add(new Station("124"," 31","WONOSARI           ","WNS "));
		listStation.add(new Station("125"," 32","KEDIRI             ","KD  "));
		listStation.add(new Station("126"," 32","PAPAR              ","PPR "));
		listStation.add(new Station("127"," 33","KALIBODRI          ","KBD "));
		listStation.add(new Station("128"," 33","KALIWUNGU          ","KLN "));
		listStation.add(new Station("129"," 33","WELERI             ","WLR "));
		listStation.add(new Station("130"," 34","KISARAN            ","KIS "));
		listStation.add(new Station("131"," 35","KLATEN             ","KT  "));
		listStation.add(new Station("132"," 35","SROWOT             ","SWT "));
		listStation.add(new Station("133"," 36","MARTAPURA          ","MP  "));
		listStation.add(new Station("134"," 37","KUTOARJO           ","KTA "));
		listStation.add(new Station("135"," 38","BUNGAMAS           ","BGM "));
		listStation.add(new Station("136"," 38","LAHAT              ","LT  "));
		listStation.add(new Station("137"," 38","SAUNGNAGA          ","SNA "));
		listStation.add(new Station("138"," 38","TEBING TINGGI      ","TI  "));
		listStation.add(new Station("139"," 39","BABAT              ","BBT "));
		listStation.add(new Station("140"," 39","LAMONGAN           ","LMG "));
		listStation.add(new Station("141"," 40","BEKRI              ","BKI "));
		listStation.add(new Station("142"," 40","BLAMBANGANUMPU     ","BBU "));
		listStation.add(new Station("143"," 40","GIHAM              ","GHM "));
		listStation.add(new Station("144"," 40","KOTABUMI           ","KB  "));
		listStation.add(new Station("145"," 40","TANJUNG KARANG     ","TNK "));
		listStation.add(new Station("146"," 40","TULUNGBUYUT        ","TLY "));
		listStation.add(new Station("147"," 41","KOTAPADANG         ","KOP "));
		listStation.add(new Station("148"," 41","LUBUK LINGGAU      ","LLG "));
		listStation.add(new Station("149"," 41","MUARASALING        ","MSL "));
		listStation.add(new Station("150"," 42","KLAKAH             ","KK  "));
		listStation.add(new Station("151"," 43","CARUBAN            ","CRB "));
		listStation.add(new Station("152"," 43","MADIUN             ","MN  "));
		listStation.add(new Station("153"," 43","PARON              ","PA  "));
		listStation.add(new Station("154"," 43","SARADAN            ","SRD "));
		listStation.add(new Station("155"," 44","BARAT              ","BAT "));
		listStation.add(new Station("156"," 45","BLIMBING           ","BMG "));
		listStation.add(new Station("157"," 45","KEPANJEN           ","KPN "));
		listStation.add(new Station("158"," 45","LAWANG             ","LW  "));
		listStation.add(new Station("159"," 45","MALANG             ","ML  "));
		listStation.add(new Station("160"," 45","MALANG KOTA        ","MLK "));
		listStation.add(new Station("161"," 45","SUMBERPUCUNG       ","SBP "));
		listStation.add(new Station("162"," 46","AEKLOBA            ","AKB "));
		listStation.add(new Station("163"," 46","BAJALINGGEI        ","BJL "));
		listStation.add(new Station("164"," 46","BANDARKALIPAH      ","BAP "));
		listStation.add(new Station("165"," 46","BANDARTINGGI       ","BDT "));
		listStation.add(new Station("166"," 46","BATANGKUIS         ","BTK "));
		listStation.add(new Station("167"," 46","DOLOKMERANGIR      ","DMR "));
		listStation.add(new Station("168"," 46","HENGELO            ","HL  "));
		listStation.add(new Station("169"," 46","LIMAPULUH          ","LMP "));
		listStation.add(new Station("170"," 46","MEDAN              ","MDN "));
		listStation.add(new Station("171"," 46","MEMBANGMUDA        ","MBM "));
		listStation.add(new Station("172"," 46","PADANGHALABAN      ","PHA "));
		listStation.add(new Station("173"," 46","PAMINGKE           ","PME "));
		listStation.add(new Station("174"," 46","PERBAUNGAN         ","PBA "));
		listStation.add(new Station("175"," 46","PERLANAAN          ","PRA "));
		listStation.add(new Station("176"," 46","PULURAJA           ","PUR "));
		listStation.add(new Station("177"," 46","SEI BEJANGKAR      ","SBJ "));
		// Repeats an earlier third argument in a different group; the earlier entry wins any name
		// lookup.
		listStation.add(new Station("178"," 46","TEBING TINGGI      ","TBI "));
		listStation.add(new Station("179"," 47","MOJOKERTO          ","MR  "));
		listStation.add(new Station("180"," 48","MUARA ENIM         ","ME  "));
		listStation.add(new Station("181"," 48","UJANMAS            ","UJM "));
		listStation.add(new Station("182"," 49","BAGOR              ","BGR "));
		listStation.add(new Station("183"," 49","BARON              ","BRN "));
		listStation.add(new Station("184"," 49","KERTOSONO          ","KTS "));
		listStation.add(new Station("185"," 49","NGANJUK            ","NJ  "));
		listStation.add(new Station("186"," 49","WILANGAN           ","WIL "));
		listStation.add(new Station("187"," 50","GENENG             ","GG  "));
		listStation.add(new Station("188"," 50","KEDUNGGALAR        ","KG  "));
		listStation.add(new Station("189"," 50","WALIKUKUN          ","WK  "));
		listStation.add(new Station("190"," 52","KERTAPATI          ","KPT "));
		listStation.add(new Station("191"," 53","BANGIL             ","BG  "));
		listStation.add(new Station("192"," 53","GRATI              ","GI  "));
		listStation.add(new Station("193"," 53","PASURUAN           ","PS  "));
		listStation.add(new Station("194"," 54","BOJONG             ","BJG "));
		listStation.add(new Station("195"," 54","KRENGSENG          ","KNS "));
		listStation.add(new Station("196"," 54","PEKALONGAN         ","PK  "));
		listStation.add(new Station("197"," 54","PLABUAN            ","PLB "));
		listStation.add(new Station("198"," 54","SRAGI              ","SRI "));
		listStation.add(new Station("199"," 55","COMAL              ","CO  "));
		listStation.add(new Station("200"," 55","PEMALANG           ","PML "));
		listStation.add(new Station("201"," 55","PETARUKAN          ","PTA "));
		listStation.add(new Station("202"," 56","SIANTAR            ","SIR "));
		listStation.add(new Station("203"," 57","BABADAN            ","BBD "));
		listStation.add(new Station("204"," 58","BLIMBINGPENDOPO    ","BIB "));
		listStation.add(new Station("205"," 58","GUNUNGMEGANG       ","GNM "));
		listStation.add(new Station("206"," 58","PRABUMULIH         ","PBM "));
		listStation.add(new Station("207"," 59","PROBOLINGGO        ","PB  "));
		listStation.add(new Station("208"," 60","PLERED             ","PLD "));
		listStation.add(new Station("209"," 60","PURWAKARTA         ","PWK "));
		listStation.add(new Station("210"," 61","PURWOKERTO         ","PWT "));
		listStation.add(new Station("211"," 62","JENAR              ","JN  "));
		listStation.add(new Station("212"," 63","MERBAU             ","MBU "));
		listStation.add(new Station("213"," 63","RANTAUPRAPAT       ","RAP "));
		listStation.add(new Station("214"," 64","SEMARANG PONCOL    ","SMC "));
		listStation.add(new Station("215"," 64","SEMARANG TAWANG    ","SMT "));
		listStation.add(new Station("216"," 65","RAMPAH             ","RPH "));
		listStation.add(new Station("217"," 66","GEDANGAN           ","GDG "));
		listStation.add(new Station("218"," 66","KRIAN              ","KRN "));
		listStation.add(new Station("219"," 66","SEPANJANG          ","SPJ "));
		listStation.add(new Station("220"," 66","SIDOARJO           ","SDA "));
		listStation.add(new Station("221"," 67","PURWOSARI          ","PWS "));
		listStation.add(new Station("222"," 67","SOLOBALAPAN        ","SLO "));
		listStation.add(new Station("223"," 67","SOLOJEBRES         ","SK  "));
		listStation.add(new Station("224"," 68","KEBON ROMO         ","KRO "));
		listStation.add(new Station("225"," 68","KEDUNGBANTENG      ","KDB "));
		listStation.add(new Station("226"," 68","MASARAN            ","MSR "));
		listStation.add(new Station("227"," 68","SRAGEN             ","SR  "));
		listStation.add(new Station("228"," 69","CIPUNEGARA         ","CRA "));
		listStation.add(new Station("229"," 69","PEGADENBARU        ","PGB "));
		listStation.add(new Station("230"," 69","TANJUNG RASA       ","TJS "));
		listStation.add(new Station("231"," 70","SURABAYA GUBENG    ","SGU "));
		listStation.add(new Station("232"," 70","SURABAYA PASAR TURI","SBI "));
		listStation.add(new Station("233"," 70","WONOKROMO          ","WO  "));
		listStation.add(new Station("234"," 71","TANGERANG          ","TNG "));
		listStation.add(new Station("235"," 72","TANJUNGBALAI       ","TNB "));
		listStation.add(new Station("236"," 73","AWIPARI            ","AW  "));
		listStation.add(new Station("237"," 73","CIAWI              ","CAW "));
		listStation.add(new Station("238"," 73","MANONJAYA          ","MNJ "));
		listStation.add(new Station("239"," 73","RAJAPOLAH          ","RJP "));
		listStation.add(new Station("240"," 73","TASIKMALAYA        ","TSM "));
		listStation.add(new Station("241"," 74","PRUPUK             ","PPK "));
		listStation.add(new Station("242"," 74","TEGAL              ","TG  "));
		listStation.add(new Station("243"," 75","NGUNUT             ","NT  "));
		listStation.add(new Station("244"," 75","TULUNG AGUNG       ","TA  "));
		listStation.add(new Station("245"," 76","BRAMBANAN          ","BBN "));
		listStation.add(new Station("246"," 76","LEMPUYANGAN        ","LPN "));
		listStation.add(new Station("247"," 76","SENTOLO            ","STL "));
		listStation.add(new Station("248"," 76","WATES              ","WT  "));
		listStation.add(new Station("249"," 76","YOGYAKARTA         ","YK  "));
		// The last three rows break the running sequence of the first column and use larger
		// second-column values than the rows before them, but they stay at the end of the list, so
		// their positions are 249 to 251.
		listStation.add(new Station("368","107","TIGARAKSA          ","TGS "));
		listStation.add(new Station("397","118","RANGKAS BITUNG     ","RK  "));
		listStation.add(new Station("467","143","SERANG             ","SG  "));
	}

}
