/*
 * Stand-in for the New Relic agent, which can't be had here. It lets the app's code run and
 * reports nothing.
 */
package com.newrelic.agent.android;

import android.content.Context;

public class NewRelic {

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    public NewRelic withCrashReportingEnabled(boolean enabled) {
        return this;
    }

    public NewRelic usingSsl(boolean ssl) {
        return this;
    }

    public void start(Context context) {
    }
}
