/*
 * Stand-in for the Tune attribution SDK, which can't be had here. It lets the app's code run and
 * sends nothing: getInstance() gives the instance that init made, and every call on it does nothing.
 */
package com.tune;

import android.content.Context;

public class Tune {

    private static Tune instance;

    public static Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune();
        return instance;
    }

    public static Tune getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void setUserId(String userId) {
    }

    public void measureEvent(TuneEvent event) {
    }
}
