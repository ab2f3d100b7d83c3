package com.jalnelin.mylibrary;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Asks Firebase for this device's push token and announces it with the local broadcast
 * QuickstartPreferences.REGISTRATION_COMPLETE, extra "Token". When no token can be had (no
 * Firebase app, no network) the broadcast goes out without it.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        try {
            token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            Log.i(TAG, "FCM Registration Token: " + token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        if (token != null)
            registrationComplete.putExtra("Token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
