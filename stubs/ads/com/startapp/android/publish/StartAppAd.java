// Stand-in for StartApp's ad SDK (not served here): no network and no ad on screen; each call
// writes one log line.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void onResume() {
        Log.i("StartAppAd", "onResume");
    }

    public void onPause() {
        Log.i("StartAppAd", "onPause");
    }

    public void onBackPressed() {
        Log.i("StartAppAd", "onBackPressed");
    }

    public void showAd() {
        Log.i("StartAppAd", "showAd");
    }

    public void loadAd(AdMode adMode) {
        Log.i("StartAppAd", "loadAd " + adMode);
    }
}
