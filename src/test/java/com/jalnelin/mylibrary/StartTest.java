/*
 * A single Robolectric test walks the first start of the app. It checks that GlobalVar has
 * ServerRGB and a 16-character seedValue, and that the package's launch intent points at
 * SplashActivity. It then follows the started intents: the splash finishes and starts Login, and
 * Login starts Regististrasi, titled "Aktivasi".
 */
package com.jalnelin.mylibrary;

import android.app.Activity;
import android.content.Intent;

import com.jalnelin.citypoint.mulyo.SplashActivity;
import com.jalnelin.mylibrary.lib.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** App (with the native library's settings), the launcher, Login, then activation on a first run. */
    @Test
    public void firstStartReachesActivation() {
        assertNotNull(GlobalVar.ServerRGB);
        assertEquals(16, GlobalVar.seedValue.length());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        // TestUtil.started passes over any other started activities until it finds Login's intent.
        Login login = TestUtil.open(Login.class, TestUtil.started(Login.class));
        Regististrasi reg = TestUtil.open(Regististrasi.class, TestUtil.started(Regististrasi.class));
        assertEquals("Aktivasi", reg.getTitle().toString());
        // Login's intent must carry the MerchandName extra equal to GlobalVar.MERCHAND_ID.
        assertTrue(login.getIntent().getStringExtra("MerchandName").equals(GlobalVar.MERCHAND_ID));
    }
}
