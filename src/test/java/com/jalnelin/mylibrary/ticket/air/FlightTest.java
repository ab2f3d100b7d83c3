/*
 * Drives the flight-ticket screens in Robolectric, from the main screen's ticket page through
 * search, result picking, fare info, the passenger form and the print screen. It checks what
 * reaches the output captured by TestUtil.printer, the statement list and the dialogs shown. The
 * helpers chain together: search fills Pesawat and submits, book carries on to PesawatPrint, and
 * pay clicks its pay button and returns the booking code. Tests that reset printed rely on pay
 * having assigned it first. Validation tests read the message of the latest AlertDialog. The
 * PrintTiket test builds the receipt lines directly, without any screen.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnelin.mylibrary.Main2Activity;
import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.TestUtil;
import com.jalnelin.mylibrary.fragment.FragmentTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flight tickets: the jobs from the Ticket tab against the stand-in server, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
    /**
     * Output stream returned by TestUtil.printer. It is assigned in
     * searchBookAndPayPrintsTheTicket and in pay, and the check and reprint tests call reset on
     * it, so pay must run before them.
     */
    private ByteArrayOutputStream printed;

    /** Search, results, fare, passengers, print screen; paying prints the ticket, with no reprint in the statement. */
    @Test
    public void searchBookAndPayPrintsTheTicket() throws Exception {
        Main2Activity main = TestUtil.login();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page index 4 of the pager is the one holding FragmentTicket; the fragment's view only
        // exists after the page change has run, hence the wait.
        pager.setCurrentItem(4);
        TestUtil.waitFor(() -> ticketTab(main) != null);
        ExpandableListView groups = ticketTab(main).getView().findViewById(R.id.expView);
        // Position 1 and id 1 tap the second entry of the expandable list, which the next line
        // expects to have launched Pesawat.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        // Pesawat is opened with the intent TestUtil.started returns for that class, so a tap that
        // launched nothing shows up here.
        Pesawat p = TestUtil.open(Pesawat.class, TestUtil.started(Pesawat.class));
        // Captured before booking, so the payment's printout lands in this stream.
        printed = TestUtil.printer();

        PesawatPrint print = book(p);
        // txt10 shows the origin code of the flight picked in search.
        assertEquals("CGK", print.txt10.getText().toString());
        // The booking code is read before paying because the printout and the statement are
        // matched against it.
        String code = print.txt4.getText().toString();
        print.btn1.performClick();
        String out = TestUtil.printed(printed);
        // The print screen's layout puts a space on both sides of the colon; the check screen's
        // printout below does not.
        assertTrue(out, out.contains("KODE BOOKING : " + code));
        assertTrue(out, out.contains("1.Mr. Budi Santoso"));
        assertTrue(print.isFinishing());
        // Paying finishes the print screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());

        // Row 0 is the newest transaction; its reprint button, button3, stays hidden for flight
        // tickets.
        ListView lv = TestUtil.statement(main);
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.produk)).getText().toString().startsWith("Tiket Pesawat"));
        assertEquals(View.GONE, row.findViewById(R.id.button3).getVisibility());
    }

    /** Cancel: the cancellation text stays up until it is closed, then the screen closes. */
    @Test
    public void cancelShowsTheCancellationText() throws Exception {
        TestUtil.login();
        // Pesawat is opened straight from an empty intent; login is still needed first.
        PesawatPrint print = book(TestUtil.open(Pesawat.class, new Intent()));
        String code = print.txt4.getText().toString();
        // btn2 cancels the booking. dialogAfter(null) accepts whichever dialog is showing, so both
        // lines read the same message.
        print.btn2.performClick();
        assertTrue(TestUtil.dialogAfter(null).startsWith("Booking " + code));
        assertTrue(TestUtil.dialogAfter(null).endsWith("telah dibatalkan"));
        // The print screen stays open while the cancellation dialog is up, and it only finishes
        // after the positive button is pressed.
        assertFalse(print.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(print::isFinishing);

        print.btn1.performClick();
        // Paying after a cancellation raises a newer dialog; passing the latest one makes
        // dialogAfter wait for a dialog other than it.
        assertEquals("Booking " + code + " sudah dibatalkan", TestUtil.dialogAfter(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** Check (from Pesawat's menu): an empty id is refused, a paid one prints its ticket text. */
    @Test
    public void checkPrintsThePayment() throws Exception {
        TestUtil.login();
        Pesawat p = TestUtil.open(Pesawat.class, new Intent());
        // The payment id is the first entry of the reprint list's aJadwal. The printout is then
        // cleared so only the check's output is read.
        String code = pay(p);
        String id = reprintList(p).aJadwal.get(0).getId();
        printed.reset();

        shadowOf(p).clickMenuItem(R.id.itemCekTrx);
        PesawatCheck check = TestUtil.open(PesawatCheck.class, TestUtil.started(PesawatCheck.class));
        check.findViewById(R.id.button1).performClick();
        // With the id field left empty, the check refuses to run.
        assertEquals("Id Pembayaran harus diisi", TestUtil.dialogAfter(null));
        TestUtil.type(check, R.id.editText1, "1");
        check.findViewById(R.id.button1).performClick();
        // An id that is not on the list gives a not-found dialog, read as the one newer than the
        // previous refusal.
        assertEquals("Id Pembayaran tidak ditemukan", TestUtil.dialogAfter(ShadowAlertDialog.getLatestAlertDialog()));
        TestUtil.type(check, R.id.editText1, id);
        check.findViewById(R.id.button1).performClick();
        String out = TestUtil.printed(printed);
        // The check prints "KODE BOOKING:" with no space before the colon, followed by a line
        // break.
        assertTrue(out, out.contains("KODE BOOKING: " + code + "\n"));
        assertTrue(out, out.contains("1.Mr. Budi Santoso"));
    }

    /** Reprint: the list of paid bookings; a tap and "Cetak" prints the ticket again. */
    @Test
    public void reprintListAndReprint() throws Exception {
        TestUtil.login();
        Pesawat p = TestUtil.open(Pesawat.class, new Intent());
        String code = pay(p);
        printed.reset();

        PesawatCetakUlang list = reprintList(p);
        ListView lv = list.findViewById(R.id.listView1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(code, ((TextView) row.findViewById(R.id.Denomination)).getText().toString());
        // Tapping the row opens a dialog whose negative button prints the ticket again.
        lv.performItemClick(row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String out = TestUtil.printed(printed);
        assertTrue(out, out.contains("KODE BOOKING : " + code));
    }

    /**
     * A round trip: flights from the origin are the departures, the others the returns; the
     * previous day moves no return before the departure; the next day redraws the return list,
     * whose flights can then be confirmed.
     */
    @Test
    public void flightsSplitIntoDepartureAndReturn() throws Exception {
        TestUtil.login();
        // With roundTrip true, PesawatResult shows departures in lvResult and returns in
        // listView1.
        PesawatResult r = search(TestUtil.open(Pesawat.class, new Intent()), true);
        ListView go = r.findViewById(R.id.lvResult), back = r.findViewById(R.id.listView1);
        // Three flights each: every departure starts at CGK and every return at DPS.
        assertEquals(3, go.getAdapter().getCount());
        assertEquals(3, back.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("CGK", ((Flight) go.getAdapter().getItem(i)).getOriginationCode());
            assertEquals("DPS", ((Flight) back.getAdapter().getItem(i)).getOriginationCode());
        }
        // current is moved five days back, which leaves days ahead for btnPrev to act on. After
        // the click, the departure date string equals the return date, so the return is not left
        // before it.
        r.current.add(Calendar.DAY_OF_YEAR, -5);
        r.findViewById(R.id.btnPrev).performClick();
        assertEquals(r.params.getStringDate(), r.params.getStringDateReturn());
        // The first return row's date and the adapter are kept, so the next-day redraw can be
        // detected by the adapter instance changing.
        String day = rowDate(back);
        Object old = back.getAdapter();
        r.findViewById(R.id.btnNext).performClick();
        TestUtil.waitFor(() -> back.getAdapter() != old);
        assertFalse(day.equals(rowDate(back)));
        // After btnNext, the return list shows another day, and the departure list shows the day
        // the return list had before.
        assertEquals(day, rowDate(go));

        pick(go, 0);
        pick(back, 2);
        // One departure and one return are checked; button1 opens InfoJadwal with a positive
        // return fee and one adult.
        r.findViewById(R.id.button1).performClick();
        Intent fare = TestUtil.started(InfoJadwal.class);
        assertTrue(fare.getDoubleExtra("fee return", 0) > 0);
        assertEquals(1, fare.getIntExtra("adult", 0));
    }

    /** "Sebelumnya" counts the days ahead across a year end: 15 days ahead, the search moves a day back. */
    @Test
    public void previousDayAcrossTheYearEnd() throws Exception {
        TestUtil.login();
        PesawatResult r = search(TestUtil.open(Pesawat.class, new Intent()), false);
        // current and the departure are fifteen days apart across a year boundary. btnPrev moves
        // the departure one day earlier, and getStringDate gives it as yyyyMMdd.
        r.current.set(2026, Calendar.DECEMBER, 18);
        r.params.getCalDeparture().set(2027, Calendar.JANUARY, 2);
        ListView go = r.findViewById(R.id.lvResult);
        Object old = go.getAdapter();
        r.findViewById(R.id.btnPrev).performClick();
        // A new adapter instance marks the finished search for the previous day.
        TestUtil.waitFor(() -> go.getAdapter() != old);
        assertEquals("20270101", r.params.getStringDate());
    }

    /** Unknown airports, then the passenger counts: babies, adults with children, total, none. */
    @Test
    public void passengerCountRules() {
        Pesawat p = TestUtil.open(Pesawat.class, new Intent());
        TestUtil.type(p, R.id.autocomplete_origin2, "Atlantis");
        // An origin that matches no airport is refused before the destination is looked at.
        assertEquals("Kota asal tidak ditemukan", submit(p));
        // Lower-case input is accepted as the origin. The destination is still empty, so the
        // destination error comes next.
        TestUtil.type(p, R.id.autocomplete_origin2, "jakarta - cgk");
        assertEquals("Kota tujuan tidak ditemukan", submit(p));
        TestUtil.type(p, R.id.autocomplete_dest1, "Denpasar - DPS");
        // Two babies are more than the adults selected, so the baby rule fires.
        count(p, R.id.lblBayiVal, 2);
        assertEquals("Jumlah bayi tidak boleh melebihi penumpang dewasa", submit(p));
        count(p, R.id.lblBayiVal, 0);
        count(p, R.id.lblDewVal, 5);
        count(p, R.id.lblKidVal, 2);
        // 5 adults plus 2 children make 7, over the limit of 6.
        assertEquals("Jumlah dewasa dan anak tidak boleh lebih dari 6", submit(p));
        count(p, R.id.lblDewVal, 6);
        count(p, R.id.lblKidVal, 0);
        count(p, R.id.lblBayiVal, 5);
        // 6 adults pass the adult-and-child limit, and 5 babies pass the baby rule because 5 ≤ 6.
        // The total, 6 + 5 = 11, is over 10.
        assertEquals("Jumlah penumpang melebihi ketentuan. Maksimal 10 penumpang + bayi", submit(p));
        count(p, R.id.lblDewVal, 0);
        count(p, R.id.lblBayiVal, 0);
        // With adults and babies back at 0, and children already 0, there is no passenger.
        assertEquals("Penumpang harus diisi", submit(p));
    }

    /** Birth dates: eight characters that parse as yyyyMMdd, checked adults first. */
    @Test
    public void birthDateCheck() {
        // The extras carry the fee id and the counts, so PesawatBooking builds one adult and one
        // child form.
        Bundle fare = new Bundle();
        fare.putString("fee id", "F1");
        fare.putInt("adult", 1);
        fare.putInt("child", 1);
        PesawatBooking b = TestUtil.open(PesawatBooking.class, new Intent().putExtras(fare));
        // Seven characters fail the adult check, which runs first, so the message names adult 1
        // even though the child's date is valid.
        b.eABod[0].setText("1990011");
        b.eCBod[0].setText("20150101");
        lanjut(b).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kesalahan pada format pengisian tanggal lahir Dewasa ke 1", TestUtil.dialogAfter(null));
        b.eABod[0].setText("19900101");
        b.eCBod[0].setText("2015AB01");
        lanjut(b).performClick();
        // With the adult date valid, the child's letters fail parsing and give the message without
        // a passenger index. dialogAfter(first) reads the dialog newer than the adult one.
        assertEquals("Kesalahan pada format pengisian tanggal lahir", TestUtil.dialogAfter(first));
    }

    /**
     * PrintTiket: title, airline, two legs (the second the arrival, its date with or without a
     * dash), fees, one name, footer.
     */
    @Test
    public void printTiketReceipt() {
        // The return leg's time is tried both with an arrival time after a dash and without one;
        // the body must keep it as given.
        for (String time : new String[]{"09:10-10:00", "09:10"}) {
            PrintTiket t = new PrintTiket(String.join("|",
                    "               BUKTI PEMBAYARAN RESERVASI TIKET PESAWAT", "",
                    String.format("%-38s%s", "AIRLINE      : LION AIR", "KODE BOOKING : 0A1B2C"), "",
                    "JT 300      CGK  -DPS   22JAN 06:00-07:50", "JT 301      DPS  -CGK   25JAN " + time, "", "",
                    "NAMA PENUMPANG                        BIAYA",
                    String.format("%-38s%s", "1.Mr. Budi Santoso", "TOTAL TARIF : Rp         700.000"),
                    String.format("%-38s%s", "", "TOTAL BAYAR : Rp         720.000"), "",
                    "119          STRUK INI HARUS DITUKARKAN", "             PALING LAMBAT 120 MENIT"));
            t.PrintData();
            // The centred title line is split into two header entries.
            assertEquals("[BUKTI PEMBAYARAN, RESERVASI TIKET PESAWAT]", t.aHeader.toString());
            assertEquals(String.join("\n", "", "AIRLINE      : LION AIR", "KODE BOOKING : 0A1B2C", "",
                    "KEBERANGKATAN", "AIRLINE CODE : JT 300", "ORIGINATION  : CGK", "DESTINATION  : DPS",
                    "TANGGAL      : 22JAN 06:00-07:50", "",
                    "KEDATANGAN", "AIRLINE CODE : JT 301", "ORIGINATION  : DPS", "DESTINATION  : CGK",
                    "TANGGAL      : 25JAN " + time, "",
                    "TOTAL TARIF  :Rp         700.000", "TOTAL BAYAR  :Rp         720.000", "",
                    "NAMA PENUMPANG", "1.Mr. Budi Santoso", "", "CALL CENTER  : 119", ""), String.join("\n", t.aBody));
            // The footer keeps the two text lines and ends with two empty entries.
            assertEquals("[STRUK INI HARUS DITUKARKAN, PALING LAMBAT 120 MENIT, , ]", t.aFooter.toString());
        }
    }

    private static Fragment ticketTab(Main2Activity main) {
        // Returns the first FragmentTicket whose view exists, or null while none has one;
        // searchBookAndPayPrintsTheTicket polls for that.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentTicket && f.getView() != null)
                return f;
        return null;
    }

    /** Pesawat filled in (Jakarta to Denpasar, one adult) and sent: the results screen. */
    private static PesawatResult search(Pesawat p, boolean roundTrip) {
        TestUtil.type(p, R.id.autocomplete_origin2, "Jakarta - CGK");
        TestUtil.type(p, R.id.autocomplete_dest1, "Denpasar - DPS");
        ((ToggleButton) p.findViewById(R.id.toggleReturn)).setChecked(roundTrip);
        p.findViewById(R.id.btnMainSubmit).performClick();
        // The submit click must have launched PesawatResult, which is then opened from that
        // intent.
        return TestUtil.open(PesawatResult.class, TestUtil.started(PesawatResult.class));
    }

    /** A one-way booking through the screens: results, fare, passenger form; the print screen. */
    private static PesawatPrint book(Pesawat p) {
        PesawatResult r = search(p, false);
        // Picks the first one-way result and moves on to the fare screen.
        pick(r.findViewById(R.id.lvResult), 0);
        r.findViewById(R.id.button1).performClick();
        InfoJadwal info = TestUtil.open(InfoJadwal.class, TestUtil.started(InfoJadwal.class));
        // The fare must show as three digits, a dot, three digits and ",00", for example
        // 700.000,00, so values from 100.000 to 999.999.
        assertTrue(((TextView) info.findViewById(R.id.textView14)).getText().toString().matches("\\d{3}\\.\\d{3},00"));
        info.findViewById(R.id.button1).performClick();
        PesawatBooking b = TestUtil.open(PesawatBooking.class, TestUtil.started(PesawatBooking.class));
        // Fills only the first adult's names and birth date and the contact's first name and
        // phone, which the flow accepts as enough.
        b.eAFirstName[0].setText("Budi");
        b.eALastName[0].setText("Santoso");
        b.eABod[0].setText("19900101");
        b.eHFirstName.setText("Budi");
        b.eHPhone1.setText("0812345");
        lanjut(b).performClick();
        return TestUtil.open(PesawatPrint.class, TestUtil.started(PesawatPrint.class));
    }

    /** Books and pays a flight; returns its booking code. */
    private String pay(Pesawat p) throws Exception {
        printed = TestUtil.printer();
        PesawatPrint print = book(p);
        print.btn1.performClick();
        // The printout is read once here; callers reset printed afterwards to read only later
        // output.
        TestUtil.printed(printed);
        return print.txt4.getText().toString();
    }

    private static PesawatCetakUlang reprintList(Pesawat p) {
        // The menu item starts PesawatCetakUlang, which is then opened from the started intent.
        shadowOf(p).clickMenuItem(R.id.itemCetakUlang);
        return TestUtil.open(PesawatCetakUlang.class, TestUtil.started(PesawatCetakUlang.class));
    }

    private static void pick(ListView lv, int position) {
        ((CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkBox1)).performClick();
    }

    private static String rowDate(ListView lv) {
        // Reads the date text of row 0, built fresh by the adapter.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.Tanggal)).getText().toString();
    }

    private static View lanjut(PesawatBooking b) {
        // The continue button is the first child of the last child of the scroll view's content,
        // so this depends on the form's layout order.
        ViewGroup form = (ViewGroup) ((ScrollView) b.findViewById(R.id.scrollViewer)).getChildAt(0);
        return ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0);
    }

    private static void count(Pesawat p, int label, int n) {
        // The label opens a list dialog; item n is picked, and the tests take that to mean a count
        // of n.
        p.findViewById(label).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
    }

    private static String submit(Pesawat p) {
        p.findViewById(R.id.btnMainSubmit).performClick();
        // Reads the latest dialog without waiting, so the validation message must already be shown
        // when performClick returns.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
