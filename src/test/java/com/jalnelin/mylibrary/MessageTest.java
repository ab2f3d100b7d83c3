/*
 * Robolectric tests that drive pushed messages from arrival to the inbox screen. push builds a
 * RemoteMessage with a "price" data entry and hands it to MyFcmListenerService, which should store
 * it through MyContentProvider and post a notification. store writes rows straight into the same
 * provider, and inbox opens MainMessage over them. The list, layout and row helpers give the
 * ListView a fixed size so it builds child rows that can be read as "from|time|message". dialog
 * lets the main looper run its queued work before it takes the latest AlertDialog.
 */
package com.jalnelin.mylibrary;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.lib.MyContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushed messages (MyFcmListenerService) and the inbox that keeps them (MainMessage). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * The application context behind the content resolver and the notification and clipboard
     * services used below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so messages pushed without a sender have the owner merchant "MERCH01"
     * to fall back to.
     */
    @Before
    public void ownerMerchant() {
        // as Regististrasi does at activation
        GlobalVar.OwnerMerchand = "MERCH01";
        // Passes the value just assigned to the setter, so the field and whatever the setter keeps
        // agree.
        GlobalVar.setOwnerMerchand(GlobalVar.OwnerMerchand);
    }

    /** What FCM does: the service gets a RemoteMessage with the data entry "price". */
    private void push(String price) {
        // The tests never read the builder's destination id.
        RemoteMessage.Builder b = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // A null price builds a message with no "price" entry, which the service is expected to
        // ignore.
        if (price != null)
            b.addData("price", price);
        // setupService creates the service and runs its lifecycle before onMessageReceived is
        // called directly, the way FCM would deliver a message.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(b.build());
    }

    /**
     * Inserts the row directly rather than through the service, so each test sets the "waktu"
     * stamps and with them the expected order.
     */
    private void store(String from, String message, String waktu) {
        ContentValues v = new ContentValues();
        v.put("dari", from);
        v.put("message", message);
        v.put("waktu", waktu);
        app.getContentResolver().insert(MyContentProvider.CONTENT_URI, v);
    }

    /**
     * Counts every row the provider returns for an unfiltered query, independent of what the list
     * shows; try-with-resources closes the cursor.
     */
    private int stored() {
        try (Cursor c = app.getContentResolver().query(MyContentProvider.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The inbox as the drawer's "Riwayat Transaksi" opens it (Main2Activity.ReportHistory). */
    private MainMessage inbox() {
        return TestUtil.open(MainMessage.class,
                new Intent(app, MainMessage.class).putExtra("Title", "Riwayat Transaksi"));
    }

    private ListView list(MainMessage m) {
        // The list has no child rows until it is measured and laid out, so getChildAt would return
        // null without layout.
        return layout(m.findViewById(R.id.listView1));
    }

    /**
     * A fixed 480x800 exact size gives room for every row the tests read; it is called again after
     * a delete so the children show the adapter's new contents.
     */
    private ListView layout(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /** Row i as shown: from | time | message. */
    private String row(ListView lv, int i) {
        // The child index equals the adapter position because the list is laid out from the top
        // and never scrolled.
        View v = lv.getChildAt(i);
        // A message that itself contains "|" just adds a segment, for example "C|2026-01-03
        // 08:00:00|ketiga|baris dua", so the tests compare whole strings.
        return ((TextView) v.findViewById(R.id.textView1)).getText() + "|"
                + ((TextView) v.findViewById(R.id.textView2)).getText() + "|"
                + ((TextView) v.findViewById(R.id.textView3)).getText();
    }

    private AlertDialog dialog() {
        // A dialog shown from a posted handler exists only after the looper runs, so idle comes
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pushedMessageIsStoredAndNotified() {
        // The "price" value is JSON text whose "sender" and "message" fields become the stored
        // row.
        push("{\"sender\":\"Kasir\",\"message\":\"Trx 123 sukses\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("spektrum_channel", n.getChannelId());
        assertEquals(R.drawable.ic_launcher_mulyo, n.getSmallIcon().getResId());
        // from API 26 the channel's sound is the one that plays
        assertEquals("android.resource://" + app.getPackageName() + "/raw/" + R.raw.ting_ting_tung,
                String.valueOf(nm.getNotificationChannel("spektrum_channel").getSound()));
        assertEquals("Trx 123 sukses", shadowOf(n).getContentText().toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertTrue(n.contentIntent.isImmutable());

        // The notification opens the inbox, which already lists the message.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainMessage.class.getName(), open.getComponent().getClassName());
        MainMessage m = TestUtil.open(MainMessage.class, open);
        assertEquals("Riwayat Transaksi", m.getTitle().toString());
        String shown = row(list(m), 0);
        // The time is the moment of arrival, so it is matched only by its "yyyy-MM-dd HH:mm:ss"
        // shape.
        assertTrue(shown, shown.matches("Kasir\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|Trx 123 sukses"));
    }

    @Test
    public void messagesWithoutSenderComeFromTheOwnerMerchant() {
        // A missing "sender" key and an explicit JSON null are both expected to fall back to the
        // owner merchant.
        push("{\"message\":\"tanpa pengirim\"}");
        push("{\"sender\":null,\"message\":\"pengirim null\"}");
        // without "price", or with no "message" in it, nothing is stored
        push(null);
        push("{\"sender\":\"Kasir\"}");

        // Only the first two pushes carry a "message", so two rows are kept.
        assertEquals(2, stored());
        ListView lv = list(inbox());
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(row(lv, 0).startsWith("MERCH01|"));
        assertTrue(row(lv, 1).startsWith("MERCH01|"));
    }

    @Test
    public void inboxListsNewestFirstAndTapDeletesOne() {
        // The rows are inserted as A, C, B, so the expected C, B, A order comes from "waktu" and
        // not from insertion order.
        store("A", "pertama", "2026-01-01 08:00:00");
        store("C", "ketiga|baris dua", "2026-01-03 08:00:00");
        store("B", "kedua", "2026-01-02 08:00:00");
        ListView lv = list(inbox());
        assertEquals("C|2026-01-03 08:00:00|ketiga|baris dua", row(lv, 0));
        assertEquals("B|2026-01-02 08:00:00|kedua", row(lv, 1));
        assertEquals("A|2026-01-01 08:00:00|pertama", row(lv, 2));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AlertDialog d = dialog();
        // The row shows "ketiga|baris dua" while the dialog shows "ketiga\nbaris dua", so the
        // stored "|" appears as a line break in the dialog.
        assertEquals("ketiga\nbaris dua", shadowOf(d).getMessage().toString());
        assertEquals("Tutup", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Hapus", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, stored());
        // The same ListView, laid out again, now starts with B, which shows the open list was
        // refreshed in place.
        assertEquals("B|2026-01-02 08:00:00|kedua", row(layout(lv), 0));
        // A freshly opened inbox confirms that the delete reached the provider.
        assertEquals(2, list(inbox()).getAdapter().getCount());
    }

    @Test
    public void longPressCopiesToClipboard() {
        store("A", "kode 9876", "2026-01-01 08:00:00");
        ListView lv = list(inbox());
        // the press is consumed, so it is no tap as well
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
        AlertDialog d = dialog();
        assertEquals("Salin ke Clipboard", d.getListView().getAdapter().getItem(0).toString());
        // The option is chosen first; the copy happens only when the positive button confirms it.
        shadowOf(d).clickOnItem(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kode 9876", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Data sudah di salin ke Clipboard", ShadowToast.getTextOfLatestToast());

        // once the copy dialog is closed, a tap shows the message again
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("kode 9876", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void menuRefreshesAndDeletesAll() {
        store("A", "lama", "2026-01-01 08:00:00");
        MainMessage m = inbox();
        // B is stored after the inbox opened, so it appears only once the refresh item reloads the
        // list.
        store("B", "baru", "2026-01-02 08:00:00");
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        ListView lv = list(m);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("B|2026-01-02 08:00:00|baru", row(lv, 0));

        // Kept so the delete confirmation can be told apart from any dialog left over from
        // earlier.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(m).clickMenuItem(R.id.action_delete);
        AlertDialog d = dialog();
        assertNotEquals(before, d);
        assertEquals("Data akan di hapus seluruhnya", shadowOf(d).getMessage().toString());
        // The positive button confirms, which should empty both the provider and the open list.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored());
        assertEquals(0, list(m).getAdapter().getCount());
    }

    @Test
    public void emptyInboxShowsNoRows() {
        ListView lv = list(inbox());
        assertEquals(0, lv.getAdapter().getCount());
        // With no rows in the adapter, the laid-out list has no child at 0.
        assertNull(lv.getChildAt(0));
    }
}
