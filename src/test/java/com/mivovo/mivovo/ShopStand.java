package com.mivovo.mivovo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.ApiResponse;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for talking to the shop API stand-in (stubs/server): replies arrive on the main
 * looper, which the tests idle until what they wait for has come.
 */
public final class ShopStand {

    private ShopStand() {
    }

    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An ApiClient callback that keeps what it is given, and on which thread. */
    public static class Reply<T extends ApiResponse> implements ApiClient.Callback<T> {
        public T response;
        public IOException failure;
        public boolean onMainThread;

        @Override
        public void onSuccess(T response) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
        }

        @Override
        public void onFailure(IOException e) {
            failure = e;
        }

        public T await() {
            idleUntil(() -> response != null || failure != null);
            assertNull(failure);
            return response;
        }
    }
}
