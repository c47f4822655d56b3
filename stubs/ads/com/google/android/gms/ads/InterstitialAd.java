// Stand-in for the Google Mobile Ads SDK's interstitial (not served here): no network and no ad
// on screen. A load succeeds at once and tells the listener onAdLoaded; show() logs and tells it
// onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("InterstitialAd", "setAdUnitId " + adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "loadAd");
        loaded = true;
        // With no listener set this throws NullPointerException, unlike the SDK, where setting a
        // listener is optional.
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show");
        loaded = false;
        adListener.onAdClosed();
    }
}
