/*
 * Drives the train-ticket screens in Robolectric: search, departure and return schedules, the
 * passenger form, booking, payment and receipt, and the booking list reached from the search menu.
 * It also feeds the KA_Search, KA_BookStatus and KA_Payment parsers JSON built from the constants
 * below. Each screen reached through next is appended to flow with its intent, in launch order.
 * closeBack then hands results back from the last screen towards the search. Receipts are read
 * from printer, which payOneWay and receiptCarriesBothFees assign before anything prints.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelin.mylibrary.Main2Activity;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.TestUtil;
import com.jalnelin.mylibrary.fragment.FragmentTicket;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ticket.ka.data.KA_BookStatus;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Payment;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Search;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Train tickets: search, schedules, passengers, booking, payment, receipt and booking list. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    /** The screens of the flow in the order they opened, and the intents that opened them. */
    private final List<Activity> flow = new ArrayList<>();
    /**
     * Same index as flow: intents.get(i) opened flow.get(i) and is passed back as the request when
     * that screen's result is delivered.
     */
    private final List<Intent> intents = new ArrayList<>();
    private ByteArrayOutputStream printer;
    /**
     * Set by searchScreen and groupCommandEndingInTheSeparator; firstTicketGroup reads it, so it
     * must be set first.
     */
    private Main2Activity main;

    @Test
    public void oneWayTripIsPaidAndItsTicketPrinted() throws Exception {
        TicketKA4_Activity paid = payOneWay();
        // The paid screen shows the route as "1<-83" followed by the time and date.
        assertTrue(text(paid, R.id.textView32).startsWith("1<-83, "));
        String code = text(paid, R.id.textView28);
        paid.findViewById(R.id.btnBayar).performClick();
        String receipt = TestUtil.printed(printer);
        // Receipt labels are followed by a colon with no space before the value.
        assertTrue(receipt.contains("Kode Booking :" + code));
        assertTrue(receipt.contains("Dari Stasiun :BANDUNG,1"));
        // The fee is right-aligned with spaces after "Rp", so the pattern allows one or more
        // spaces.
        assertTrue(receipt.matches("(?s).*Biaya Admin  : Rp +7\\.500,00.*"));
        // The paid screen has finished after printing; closeBack lets each earlier screen react to
        // its result.
        closeBack();

        // Reprinted (type 3) from the statement's row.
        printer.reset();
        ListView lv = TestUtil.statement(main);
        // Unlike flight tickets, the statement row's button3 is clickable for train tickets and
        // prints again.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.button3).performClick();
        assertTrue(TestUtil.printed(printer).contains("Kode Booking :" + code));
    }

    @Test
    public void roundTripBooksTheTrainsPickedForBothLegs() throws Exception {
        TicketKA_Activity search = searchScreen();
        stations(search);
        // Index 1 of spinner1 and of spinner3 gives the "2 Dewasa, 0 Anak, 1 Bayi" asserted below.
        search.<Spinner>findViewById(R.id.spinner1).setSelection(1);
        search.<Spinner>findViewById(R.id.spinner3).setSelection(1);
        search.findViewById(R.id.rb_dua).performClick();
        // Return date 14 days ahead; the return list's heading must show it.
        String back = date(search, R.id.txtRetDate, 14);
        search.findViewById(R.id.btnMainSubmit).performClick();
        TicketKA1_Activity departs = next(TicketKA1_Activity.class);
        assertEquals("2 Dewasa, 0 Anak, 1 Bayi", text(departs, R.id.penumpang));
        // Parses the same JSON the schedule screen got, so the expected train numbers and names
        // come from the search data.
        KA_Search found = new KA_Search(departs.getIntent().getStringExtra("json"));
        // Train 1, class 1 for the departure, then train 0, class 0 for the return; the booking
        // lines check that these are the ones booked.
        pick(departs, 1, 1);
        TicketKA1_1_Activity returns = next(TicketKA1_1_Activity.class);
        assertEquals("Pulang " + back, text(returns, R.id.hari));
        pick(returns, 0, 0);
        confirm();
        TicketKA2_Activity form = next(TicketKA2_Activity.class);
        List<EditText> fields = fill(form);
        // Ten fields: four for each of the two adults and two for the infant.
        assertEquals(4 + 4 + 2, fields.size());
        TicketKA3_Activity booking = next(TicketKA3_Activity.class);
        assertEquals(found.schedule.depart.get(1).train_no + "/" + found.schedule.depart.get(1).train_name + "/BISNIS/B",
                text(booking, R.id.textView30));
        assertEquals(found.schedule.Return.get(0).train_no + "/" + found.schedule.Return.get(0).train_name + "/EKONOMI/C",
                text(booking, R.id.textView36));
        LinearLayout passengers = booking.findViewById(R.id.lPenumpang);
        // Three passenger rows, with the infant last.
        assertEquals(3, passengers.getChildCount());
        assertEquals("infant", ((TextView) ((ViewGroup) passengers.getChildAt(2)).getChildAt(0)).getText().toString());
        booking.findViewById(R.id.btnBayar).performClick();
        TicketKA4_Activity paid = next(TicketKA4_Activity.class);
        // The price in textView34 is carried from the booking screen to the payment screen.
        assertEquals(text(booking, R.id.textView34), text(paid, R.id.textView34));
        // Cancelling finishes the payment screen without printing, and the chain still closes back
        // to the search.
        paid.findViewById(R.id.btnCancel).performClick();
        closeBack();
    }

    /** The booking list prints the booking tapped, with its own stations after another search. */
    @Test
    public void bookingListPrintsTheBookingTapped() throws Exception {
        TicketKA4_Activity paid = payOneWay();
        String code = text(paid, R.id.textView28);
        // The booking is left unpaid on this screen; after closeBack only the search is open.
        paid.findViewById(R.id.btnCancel).performClick();
        closeBack();
        // A second search with other stations changes the search screen's state. Its schedule
        // screen is only checked as started and is not opened.
        TestUtil.type(flow.get(0), R.id.autocomplete_origin, "KEDIRI");
        TestUtil.type(flow.get(0), R.id.autocomplete_dest, "MADIUN");
        flow.get(0).findViewById(R.id.btnMainSubmit).performClick();
        TestUtil.started(TicketKA1_Activity.class);
        shadowOf(flow.get(0)).clickMenuItem(R.id.itemBookList);
        TicketKAList1_Activity list = next(TicketKAList1_Activity.class);
        ListView codes = list.findViewById(R.id.listView1);
        assertEquals(code, codes.getAdapter().getItem(0));
        // Tapping the first code fetches that booking and prints it. Printing may finish later, so
        // the output is polled.
        codes.performItemClick(codes, 0, 0);
        TestUtil.waitFor(() -> TestUtil.printed(printer).contains("Kode Booking :" + code));
        String receipt = TestUtil.printed(printer);
        // The stations printed are the booking's own, with name and code, not those of the later
        // search.
        assertTrue(receipt, receipt.contains("Dari Stasiun :BANDUNG,1\nTujuan       :CIREBON PRUJAKAN,83\n"));
    }

    /** Schedules held in strings, a real return array; passengers in a string; no return leg. */
    @Test
    public void parsersReadArraysAndArraysInStrings() throws Exception {
        JSONObject train = new JSONObject(TRAIN), schedule = new JSONObject();
        // The departure array is held as a string, and its Availability is also a string. The
        // return below is a real array with an Availability array.
        schedule.put("depart", new JSONArray().put(new JSONObject(TRAIN).put("Availability", CLASS)).toString());
        // train is changed by put and then placed in the return array.
        schedule.put("return", new JSONArray().put(train.put("Availability", new JSONArray(CLASS))));
        // search_status has only a depart entry, so its Return stays null.
        KA_Search search = new KA_Search(json("{error_no:'0',session_id:'S',search_info:" + INFO
                + ",search_status:{depart:{error_no:'0',error_msg:''}}}").put("schedule", schedule.toString()).toString());
        assertEquals("EKONOMI", search.schedule.depart.get(0).Availability.get(0).jenis_kereta);
        assertEquals(95000, search.schedule.Return.get(0).Availability.get(0).adult_price);
        assertNull(search.search_status.Return);

        // PASSENGERS uses single quotes only, so it can sit inside a double-quoted JSON string and
        // be parsed again from it.
        KA_BookStatus book = new KA_BookStatus(json("{error_no:'0',session_id:'S',book_id:'B',search_info:" + INFO
                + ",passengers:\"" + PASSENGERS + "\",detail_data:{depart:{schedule:" + LEG + ",seat:" + SEATS
                + "}},price:{ticket_price:10,agent_comission:1,agent_price:9,discount:'0',asuransi:0,comisi_asuransi:0}}").toString());
        assertEquals("Budi", book.passengers.get(0).name);
        assertNull(book.detail_data.Return);
        assertEquals(9, book.price.agent_price);

        // payment(false) sets the return to JSONObject.NULL, which the parser leaves as a null
        // Return.
        KA_Payment pay = new KA_Payment(payment(false));
        assertNull(pay.schedule.Return);
        assertEquals("2", pay.schedule.depart.seat.get(0).seat_row);
        assertEquals(7500, pay.Admin, 0);
    }

    /** The receipt's admin fee is the departure's plus the return's; the total adds that fee. */
    @Test
    public void receiptCarriesBothFees() throws Exception {
        printer = TestUtil.printer();
        for (boolean round : new boolean[]{false, true}) {
            // The admin fees come from the extras, not from the payment's Admin field.
            TicketKA4_Activity paid = TestUtil.open(TicketKA4_Activity.class, new Intent().putExtra("payment", payment(round))
                    .putExtra("DepartAdmin", 5000d).putExtra("ReturnAdmin", round ? 7500d : 0d));
            assertEquals("1<-83, 10:00, 2030-01-02", text(paid, R.id.textView32));
            paid.findViewById(R.id.btnBayar).performClick();
            String receipt = TestUtil.printed(printer);
            printer.reset();
            // The RETURN section is printed only for a round trip.
            assertEquals(round, receipt.contains("RETURN"));
            // Admin is 5000 one way and 5000 + 7500 = 12.500 for a round trip. The total adds it
            // to the 100000 ticket price, giving 105.000 or 112.500.
            assertTrue(receipt.matches("(?s).*Biaya Admin  : Rp +" + (round ? "12\\.500" : "5\\.000") + ",00.*"));
            assertTrue(receipt.matches("(?s).*Harga Total  : Rp +" + (round ? "112\\.500" : "105\\.000") + ",00.*"));
        }
    }

    /** Empty and unknown stations; an empty customer name, phone or email. */
    @Test
    public void missingStationsAndCustomerShowDialogs() throws Exception {
        TicketKA_Activity search = TestUtil.open(TicketKA_Activity.class, new Intent());
        // An empty origin is refused before any lookup.
        assertEquals("Kota Asal dan Tujuan harus diisi", submit(search, "", "BANDUNG", R.id.btnMainSubmit));
        // "BANDUNGAN" is not a registered station even though it starts with one.
        assertEquals("Kota Asal tidak terdaftar", submit(search, "BANDUNGAN", "BANDUNG", R.id.btnMainSubmit));
        assertEquals("Kota Tujuan tidak terdaftar", submit(search, "BANDUNG", "GOTHAM", R.id.btnMainSubmit));

        // A book JSON with no passengers, so the form shows only the customer fields and the
        // confirm button.
        TicketKA2_Activity form = TestUtil.open(TicketKA2_Activity.class, new Intent().putExtra("book",
                "{error_no:'0',session_id:'S',search_info:" + INFO + "}"));
        // The first Button found under scrollViewer is taken as the form's confirm button.
        Button confirm = (Button) find(form.findViewById(R.id.scrollViewer), Button.class).get(0);
        assertEquals("Nama Pelanggan harus di isi", submit(form, "", "", confirm));
        TestUtil.type(form, R.id.cust_name, "Sari");
        // null leaves the fields as typed and only clicks again.
        assertEquals("Nomor Telepon harus di isi", submit(form, null, null, confirm));
        TestUtil.type(form, R.id.cust_phone, "0812");
        assertEquals("Email harus di isi", submit(form, null, null, confirm));
    }

    /**
     * One-way search info for station 1 to 83 with one adult; the parser tests and payment() reuse
     * it.
     */
    private static final String INFO = "{roundtrip:'oneway',from:'1',to:'83',depart:'2030-01-02',return:'',adult:'1',child:'0',infant:'0'}";
    private static final String TRAIN = "{train_no:'7',train_name:'ARGO',from:'1',from_st_name:'BD',to:'83',to_st_name:'CNP',"
            + "ETD:'07:30',DD:'2030-01-02',ETA:'10:00',AD:'2030-01-02'}";
    /**
     * A single EKONOMI class, sub-class C, with the 95000 adult price asserted in the parser test.
     */
    private static final String CLASS = "[{sub_class:'C',seat:'9',class:'EKONOMI',adult_price:95000,child_price:95000,infant_price:0}]";
    private static final String PASSENGERS = "[{pass_type:'adult',name:'Budi',hp:'0812',id_card:'317',birthdate:'1990-01-01'}]";
    private static final String LEG = "{book_code:'K7X',num_code:'123',train_no:'7',train_name:'ARGO',from:'1',to:'83',ETD:'07:30',"
            + "DD:'2030-01-02',ETA:'10:00',AD:'2030-01-02',class:'EKONOMI',sub_class:'C'}";
    private static final String SEATS = "[{wagon_code:'EKO',wagon_no:'1',seat_row:'2',seat_col:'A'}]";

    private static String payment(boolean round) throws Exception {
        // The leg's seats are added as a real array; payment() reuses the same leg for the return
        // when round.
        JSONObject leg = json(LEG).put("seat", new JSONArray(SEATS));
        // Ticket price 100000 and Admin 7500. receiptCarriesBothFees takes its fees from the
        // intent extras, not from Admin.
        return json("{error_no:'0',session_id:'S',book_id:'B',payment_ref:'P',passengers:" + PASSENGERS
                + ",price:{ticket_price:100000,agent_comission:2500,agent_price:97500,discount:'0',harga_asuransi:'0',"
                + "komisi_asuransi:'0',agent_asuransi:0},simas:'-',balance:{last_deposit:'1',current_deposit:'0'},Admin:7500}")
                .put("schedule", new JSONObject().put("depart", leg).put("return", round ? leg : JSONObject.NULL)).toString();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** A group command ending in ";" hands on an empty second command. */
    @Test
    public void groupCommandEndingInTheSeparator() throws Exception {
        main = TestUtil.login();
        // The config is changed after login and before the tap. The command "37;" must give "37"
        // and an empty second command, not a missing one.
        GlobalVar.Config.prod.get(4).Value.get(0).cmd = "37;";
        TicketKA_Activity search = firstTicketGroup();
        assertEquals("37", search.getIntent().getStringExtra("command1"));
        assertEquals("", search.getIntent().getStringExtra("command2"));
    }

    /** The search screen opened from the Ticket tab's first group after login. */
    private TicketKA_Activity searchScreen() throws Exception {
        main = TestUtil.login();
        return firstTicketGroup();
    }

    /** The Ticket tab's first group tapped on the main screen. */
    private TicketKA_Activity firstTicketGroup() {
        main.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(4);
        // Idling the main looper lets the page change create the fragment's view before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Every FragmentTicket in the manager gets its first group tapped; next then takes the
        // search screen that was started.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentTicket) {
                ExpandableListView groups = f.getView().findViewById(R.id.expView);
                groups.performItemClick(groups, 0, 0);
            }
        return next(TicketKA_Activity.class);
    }

    /** A one-way trip for one adult from the search to the paid screen. */
    private TicketKA4_Activity payOneWay() throws Exception {
        // The printer is captured before the flow, so the payment's receipt is recorded.
        printer = TestUtil.printer();
        TicketKA_Activity search = searchScreen();
        stations(search);
        // Departure 10 days ahead; the schedule heading must show the same date.
        String day = date(search, R.id.txtDepDate, 10);
        search.findViewById(R.id.btnMainSubmit).performClick();
        TicketKA1_Activity departs = next(TicketKA1_Activity.class);
        assertEquals("BANDUNG(1) -> CIREBON PRUJAKAN(83)", text(departs, R.id.kota));
        assertEquals("Berangkat " + day, text(departs, R.id.hari));
        pick(departs, 0, 0);
        confirm();
        TicketKA2_Activity form = next(TicketKA2_Activity.class);
        fill(form);
        TicketKA3_Activity booking = next(TicketKA3_Activity.class);
        // The passenger form stays open under the booking screen until results come back through
        // closeBack.
        assertFalse(form.isFinishing());
        // The booking screen shows the route as station codes with "->", then the date.
        assertEquals("1->83, " + day, text(booking, R.id.textView22));
        booking.findViewById(R.id.btnBayar).performClick();
        return next(TicketKA4_Activity.class);
    }

    /** Origin and destination picked from the suggestions of what was typed. */
    private static void stations(TicketKA_Activity search) {
        // Part of each name is typed; each must match exactly one suggestion, which is then
        // completed.
        suggest(search.findViewById(R.id.autocomplete_origin), "andun", "BANDUNG");
        suggest(search.findViewById(R.id.autocomplete_dest), "prujak", "CIREBON PRUJAKAN");
    }

    private static void suggest(AutoCompleteTextView field, String typed, String station) {
        // The field is focused so its drop-down can show; the wait allows for suggestions that are
        // filtered after the text changes.
        field.requestFocus();
        field.setText(typed);
        TestUtil.waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Completing the selected item replaces the typed part with the full station name.
        field.performCompletion();
        assertEquals(station, field.getText().toString());
    }

    /** Picks a date some days ahead in the field's DatePickerFragment; returns it as shown. */
    private static String date(TicketKA_Activity search, int field, int days) {
        search.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click shows a DialogFragment tagged "datePicker"; its DatePickerDialog is set to
        // today plus days and confirmed.
        DialogFragment f = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("datePicker");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog d = (DatePickerDialog) f.getDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Locale.US keeps the digits in yyyy-MM-dd ASCII to match the field's text.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        assertEquals(day, text(search, field));
        return day;
    }

    /** Taps a class (child) of a train (group) in a schedule list. */
    private static void pick(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.listView1);
        // The group must be expanded for the child to have a flat position; the packed child
        // position is turned into that index for performItemClick.
        list.expandGroup(group);
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** "Lanjutkan" of the purchase confirmation. */
    private static void confirm() {
        // The continue action is the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Fills the customer and each passenger's fields, then confirms; returns the passenger fields. */
    private static List<EditText> fill(TicketKA2_Activity form) {
        TestUtil.type(form, R.id.cust_name, "Sari");
        TestUtil.type(form, R.id.cust_phone, "08123");
        TestUtil.type(form, R.id.cust_email, "sari@example.com");
        View sv = form.findViewById(R.id.scrollViewer);
        List<View> fields = find(sv, EditText.class);
        // The EditTexts under scrollViewer are filled in depth-first order as P0, P1 and so on.
        for (int i = 0; i < fields.size(); i++)
            ((EditText) fields.get(i)).setText("P" + i);
        find(sv, Button.class).get(0).performClick();
        List<EditText> out = new ArrayList<>();
        for (View v : fields)
            out.add((EditText) v);
        return out;
    }

    private static List<View> find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        // Depth-first search. A view that matches is not searched inside, and only ViewGroups are
        // walked.
        if (type.isInstance(v))
            out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    private <T extends Activity> T next(Class<T> screen) {
        // Opens the screen from the intent that started it and records both, so flow and intents
        // keep the same index.
        Intent i = TestUtil.started(screen);
        T a = TestUtil.open(screen, i);
        flow.add(a);
        intents.add(i);
        return a;
    }

    /** Hands each closing screen's result to the one that started it: all close back to the search. */
    private void closeBack() {
        // Starting from the last screen, each finishing screen's result code goes to the screen
        // before it, with no data. The walk stops at the first screen still open, and it never
        // goes past the search at index 0.
        for (int i = flow.size() - 1; i > 0 && flow.get(i).isFinishing(); i--)
            shadowOf(flow.get(i - 1)).receiveResult(intents.get(i), shadowOf(flow.get(i)).getResultCode(), null);
        // Every screen after the search must have finished, some only after receiving the result
        // above, and the search itself must stay open.
        for (int i = 1; i < flow.size(); i++)
            assertTrue(flow.get(i).getClass().getSimpleName(), flow.get(i).isFinishing());
        assertFalse(flow.get(0).isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog that a click shows (the two texts typed first, when given). */
    private static String submit(Activity a, String first, String second, Object button) {
        // The field ids depend on the screen: station fields on the search screen, and name and
        // phone on the form.
        if (first != null) {
            ((TextView) a.findViewById(a instanceof TicketKA_Activity ? R.id.autocomplete_origin : R.id.cust_name)).setText(first);
            ((TextView) a.findViewById(a instanceof TicketKA_Activity ? R.id.autocomplete_dest : R.id.cust_phone)).setText(second);
        }
        // The latest dialog is recorded before the click, so dialogAfter returns the one the click
        // raised; an Integer button is taken as a view id.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        (button instanceof View ? (View) button : a.findViewById((Integer) button)).performClick();
        return TestUtil.dialogAfter(before);
    }
}
