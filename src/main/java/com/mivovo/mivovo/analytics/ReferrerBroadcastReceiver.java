/*
 * Passes each referrer broadcast intent, with its context, straight to the Adobe Analytics library
 * to process the referrer.
 */
package com.mivovo.mivovo.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.mobile.Analytics;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Analytics.processReferrer(ctx, intent);
    }
}
