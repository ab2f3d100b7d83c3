package com.jalnelin.mylibrary;

import android.app.Application;
import android.util.Log;

/**
 * The Application that App extends. The track methods stood for an analytics service, which is
 * not part of this build: they write to the log.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }

    public void trackException(Throwable e) {
        Log.e(TAG, "Exception: " + e, e);
    }

    public void trackThrowable(Throwable e, String description) {
        Log.e(TAG, description + ": " + e, e);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "Event: " + category + " / " + action + " / " + label);
    }
}
