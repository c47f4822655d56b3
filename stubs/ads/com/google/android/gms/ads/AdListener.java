// Stand-in for the Google Mobile Ads SDK's ad listener (not served here): every event is empty by
// default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
