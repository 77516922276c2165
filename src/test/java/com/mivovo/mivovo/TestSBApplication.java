package com.mivovo.mivovo;

import android.provider.Settings;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The host set-up for the tests: what a device has and Robolectric lacks (an ANDROID_ID, the shop's
 * server, here its stand-in), and a fresh Picasso singleton for each start of the Application, then
 * SBApplication's own onCreate.
 */
public class TestSBApplication extends SBApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        try {
            ShopStand.startServer();
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
