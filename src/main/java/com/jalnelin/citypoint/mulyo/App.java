/*
 * Sets up the application: it loads the native library, fills GlobalVar with sender, merchant and
 * icon values plus three strings from native code, then adds a launcher shortcut to SplashActivity
 * once per install.
 */
package com.jalnelin.citypoint.mulyo;

import com.jalnelin.mylibrary.MyApplication;
import com.jalnelin.mylibrary.lib.GlobalVar;

public class App extends MyApplication {

    static {
        // The library loads in a static block, so it is ready before any native method below is
        // called.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalVar.SENDER_ID 	= "YOUR_SENDER_ID";
        GlobalVar.MERCHAND_ID	= "YOUR_MERCHANT_ID";
        GlobalVar.ICON_Logo     = R.mipmap.ic_launcher;

        GlobalVar.Init(this, Kandang(), this.ulahNyolong(), this.callNative());

        // The flag is set only after the shortcut is added, so later launches skip this step.
        if (!GlobalVar.getFirstInstall()) {
            GlobalVar.addShortcut(this, SplashActivity.class);
            GlobalVar.setFirstInstall(true);
        }

    }

    public native String Kandang();

    public native String callNative();

    public native String ulahNyolong();

    public native String buildHost(String hostname, String serverHost);

}
