/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load fails
 * with no fill. A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code that every load reports here: the service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
