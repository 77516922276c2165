/*
 * Stand-in for New Relic's OkHttp 2 instrumentation (see com/newrelic/agent/android/NewRelic.java):
 * it hands each call straight on to OkHttp and measures nothing.
 */
package com.newrelic.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class OkHttp2Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
