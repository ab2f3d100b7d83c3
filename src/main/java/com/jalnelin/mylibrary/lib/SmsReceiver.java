package com.jalnelin.mylibrary.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.jalnelin.mylibrary.QuickstartPreferences;

/**
 * Hands the text of a received SMS (the parts of a long one joined) to the screens that wait for
 * a code, as the local broadcast QuickstartPreferences.SMS_MESSAGE with the extra "Message".
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0)
            return;
        StringBuilder text = new StringBuilder();
        for (SmsMessage part : parts) {
            text.append(part.getMessageBody());
        }
        Intent sms = new Intent(QuickstartPreferences.SMS_MESSAGE);
        sms.putExtra("Message", text.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(sms);
    }
}
