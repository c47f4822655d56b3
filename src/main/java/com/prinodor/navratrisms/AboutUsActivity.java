/*
 * Shows an about page whose text comes from an HTML string resource with tappable links, and pops
 * an interstitial ad whenever a local broadcast with the action "startAdService" arrives while the
 * activity is in the foreground. The receiver is built in onCreate, registered in onResume and
 * unregistered in onPause, so broadcasts sent while the screen is paused are not handled here. On
 * each broadcast a new Google interstitial is requested through LavenderUtility, and if it fails
 * to load a StartApp ad is shown instead.
 */
package com.prinodor.navratrisms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.prinodor.navratrisms.utils.LavenderUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class AboutUsActivity extends Activity {

    TextView textViewAboutUs;

    LavenderUtility lavenderUtility = new LavenderUtility();

    private BroadcastReceiver adBroadcastReceiver;

    /**
     * Built with the activity itself as context, and fed its resume, pause and back-press events
     * below.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus);

        textViewAboutUs = findViewById(R.id.textViewAboutUs);
        // Html.fromHtml turns the markup in the aboutus string into styled spans, including link
        // spans.
        textViewAboutUs.setText(Html.fromHtml(getResources().getString(R.string.aboutus)));
        // Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
        textViewAboutUs.setMovementMethod(LinkMovementMethod.getInstance());

        /**
         * Show interstitial add according to broadcast receiver
         */

        adBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                        /**
                         * Interstitial popup add.
                         */
                        final InterstitialAd interstitialAd = new InterstitialAd(AboutUsActivity.this);
                        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                        interstitialAd.setAdListener(new AdListener() {

                            public void onAdLoaded() {
                                // Runs only once the requested ad has finished loading, so it is
                                // ready to show at this point.
                                lavenderUtility.showInterstitial(interstitialAd);
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                // Fallback path: a failed Google load shows a StartApp ad instead,
                                // so a broadcast still ends in an ad.
                                StartAppAd startAd = new StartAppAd(AboutUsActivity.this);
                                startAd.showAd();
                                startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                            }

                            public void onAdClosed() {
                            }
                        });
                        // Starts the request; what follows is decided by the listener set above.
                        lavenderUtility.loadInterstitial(interstitialAd);
            }
        };

    }

    /**
     * Resume startapp ad and listen for ad broadcasts.
     */

    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // The filter action must match the sender's action string exactly, or onReceive never
        // runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(adBroadcastReceiver,
                new IntentFilter("startAdService"));
    }

    /**
     * Pause startapp ad and stop listening for ad broadcasts.
     */

    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        // Pairs with the registration in onResume, so each registration is matched by one removal.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adBroadcastReceiver);
    }

    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
