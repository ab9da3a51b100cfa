/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load fails
 * with no fill. The options are kept but change nothing.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private final boolean customMuteThisAdRequested;

    private NativeAdOptions(boolean customMuteThisAdRequested) {
        this.customMuteThisAdRequested = customMuteThisAdRequested;
    }

    public static final class Builder {
        private boolean requestCustomMuteThisAd;

        public Builder setRequestCustomMuteThisAd(boolean requestCustomMuteThisAd) {
            this.requestCustomMuteThisAd = requestCustomMuteThisAd;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestCustomMuteThisAd);
        }
    }
}
