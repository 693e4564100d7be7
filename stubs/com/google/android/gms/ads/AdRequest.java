/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service: not rebuilt). Every request
 * answers "no fill" unless a test has called setTestFill(true).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean testFill;

    /** For tests only: makes later requests fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Posts the answer to this request on the main looper, to the listener set at delivery. */
    void deliver(final Runnable loaded, final Runnable failed) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                (fill ? loaded : failed).run();
            }
        });
    }

    public static class Builder {
        /**
         * Ignores the id here; the SDK's builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
