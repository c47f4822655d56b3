/*
 * Shows a text view under a top banner ad, with an options menu for going back, opening the
 * developer page and opening this app's store listing. The two links open only if the connectivity
 * check passes; otherwise a toast appears. Each "startAdService" local broadcast loads a new
 * interstitial and shows it when ready, falling back to a StartApp ad if loading fails. The
 * receiver is registered in onResume and unregistered in onPause, so it only works while the
 * screen is in the foreground.
 */
package com.prinodor.navratrisms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.navratrisms.utils.LavenderUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class ViewMoreActivity extends Activity {
    LavenderUtility lavenderUtility = new LavenderUtility();
    /**
     * Created with the activity; onResume, onPause and onBackPressed pass those events on to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    TextView textViewInfo;
    private BroadcastReceiver adBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewmore);

        // Holds the R.id.textViewMore view.
        textViewInfo = findViewById(R.id.textViewMore);

        // Pick banner ad from top of the screen
        AdView mAdView = findViewById(R.id.adViewBannerTop);
        // Configure the AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads once, when the activity is created.
        mAdView.loadAd(adRequest);


        // Created here but only active while registered, between onResume and onPause.
        adBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new interstitial is built for each broadcast, so repeated broadcasts each
                // start a separate load.
                final InterstitialAd interstitialAd = new InterstitialAd(ViewMoreActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows the ad as soon as it has loaded.
                        lavenderUtility.showInterstitial(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // If the interstitial fails to load, a StartApp ad is shown instead and
                        // the next one is loaded in AUTOMATIC mode.
                        StartAppAd startAd = new StartAppAd(ViewMoreActivity.this);
                        startAd.showAd();
                        startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

                    }

                    // Closing the interstitial triggers no follow-up ad on this screen.
                    @Override
                    public void onAdClosed() {

                    }
                });
                // Starts the load; the listener above decides what happens when it succeeds or
                // fails.
                lavenderUtility.loadInterstitial(interstitialAd);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the home, settings and rate items; any other item returns whatever the
        // superclass decides.
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_settings) {
            // The developer page opens only if the connectivity check passes; otherwise a long
            // internet error toast appears.
            if (lavenderUtility.isConnectingToInternet(ViewMoreActivity.this)) {
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_rateus) {
            if (lavenderUtility.isConnectingToInternet(ViewMoreActivity.this)) {
                // Opens this app's store listing, found by its package name.
                String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // StartApp is told the screen resumed, and the receiver starts listening for
        // "startAdService".
        startAppAd.onResume();
        // Register adBroadcastReceiver to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(adBroadcastReceiver,
                new IntentFilter("startAdService"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means broadcasts sent while the screen is in the background do not
        // start ad loads.
        startAppAd.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Lets StartApp react to Back before the superclass finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
