package com.jalnelin.citypoint.mulyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnelin.mylibrary.Login;
import com.jalnelin.mylibrary.lib.GlobalVar;

/**
 * The launcher, and the target of the shortcut that App adds: opens Login for this merchant and
 * closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, Login.class);
        i.putExtra("MerchandName", GlobalVar.MERCHAND_ID);
        startActivity(i);
        finish();
    }
}
