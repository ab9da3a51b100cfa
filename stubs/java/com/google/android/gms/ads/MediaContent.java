/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load fails
 * with no fill. This is the type of an ad's main image or video, which MediaView shows.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
