/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (an ad service: not rebuilt). The app
 * overrides these callbacks and calls super, so each has an empty body here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
