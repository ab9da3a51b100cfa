package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prilaria.manager.filereader.fileconverter.R;

/**
 * Interstitial ads shown when a screen is left.
 */
public class UniversalAds {

    /**
     * Shows progressView while an interstitial is asked for, then closes the activity: right after
     * showing the ad when one loads, or at once when none does.
     */
    public static void showInterstitial(final Activity activity, final View progressView) {
        progressView.setVisibility(View.VISIBLE);
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                progressView.setVisibility(View.GONE);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                activity.finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                progressView.setVisibility(View.GONE);
                activity.finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
