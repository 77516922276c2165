/*
 * Logs each HTTP call's method and URL before it is sent, then its status code, URL and elapsed
 * milliseconds once the response returns.
 */
package com.mivovo.mivovo.components.api.impl;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Logs each request and its response, with the time it took, and hands both on unchanged.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = LoggingInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, String.format("%s %s", request.method(), request.urlString()));

        Response response = chain.proceed(request);

        // Nanoseconds are reduced by integer division, so 2,499,999 ns logs as 2 ms.
        Log.d(TAG, String.format("%d %s in %d ms", response.code(), request.urlString(), (System.nanoTime() - start) / 1000000));
        return response;
    }
}
