/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load fails
 * with no fill, so onAdFailedToLoad is the only callback that ever runs.
 */
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad load. Both callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
