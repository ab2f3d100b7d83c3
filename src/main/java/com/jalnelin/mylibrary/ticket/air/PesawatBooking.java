/*
 * Builds a flight-booking passenger form in code and sends it as one booking request. onCreate
 * reads the passenger counts and fee values from the launching intent's extras, sizes the
 * per-passenger view arrays, and fills them through createAdult, createKid and createBayi, then
 * adds a contact block from createContact and a button. Pressing the button copies every field
 * into an AsynHttpClient request, checking each birth date along the way. A successful reply goes
 * to ProsesData, which opens PesawatPrint; when that activity returns, onActivityResult finishes
 * this one.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesawatBooking extends BaseActivity {
    /**
     * Launch extras, kept so the click handler can read the adult, child and infant counts from it
     * again; they are the same values as the int fields.
     */
    Bundle bundle;
    /**
     * Set once in onCreate; its date at creation is the starting date shown by every birth-date
     * picker.
     */
    Calendar myCalendar;
    /**
     * Counts from the extras; they size the view arrays in onCreate and bound the loops in the
     * click handler.
     */
    int adult,child,infant,asuransi;
    double total,fee_departure,fee_return,service_fee_departure,service_fee_return;
    /**
     * Of the fee values read at launch, only this id is sent with the booking request.
     */
    String fee_id;
    /**
     * Each array is indexed by 0-based passenger position and filled by its builder; an array
     * stays null when its count is zero, and the click-handler loop over it then runs zero times.
     */
    EditText []eAFirstName,eALastName,eAIdNo,eABod;
    Spinner []eATitle;
    EditText []eCFirstName,eCLastName,eCBod;
    Spinner []eCTitle;
    EditText []eIFirstName,eILastName,eIBod;
    Spinner []eIAssoc,eITitle;
    /**
     * Contact fields are created by createContact and read only when the button is pressed.
     */
    EditText eHFirstName,eHLastName,eHPhone1,eHPhone2;
    /**
     * Request code used to start PesawatPrint and matched in onActivityResult.
     */
    static final int PICK_INFO=100;
    /**
     * Used by the builders to hide the soft keyboard for the birth-date fields.
     */
    private InputMethodManager im;

    @Override
    protected int getLayoutResourceId() {
        // This layout must contain scrollViewer, which receives the whole generated form.
        return R.layout.ticket_pesawat3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Tiket Pesawat");

        myCalendar = Calendar.getInstance();
        im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Missing keys read as 0 for the numeric values and null for the fee id, because Bundle
        // returns defaults rather than throwing.
        bundle=getIntent().getExtras();

        fee_id=bundle.getString("fee id");
        fee_departure=bundle.getDouble("fee departure");
        fee_return=bundle.getDouble("fee return");
        service_fee_departure=bundle.getDouble("service fee departure");
        service_fee_return=bundle.getDouble("service fee return");
        total=bundle.getDouble("total");
        asuransi=bundle.getInt("asuransi");

        adult=bundle.getInt("adult");
        child=bundle.getInt("child");
        infant=bundle.getInt("infant");

        // A ScrollView can hold only one direct child, so every block goes into laTerus, which is
        // added last.
        final ScrollView sv=findViewById(R.id.scrollViewer);
        final LinearLayout laTerus=new LinearLayout(this);
        laTerus.setOrientation(LinearLayout.VERTICAL);

        // The arrays are allocated before the builders run because each builder stores its views
        // at arrays[index].
        if(adult>0){
            eATitle=new Spinner[adult];
            eAFirstName=new EditText[adult];
            eALastName=new EditText[adult];
            eAIdNo=new EditText[adult];
            eABod=new EditText[adult];

            // The order of these addView calls is the on-screen order: adults, then children,
            // infants, contact, and the button.
            for(int i=0;i<adult;i++){
                laTerus.addView(createAdult(i));
            }
        }

        if(child>0){
            eCTitle=new Spinner[child];
            eCFirstName=new EditText[child];
            eCLastName=new EditText[child];
            eCBod=new EditText[child];

            for(int i=0;i<child;i++){
                laTerus.addView(createKid(i));
            }
        }

        // createBayi also reads adult to fill the spinner that links each infant to an adult, so
        // adult must already be set here.
        if(infant>0){
            eITitle=new Spinner[infant];
            eIFirstName=new EditText[infant];
            eILastName=new EditText[infant];
            eIBod=new EditText[infant];
            eIAssoc=new Spinner[infant];

            for(int i=0;i<infant;i++){
                laTerus.addView(createBayi(i));
            }
        }

        laTerus.addView(createContact());

        LinearLayout lb=new LinearLayout(this);
        lb.setOrientation(LinearLayout.VERTICAL);
        lb.setPadding(20,10,20,0);

        final Button btnProses=new Button(this);
        btnProses.setText("Lanjut");
        lb.addView(btnProses);

        laTerus.addView(lb);

        sv.addView(laTerus);

        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on each press, so a press after a failed date check
                // starts again from no parameters.
                AsynHttpClient http=new AsynHttpClient(v.getContext(), Command.CMD_Airplane);

                http.AddConfirm(2);

                // Parameter names are numbered from 1, so the passenger at index 0 sends title_1,
                // first_name_1 and so on.
                http.AddParam("adult",bundle.getInt("adult") + "");
                http.AddParam("child",bundle.getInt("child") + "");
                http.AddParam("infant",bundle.getInt("infant") + "");

                for(int i=0;i<adult;i++){
                    // The title is sent as the spinner position, so Mr sends 0, Mrs 1 and Ms 2;
                    // reordering the adapter's titles changes what is sent.
                    http.AddParam("title_"+(i+1),eATitle[i].getSelectedItemPosition() + "");
                    http.AddParam("first_name_"+(i+1),eAFirstName[i].getText().toString());
                    http.AddParam("last_name_"+(i+1),eALastName[i].getText().toString());
                    http.AddParam("id_no_"+(i+1),eAIdNo[i].getText().toString());
                    http.AddParam("bod_"+(i+1),eABod[i].getText().toString());

                    // The date is checked after its fields are added. A bad date returns before
                    // execute, so nothing is sent, and only the first bad date is reported.
                    if(!bodIsValid(eABod[i].getText().toString(),"Dewasa ke "+(i+1))) return;
                }

                // With the offset below, Mstr at position 0 sends 3 and Miss at position 1 sends
                // 4.
                for(int i=0;i<child;i++){
                    // child titles follow the adult titles in the server's numbering
                    http.AddParam("title_child_"+(i+1),(eCTitle[i].getSelectedItemPosition()+3) + "");
                    http.AddParam("first_name_child_"+(i+1),eCFirstName[i].getText().toString());
                    http.AddParam("last_name_child_"+(i+1),eCLastName[i].getText().toString());
                    http.AddParam("bod_child_"+(i+1),eCBod[i].getText().toString());

                    if(!bodIsValid(eCBod[i].getText().toString(),"Anak ke "+(i+1))) return;
                }

                for(int i=0;i<infant;i++){
                    // Infants always send 5, the value after the child titles; the single-choice
                    // infant title spinner is never read.
                    http.AddParam("title_infant_"+(i+1),"5");
                    http.AddParam("first_name_infant_"+(i+1),eIFirstName[i].getText().toString());
                    http.AddParam("last_name_infant_"+(i+1),eILastName[i].getText().toString());
                    http.AddParam("bod_infant_"+(i+1),eIBod[i].getText().toString());
                    // This sends the selected text rather than its position, so choosing the first
                    // adult sends "1", matching the 1-based adult numbering of title_1.
                    http.AddParam("adult_assoc_"+(i+1),eIAssoc[i].getSelectedItem() + "");

                    if(!bodIsValid(eIBod[i].getText().toString(),"Bayi ke "+(i+1))) return;
                }

                http.AddParam("contact_fname",eHFirstName.getText().toString());
                http.AddParam("contact_lname",eHLastName.getText().toString());
                http.AddParam("contact_phone_1",eHPhone1.getText().toString());
                http.AddParam("contact_phone_2",eHPhone2.getText().toString());

                http.AddParam("fee_id",fee_id);

                // A success hands the JSON to ProsesData; a failure shows the returned text in a
                // dialog and leaves the form as it is.
                http.setDataListener(new AsynHttpClient.DataListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ProsesData(result);
                    }

                    @Override
                    public void onFailed(String result) {
                        GlobalVar.Dialog(PesawatBooking.this,"Error",result);
                    }
                });

                http.execute();
            }

            // Only the shape of the date is checked: it must be exactly eight characters that
            // SimpleDateFormat, lenient by default, can read as yyyyMMdd. For example, "19900115"
            // passes and "1990115" fails on length. Each failure shows a dialog before returning
            // false.
            private boolean bodIsValid(String val, String label){
                if(val.length() != 8){
                    GlobalVar.Dialog(PesawatBooking.this,"Error","Kesalahan pada format pengisian tanggal lahir " + label);
                }else{
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);

                    try{
                        format.parse(val);
                        return true;
                    }catch (ParseException e){
                        GlobalVar.Dialog(PesawatBooking.this,"Error","Kesalahan pada format pengisian tanggal lahir");
                    }
                }

                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private View createContact() {
        LinearLayout la=new LinearLayout(this);
        la.setOrientation(LinearLayout.VERTICAL);
        la.setPadding(5,5,5,5);
        la.setBackgroundResource(R.color.Azure);

        TextView txtJudul=new TextView(this);
        txtJudul.setText("Kontak yang dapat dihubungi");
        txtJudul.setGravity(Gravity.CENTER);
        // setTextAppearance sets both color and size, so the color and size calls after it are
        // what take effect; calling them first would let the appearance override them.
        txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtJudul.setBackgroundResource(R.color.DarkGray);
        txtJudul.setTextColor(Color.WHITE);
        txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        TextView txtFirstName=new TextView(this);
        txtFirstName.setText("Nama Depan");
        txtFirstName.setTextColor(Color.BLACK);

        eHFirstName=new EditText(this);
        // Names are cut at 20 characters as they are typed.
        eHFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtLastName=new TextView(this);
        txtLastName.setText("Nama Belakang");
        txtLastName.setTextColor(Color.BLACK);

        eHLastName=new EditText(this);
        eHLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtPhone1=new TextView(this);
        txtPhone1.setText("Nomor Telepon 1");
        txtPhone1.setTextColor(Color.BLACK);

        eHPhone1=new EditText(this);
        // The raw input type selects a phone keypad for entry.
        eHPhone1.setRawInputType(InputType.TYPE_CLASS_PHONE);

        TextView txtPhone2=new TextView(this);
        txtPhone2.setText("Nomor Telepon 2");
        txtPhone2.setTextColor(Color.BLACK);

        eHPhone2=new EditText(this);
        eHPhone2.setRawInputType(InputType.TYPE_CLASS_PHONE);

        la.addView(txtJudul);
        la.addView(txtFirstName);
        la.addView(eHFirstName);
        la.addView(txtLastName);
        la.addView(eHLastName);
        la.addView(txtPhone1);
        la.addView(eHPhone1);
        la.addView(txtPhone2);
        la.addView(eHPhone2);

        return la;
    }

    @SuppressLint("NewApi")
    private View createBayi(final int index) {
        LinearLayout la=new LinearLayout(this);
        la.setOrientation(LinearLayout.VERTICAL);
        la.setPadding(5,5,5,5);
        la.setBackgroundResource(R.color.Azure);

        TextView txtJudul=new TextView(this);
        txtJudul.setText("Bayi " + String.valueOf(index+1));
        txtJudul.setGravity(Gravity.CENTER);
        txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtJudul.setBackgroundResource(R.color.DarkGray);
        txtJudul.setTextColor(Color.YELLOW);
        txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        TextView txtTitle=new TextView(this);
        txtTitle.setText("Title");
        txtTitle.setTextColor(Color.BLACK);

        eITitle[index]=new Spinner(this);
        // A single fixed option, because the click handler sends a constant title for infants.
        String[] aTitle={"Inf"};
        ArrayAdapter adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,aTitle);
        eITitle[index].setAdapter(adapter);

        TextView txtFirstName=new TextView(this);
        txtFirstName.setText("Nama Depan");
        txtFirstName.setTextColor(Color.BLACK);

        eIFirstName[index]=new EditText(this);
        eIFirstName[index].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtLastName=new TextView(this);
        txtLastName.setText("Nama Belakang");
        txtLastName.setTextColor(Color.BLACK);

        eILastName[index]=new EditText(this);
        eILastName[index].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtTanggal=new TextView(this);
        txtTanggal.setText("Tanggal Lahir");
        txtTanggal.setTextColor(Color.BLACK);

        eIBod[index]=new EditText(this);
        // The hint shows the exact eight-digit form bodIsValid accepts.
        eIBod[index].setHint("yyyymmdd");
        eIBod[index].setRawInputType(InputType.TYPE_CLASS_DATETIME);
        im.hideSoftInputFromWindow(eIBod[index].getWindowToken(),0);

        // The chosen date is written back as yyyyMMdd. monthOfYear is 0-based like Calendar.MONTH,
        // so it passes through unchanged: 5 March 2019 arrives as (2019, 2, 5) and is shown as
        // "20190305". The time of day from getInstance is dropped by the format.
        eIBod[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar w=Calendar.getInstance();
                        w.set(Calendar.YEAR,year);
                        w.set(Calendar.MONTH,monthOfYear);
                        w.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd", Locale.US);

                        eIBod[index].setText(fmt.format(w.getTime()));
                    }
                },myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        TextView txtAssoc=new TextView(this);
        txtAssoc.setText("Ikut dengan dewasa ke");
        txtAssoc.setTextColor(Color.BLACK);

        eIAssoc[index]=new Spinner(this);
        // One entry per adult, numbered from 1: with adult = 2 the choices are {"1","2"}. With no
        // adults, the spinner has nothing to select.
        String[] aAssoc=new String[adult];
        for(int i=0;i<adult;i++){
            aAssoc[i]=String.valueOf(i+1);
        }

        ArrayAdapter adp=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,aAssoc);
        eIAssoc[index].setAdapter(adp);

        la.addView(txtJudul);
        la.addView(txtTitle);
        la.addView(eITitle[index]);
        la.addView(txtFirstName);
        la.addView(eIFirstName[index]);
        la.addView(txtLastName);
        la.addView(eILastName[index]);
        la.addView(txtTanggal);
        la.addView(eIBod[index]);
        la.addView(txtAssoc);
        la.addView(eIAssoc[index]);

        return la;
    }

    @SuppressLint("NewApi")
    private View createKid(final int index) {
        LinearLayout la=new LinearLayout(this);
        la.setOrientation(LinearLayout.VERTICAL);
        la.setPadding(5,5,5,5);
        la.setBackgroundResource(R.color.Azure);

        TextView txtJudul=new TextView(this);
        txtJudul.setText("Anak-anak " + String.valueOf(index+1));
        txtJudul.setGravity(Gravity.CENTER);
        txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtJudul.setBackgroundResource(R.color.DarkGray);
        txtJudul.setTextColor(Color.RED);
        txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        TextView txtTitle=new TextView(this);
        txtTitle.setText("Title");
        txtTitle.setTextColor(Color.BLACK);

        eCTitle[index]=new Spinner(this);
        // Positions 0 and 1 become 3 and 4 once the click handler adds its offset.
        String[] aTitle={"Mstr","Miss"};
        ArrayAdapter adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,aTitle);
        eCTitle[index].setAdapter(adapter);

        TextView txtFirstName=new TextView(this);
        txtFirstName.setText("Nama Depan");
        txtFirstName.setTextColor(Color.BLACK);

        eCFirstName[index]=new EditText(this);
        eCFirstName[index].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtLastName=new TextView(this);
        txtLastName.setText("Nama Belakang");
        txtLastName.setTextColor(Color.BLACK);

        eCLastName[index]=new EditText(this);
        eCLastName[index].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        TextView txtTanggal=new TextView(this);
        txtTanggal.setText("Tanggal Lahir");
        txtTanggal.setTextColor(Color.BLACK);

        eCBod[index]=new EditText(this);
        eCBod[index].setHint("yyyymmdd");
        eCBod[index].setRawInputType(InputType.TYPE_CLASS_DATETIME);
        im.hideSoftInputFromWindow(eCBod[index].getWindowToken(),0);

        eCBod[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar w=Calendar.getInstance();
                        w.set(Calendar.YEAR,year);
                        w.set(Calendar.MONTH,monthOfYear);
                        w.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd", Locale.US);

                        eCBod[index].setText(fmt.format(w.getTime()));
                    }
                },myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        la.addView(txtJudul);
        la.addView(txtTitle);
        la.addView(eCTitle[index]);
        la.addView(txtFirstName);
        la.addView(eCFirstName[index]);
        la.addView(txtLastName);
        la.addView(eCLastName[index]);
        la.addView(txtTanggal);
        la.addView(eCBod[index]);

        return la;
    }

    @SuppressLint("NewApi")
    private View createAdult(final int index) {
        LinearLayout l=new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setPadding(5,5,5,5);

        TextView txtJudul=new TextView(this);
        txtJudul.setText("Dewasa " + String.valueOf(index+1));
        txtJudul.setGravity(Gravity.CENTER);
        txtJudul.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtJudul.setBackgroundResource(R.color.DarkGray);
        txtJudul.setTextColor(Color.WHITE);
        txtJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        TextView txtTitle=new TextView(this);
        txtTitle.setText("Title");
        txtTitle.setTextColor(Color.BLACK);

        eATitle[index]=new Spinner(this);
        // Position order matters because the position itself is sent as the adult title.
        String[] aTitle={"Mr","Mrs","Ms"};
        ArrayAdapter adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,aTitle);
        eATitle[index].setAdapter(adapter);

        TextView txtFirstName=new TextView(this);
        txtFirstName.setText("Nama Depan");
        txtFirstName.setTextColor(Color.BLACK);

        eAFirstName[index]=new EditText(this);

        TextView txtLastName=new TextView(this);
        txtLastName.setText("Nama Belakang");
        txtLastName.setTextColor(Color.BLACK);

        eALastName[index]=new EditText(this);

        TextView txtIdNo=new TextView(this);
        txtIdNo.setText("Nomor KTP/SIM");
        txtIdNo.setTextColor(Color.BLACK);

        eAIdNo[index]=new EditText(this);

        TextView txtBod=new TextView(this);
        txtBod.setText("Tanggal Lahir");
        txtBod.setTextColor(Color.BLACK);

        eABod[index]=new EditText(this);
        eABod[index].setHint("yyyymmdd");
        eABod[index].setRawInputType(InputType.TYPE_CLASS_DATETIME);
        im.hideSoftInputFromWindow(eABod[index].getWindowToken(),0);

        eABod[index].setOnClickListener(new View.OnClickListener() {
            // Opens a picker at myCalendar's date and writes the pick as yyyyMMdd, as in the child
            // and infant blocks.
            @Override
            public void onClick(View v) {
                new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar w=Calendar.getInstance();
                        w.set(Calendar.YEAR,year);
                        w.set(Calendar.MONTH,monthOfYear);
                        w.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd", Locale.US);

                        eABod[index].setText(fmt.format(w.getTime()));
                    }
                },myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        l.addView(txtJudul);
        l.addView(txtTitle);
        l.addView(eATitle[index]);
        l.addView(txtFirstName);
        l.addView(eAFirstName[index]);
        l.addView(txtLastName);
        l.addView(eALastName[index]);
        l.addView(txtIdNo);
        l.addView(eAIdNo[index]);
        l.addView(txtBod);
        l.addView(eABod[index]);

        return l;
    }

    /**
     * Reads the server reply. A status of "ok", in any letter case, moves on; any other status
     * shows the server's message. A missing key throws JSONException, which is shown as a dialog.
     */
    private void ProsesData(JSONObject result) {
        try {
            if(result.getString("status").equalsIgnoreCase("ok")){

                // The booking value is read as text and parsed again; getString returns the text
                // of an array value too, so either form of reply parses.
                JSONArray arr=new JSONArray(result.getString("booking"));

                // Only the first booking is used; an empty array leaves the user on the form with
                // no message.
                if(arr.length()>0){
                    JSONObject obj=(JSONObject)arr.get(0);

                    // This local bundle hides the field and carries only the booking details
                    // needed by PesawatPrint.
                    Bundle bundle=new Bundle();

                    bundle.putString("id booking",obj.getString("id booking"));
                    bundle.putString("id book code departure",obj.getString("id book code departure"));
                    bundle.putString("departure date",obj.getString("departure date"));
                    bundle.putString("return date",obj.getString("return date"));
                    bundle.putString("origination",obj.getString("origination"));
                    bundle.putString("destination",obj.getString("destination"));

                    Intent intent=new Intent(this,PesawatPrint.class);
                    intent.putExtras(bundle);

                    // Started for a result so that onActivityResult can close this form once
                    // PesawatPrint returns.
                    startActivityForResult(intent,PICK_INFO);
                }
            }else{
                GlobalVar.Dialog(this,"Error",result.getString("message"));
            }
        } catch (JSONException e) {
            GlobalVar.Dialog(this,"Error", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();

        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for PICK_INFO, whatever resultCode, closes this form, so leaving PesawatPrint
        // skips past the booking form.
        if(requestCode==PICK_INFO)
            finish();
    }

}
