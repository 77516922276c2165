/*
 * Checks, without sending anything, that the app has a receiver matching the store's
 * INSTALL_REFERRER broadcast addressed to this package. hasReceiverForIntent matches the app's
 * registered receivers against the intent's action and package.
 */
package com.mivovo.mivovo.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install referrer that the store broadcasts reaches the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Test
    public void theInstallReferrerBroadcastReachesTheReceiver() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=test");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(referrer));
    }
}
