/*
 * Handles incoming Firebase Cloud Messaging messages. When the data has a "price" entry, it is
 * parsed as JSON for a required message and an optional sender, which falls back to
 * GlobalVar.OwnerMerchand. The pair is stored through MyContentProvider.insertToDatabase, and then
 * a notification is posted that opens MainMessage. Messages without "price" are only logged. A
 * JSON error is printed, and nothing is stored or shown.
 */
package com.jalnelin.mylibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.lib.MyContentProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map data = message.getData();

        Log.i(TAG, "Received from " + from + " : " + data.toString());
        try {
            // Without a price entry, nothing is stored or notified.
            String price = data.get("price") != null ? data.get("price").toString() : null;
            if( price != null ) {
                JSONObject obj = new JSONObject( price );
                // A missing message makes getString throw, so the row is never inserted.
                String msg = obj.getString("message");
                String sender;
                // isNull is true for an absent key and for a JSON null, so both fall back to
                // OwnerMerchand.
                if ( !obj.isNull("sender") ) {
                    sender = obj.getString("sender");
                } else {
                    sender = GlobalVar.OwnerMerchand;
                }

                MyContentProvider.insertToDatabase(this, sender , msg);
                sendNotification(msg);
                Log.i(TAG, "Received from " + from + " : " + data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param message message received.
     */
    private void sendNotification(String message) {

        // The bundle has no Title extra, so MainMessage shows its default heading when opened from
        // this notification.
        Bundle b = new Bundle();
        b.putString("NotificationMessage", "nadia");

        Intent intent = new Intent(this, MainMessage.class);
        // With CLEAR_TOP, a MainMessage already in the task is brought forward and the activities
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(b);

        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE stops other apps from
        // changing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + getPackageName() + "/raw/"
                        + R.raw.ting_ting_tung);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String CHANNEL_ID = "spektrum_channel";

        // Channels exist only from API 26. Creating one with an existing id does not change its
        // importance or sound, so later edits to these settings leave installed apps unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "spektrum";
            String description = "Spektrum channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_mulyo)
                .setContentTitle(getString(R.string.app_name))
                .setColor(Color.BLUE)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(CHANNEL_ID);

        // The fixed id 0 means each new notification replaces the one before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
