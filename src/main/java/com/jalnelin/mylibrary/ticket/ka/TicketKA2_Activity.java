/*
 * Builds a train booking form from the booking JSON passed in the "book" extra and submits it as
 * one HTTP request. onCreate reads the adult, child and infant counts, sizes the per-type EditText
 * arrays and adds one generated section per passenger to a vertical layout inside the scroll view.
 * Each section's birth-date field opens a date picker fragment that writes into that field. On
 * Confirm, the contact fields are checked and every passenger is flattened into numbered request
 * parameters. A reply with error_no "0" opens the next ticket screen, and an OK result from that
 * screen closes this one too.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Booking;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketKA2_Activity extends BaseActivity {

	/**
	 * Parsed from the "book" extra in onCreate; its session_id goes into the request and its
	 * extrafee prices are forwarded to the next screen.
	 */
	private KA_Booking book;
	/**
	 * Each passenger-type array is sized to its count in onCreate and filled by index in the
	 * matching create method. A count of zero leaves the arrays null, which causes no error
	 * because every loop over them runs only to that same count.
	 */
	private EditText[] eNamaAnak;
	private EditText[] eKtpK;
	private EditText[] eHPK;
	private EditText[] eTglK;

	private EditText[] eNamaBayi;
	private EditText[] eTglB;

	private EditText[] eNama;
	private EditText[] eKtp;
	private EditText[] eTglA;
	private EditText[] eHP;

	private EditText custName;
	private EditText custPhone;
	private EditText custEmail;

	/**
	 * Cached once in onCreate so the form builders and the submit loops use the same counts.
	 */
	private int kaAdult;
	private int kaChild;
	private int kaInfant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeading("Kereta Api - Isi Formulir");

		Bundle b = getIntent().getExtras();
		// The booking is built from the JSON string stored under "book" by the calling screen.
		book = new KA_Booking(b.getString("book"));

		// parseInt throws NumberFormatException if a count in the booking is not a plain integer,
		// so the screen fails to open.
		kaAdult = Integer.parseInt(book.search_info.adult);
		kaChild = Integer.parseInt(book.search_info.child);
		kaInfant = Integer.parseInt(book.search_info.infant);

		custName = findViewById(R.id.cust_name);
		custPhone = findViewById(R.id.cust_phone);
		custEmail = findViewById(R.id.cust_email);

		custPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		custEmail.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// The passenger form is built entirely in code and attached to the scroll view from the
		// layout resource.
		final ScrollView sv = findViewById(R.id.scrollViewer);
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		if(kaAdult > 0) {
			eNama = new EditText[kaAdult];
			eKtp = new EditText[kaAdult];
			eTglA = new EditText[kaAdult];
			eHP = new EditText[kaAdult];

			for (int i = 0; i < kaAdult; i++) {
				layout.addView(createAdult(i));
			}
		}
		if (kaChild > 0) {
			eNamaAnak = new EditText[kaChild];
			eTglK = new EditText[kaChild];
			eKtpK = new EditText[kaChild];
			eHPK = new EditText[kaChild];

			for (int i = 0; i < kaChild; i++) {
				layout.addView(createKid(i));
			}
		}
		if(kaInfant > 0) {
			eNamaBayi = new EditText[kaInfant];
			eTglB = new EditText[kaInfant];

			for (int i = 0; i < kaInfant; i++) {
				layout.addView(createBayi(i));
			}
		}

		// The Confirm button sits in its own padded container, added after every passenger section
		// so it appears last.
		LinearLayout lb = new LinearLayout(this);
		lb.setOrientation(LinearLayout.VERTICAL);
		lb.setPadding(20, 10, 20, 0);
		Button btnProses = new Button(this);
		btnProses.setText("Confirm");
		lb.addView(btnProses);
		layout.addView(lb);

		sv.addView(layout);

		btnProses.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// validasi form apakah sudah terisi semua
				if (custName.getText().toString().isEmpty()){
					GlobalVar.Dialog(TicketKA2_Activity.this, "Error", "Nama Pelanggan harus di isi");
				} else if (custPhone.getText().toString().isEmpty()){
					GlobalVar.Dialog(TicketKA2_Activity.this, "Error", "Nomor Telepon harus di isi");
				} else if (custEmail.getText().toString().isEmpty()){
					GlobalVar.Dialog(TicketKA2_Activity.this, "Error", "Email harus di isi");
				} else {
					// j numbers passengers across all types in adult, child, infant order. With 2
					// adults, 1 child and 1 infant, the adults get suffixes 1 and 2, the child 3
					// and the infant 4.
					int j = 1;
					int nomor = 6281;

					AsynHttpClient http = new AsynHttpClient(v.getContext(), Command.CMD_TicketKA_Action);
					http.AddConfirm(1);
					http.AddParam("app", "train");
					http.AddParam("action", "train_book");
					http.AddParam("session_id", book.session_id);
					http.AddParam("cust_name", custName.getText().toString());
					http.AddParam("cust_phone", custPhone.getText().toString());
					http.AddParam("cust_email", custEmail.getText().toString());

					// Each passenger contributes five parameters that share its suffix: pass_type,
					// name, id_card, hp and birthdate.
					for (int i = 0; i < kaAdult; i++) {
						http.AddParam("pass_type_" + String.valueOf(j), "adult");
						http.AddParam("name_" + String.valueOf(j),
								eNama[i].getText().toString());
						http.AddParam("id_card_" + String.valueOf(j),
								eKtp[i].getText().toString());
						http.AddParam("hp_" + String.valueOf(j),
								eHP[i].getText().toString());
						http.AddParam("birthdate_" + String.valueOf(j),
								eTglA[i].getText().toString());
						j++;
					}

					for (int i = 0; i < kaChild; i++) {
						http.AddParam("pass_type_" + String.valueOf(j), "child");
						http.AddParam("name_" + String.valueOf(j),
								eNamaAnak[i].getText().toString());
						http.AddParam("id_card_" + String.valueOf(j),
								eKtpK[i].getText().toString());
						http.AddParam("hp_" + String.valueOf(j),
								eHPK[i].getText().toString());
						http.AddParam("birthdate_" + String.valueOf(j),
								eTglK[i].getText().toString());


						j++;
					}

					// Infants have no ID or phone fields of their own. Their id_card value is
					// taken from the birth-date field, and hp from nomor, which rises by one per
					// infant, so the first infant gets 6281 and the second 6282.
					for (int i = 0; i < kaInfant; i++) {
						http.AddParam("pass_type_" + String.valueOf(j), "infant");
						http.AddParam("name_" + String.valueOf(j),
								eNamaBayi[i].getText().toString());
						http.AddParam("id_card_" + String.valueOf(j),
								eTglB[i].getText().toString());
						http.AddParam("hp_" + String.valueOf(j),
								"" + nomor);
						http.AddParam("birthdate_" + String.valueOf(j),
								eTglB[i].getText().toString());

						j++;
						nomor++;
					}

					// The listener is registered before execute so the result callback is in place
					// when the request runs.
					http.setDataListener(new AsynHttpClient.DataListener() {
						@Override
						public void onSuccess(JSONObject result) {
							ProsesData(result);
						}

						@Override
						public void onFailed(String result) {
							GlobalVar.Dialog(TicketKA2_Activity.this, "Error", result);
						}
					});
					http.execute();
				}
			}
		});
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ticket_kereta_2;
	}

	/**
	 * Builds the section for one adult: a heading numbered from 1, then name, ID, birth date and
	 * phone fields. It stores each field in the adult arrays at index so the submit loop can read
	 * them back; the arrays must already be sized in onCreate.
	 */
	private LinearLayout createAdult(final int index) {
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(5, 5, 5, 5);

		TextView txtJudul = new TextView(this);
		txtJudul.setText( "Dewasa " + String.valueOf(index + 1));
		txtJudul.setGravity(Gravity.CENTER);
		txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
		txtJudul.setBackgroundResource(R.color.DarkGray);
		txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

		TextView txtNama = new TextView(this);
		txtNama.setText("Nama");
		eNama[index] = new EditText(this);
		// Names are capped at 20 characters.
		eNama[index].setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		TextView txtKtp = new TextView(this);
		txtKtp.setText("Nomor KTP/SIM");
		eKtp[index] = new EditText(this);

		TextView txtTgl = new TextView(this);
		txtTgl.setText("Tanggal Lahir");
		eTglA[index] = new EditText(this);
		eTglA[index].setHint("yyyy-mm-dd");
		// TYPE_NULL keeps the soft keyboard from editing the field, so its text comes from the
		// date picker opened on click.
		eTglA[index].setInputType(InputType.TYPE_NULL);
		eTglA[index].requestFocus();
		eTglA[index].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is final so the listener targets this passenger's field, not whichever
				// field was created last.
				showDatePickerDialog(v, eTglA[index]);
			}
		});

		TextView txtHP = new TextView(this);
		txtHP.setText("Handphone");
		eHP[index] = new EditText(this);
		eHP[index].setInputType(InputType.TYPE_CLASS_PHONE);

		l.addView(txtJudul);
		l.addView(txtNama);
		l.addView(eNama[index]);
		l.addView(txtKtp);
		l.addView(eKtp[index]);
		l.addView(txtTgl);
		l.addView(eTglA[index]);
		l.addView(txtHP);
		l.addView(eHP[index]);

		return l;
	}

	/**
	 * Builds one child section like createAdult, but on an Azure background, with a label that
	 * also accepts a student card, and stores its fields in the child arrays.
	 */
	private LinearLayout createKid(final int index) {
		LinearLayout la = new LinearLayout(this);
		la.setOrientation(LinearLayout.VERTICAL);
		la.setPadding(5, 5, 5, 5);
		la.setBackgroundResource(R.color.Azure);

		TextView txtJudul = new TextView(this);
		txtJudul.setText("Anak-anak " + String.valueOf(index + 1));
		txtJudul.setGravity(Gravity.CENTER);
		txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
		txtJudul.setBackgroundResource(R.color.DarkGray);
		txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

		TextView txtNamaAnak = new TextView(this);
		txtNamaAnak.setText("Nama Anak");
		eNamaAnak[index] = new EditText(this);
		eNamaAnak[index].setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		TextView txtKtp = new TextView(this);
		txtKtp.setText("Nomor KTP/SIM/Kartu Pelajar");
		eKtpK[index] = new EditText(this);

		TextView txtTanggal = new TextView(this);
		txtTanggal.setText("Tanggal Lahir");
		eTglK[index] = new EditText(this);
		eTglK[index].setHint("yyyy-mm-dd");
		eTglK[index].setInputType(InputType.TYPE_NULL);
		eTglK[index].requestFocus();
		eTglK[index].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v, eTglK[index]);
			}
		});

		TextView txtHP = new TextView(this);
		txtHP.setText("Handphone");
		eHPK[index] = new EditText(this);
		eHPK[index].setInputType(InputType.TYPE_CLASS_PHONE);

		la.addView(txtJudul);
		la.addView(txtNamaAnak);
		la.addView(eNamaAnak[index]);
		la.addView(txtKtp);
		la.addView(eKtpK[index]);
		la.addView(txtTanggal);
		la.addView(eTglK[index]);
		la.addView(txtHP);
		la.addView(eHPK[index]);

		return la;
	}

	/**
	 * Builds one infant section with only a name and a birth-date field, stored in eNamaBayi and
	 * eTglB at index.
	 */
	private LinearLayout createBayi(final int index) {
		LinearLayout la = new LinearLayout(this);
		la.setOrientation(LinearLayout.VERTICAL);
		la.setPadding(5, 5, 5, 5);
		la.setBackgroundResource(R.color.Azure);

		TextView txtJudul = new TextView(this);
		txtJudul.setText("Bayi " + String.valueOf(index + 1));
		txtJudul.setGravity(Gravity.CENTER);
		txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
		txtJudul.setBackgroundResource(R.color.DarkGray);
		txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

		TextView txtNamaBayi = new TextView(this);
		txtNamaBayi.setText("Nama Bayi");
		eNamaBayi[index] = new EditText(this);
		eNamaBayi[index].setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		TextView txtTanggal = new TextView(this);
		txtTanggal.setText("Tanggal Lahir");
		eTglB[index] = new EditText(this);
		eTglB[index].setHint("yyyy-mm-dd");
		eTglB[index].setInputType(InputType.TYPE_NULL);
		eTglB[index].requestFocus();
		eTglB[index].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v, eTglB[index]);
			}
		});

		la.addView(txtJudul);
		la.addView(txtNamaBayi);
		la.addView(eNamaBayi[index]);
		la.addView(txtTanggal);
		la.addView(eTglB[index]);

		return la;
	}

	/**
	 * Handles the booking reply: on success it starts TicketKA3_Activity with request code 1,
	 * otherwise it shows the server's error message.
	 */
	private void ProsesData(JSONObject result) {
		try {
			// error_no is read as a string; any value other than "0" is treated as a failure and
			// error_msg is shown.
			if (result.getString("error_no").equalsIgnoreCase("0")) {
				// The full server response is passed on as the "book" extra.
				Intent intent = new Intent(TicketKA2_Activity.this, TicketKA3_Activity.class);
				intent.putExtra("book", result.toString());
				// If the depart price or its extrafee is missing or not numeric, the exception is
				// caught and 0 is sent instead.
				try {
					intent.putExtra("DepartAdmin", Double.parseDouble(book.detail_info.depart.price.extrafee));
				} catch (Exception ee) {
					intent.putExtra("DepartAdmin", 0);
				}
				try {
					// Return is null for a booking with no return leg, and the admin fee then
					// defaults to 0.
					if (book.detail_info.Return != null)
						intent.putExtra("ReturnAdmin", Double.parseDouble(book.detail_info.Return.price.extrafee));
					else
						intent.putExtra("ReturnAdmin", 0);
				} catch (Exception ee) {
					intent.putExtra("ReturnAdmin", 0);
				}
				// Request code 1 is the value that onActivityResult checks.
				startActivityForResult(intent, 1);
			} else
				GlobalVar.Dialog(this, "Informasi", result.getString("error_msg"));
		} catch (JSONException e) {
			Log.e("TicketKA2", e.getMessage());
		}
	}

	/**
	 * Opens a platform DatePickerDialog and writes the chosen date into et as day/month/year,
	 * unpadded, for example 5/3/2001.
	 */
	public void DateDialog(final EditText et) {
		OnDateSetListener listener = new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// monthOfYear is zero-based
				et.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
			}
		};

		// The dialog opens at year 2000, month index 1 (zero-based, so February), day 1.
		DatePickerDialog dpDialog = new DatePickerDialog(TicketKA2_Activity.this,
				listener, 2000, 1, 1);
		dpDialog.show();
	}

	/**
	 * Hands the target field to a DatePickerFragment and shows it. The returned Calendar is read
	 * right after show, before the user has picked anything, and the three callers ignore it.
	 */
	private Calendar showDatePickerDialog(View v, TextView tgl) {
		FragmentManager fm = getSupportFragmentManager();
		DatePickerFragment dateFragment = new DatePickerFragment();
		dateFragment.setEdit(tgl);
		dateFragment.show(fm, "datePicker");
		return dateFragment.getCalendar();
	}

	/**
	 * Request code 1 matches the startActivityForResult call in ProsesData; other results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the next screen reports RESULT_OK, this screen closes as well and passes it on.
		if (requestCode == 1){
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return false;

	}
}
