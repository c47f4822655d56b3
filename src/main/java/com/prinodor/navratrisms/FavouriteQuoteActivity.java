/*
 * Shows the saved favourites as a grid of images and lets the user open one for sharing or
 * deleting. On creation it reads every row into quotes, shows a progress dialog, and after a
 * two-second wait on a background thread attaches a QuoteAdapter over that same list on the UI
 * thread. Tapping a cell opens ImageDialogActivity with the quote's url and id under request code
 * 5, and a return with that code refills the list from the database and redraws the grid, so a
 * deleted quote drops out. The menu opens store pages when online, and the broadcast-driven
 * interstitial runs between onResume and onPause as on the other screens.
 */
package com.prinodor.navratrisms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prinodor.navratrisms.utils.LavenderUtility;
import com.prinodor.navratrisms.utils.QuoteAdapter;
import com.prinodor.navratrisms.utils.Quotes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.util.List;

public class FavouriteQuoteActivity extends Activity {

    /**
     * The click handler reads this list by grid position, so it has to match what the grid shows.
     */
    List<Quotes> quotes;

    GridView gridView;

    ProgressDialog loadingProgress;

    MediaPlayer mediaPlayer;

    private BroadcastReceiver adBroadcastReceiver;

    LavenderUtility lavenderUtility = new LavenderUtility();

    /**
     * Safe to build at field time: the helper opens no database until the first read or write
     * call.
     */
    DataBaseHelper dbHelper = new DataBaseHelper(this);

    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);

        //Load banner ad.
        AdView mAdView = findViewById(R.id.adViewBannerTop);
        AdRequest adRequest = new
                AdRequest.Builder().build();
        // Requests the top banner ad as soon as the layout is set.
        mAdView.loadAd(adRequest);

        loadingProgress = lavenderUtility.loadingProgressDialog(FavouriteQuoteActivity.this);

        // Load list of Favourites.

        quotes = dbHelper.getAllQuotes();

        // Get grid View.
        gridView = findViewById(R.id.grid_id);

        // Released in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.button);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A fixed two-second delay before the grid is filled, while the dialog stays
                    // up; an interrupt only cuts the wait short.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Views may only be changed on the UI thread, so the adapter is set from there.
                FavouriteQuoteActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            gridView.setAdapter(new QuoteAdapter(FavouriteQuoteActivity.this, quotes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed after the adapter step, even if building the adapter threw.
                        loadingProgress.dismiss();
                    }
                });
            }
        });

        thread.start();
        // The thread is already running, but its two-second sleep means the dismiss comes after
        // this show.
        loadingProgress.show();

        // Add click listener in grid view.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The grid position indexes the list directly, so position 0 is the first row read
                // from the table.
                Quotes quote = quotes.get(position);

                Intent intentDialog = new Intent(getBaseContext(), ImageDialogActivity.class);
                intentDialog.putExtra("imageUrl", quote.getUrl());
                intentDialog.putExtra("imageID", quote.getId());
                // Request code 5 is the value onActivityResult checks to refresh the grid.
                startActivityForResult(intentDialog, 5);
            }
        });

        /**
         * Show interstitial add according to broadcast receiver
         */
        adBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                /**
                 * Interstitial popup add.
                 */
                final InterstitialAd interstitialAd = new InterstitialAd(FavouriteQuoteActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitialAd.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        lavenderUtility.showInterstitial(interstitialAd);
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        StartAppAd startAd = new StartAppAd(FavouriteQuoteActivity.this);
                        startAd.showAd();
                        startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                    }

                    public void onAdClosed() {
                    }
                });
                lavenderUtility.loadInterstitial(interstitialAd);
            }
        };


    }

    /**
     * Refresh the grid for request code 5.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // quotes is re-read from the database into the list the adapter holds, then redrawn.
        if (requestCode == 5) {
            // The result code is not checked, so any return from the image dialog, including a
            // plain back press, refreshes the grid.
            quotes.clear();
            quotes.addAll(dbHelper.getAllQuotes());
            QuoteAdapter adapt = (QuoteAdapter) gridView.getAdapter();
            adapt.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // The home button behaves like the back key, so the StartApp back handling below also
        // runs.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_settings) {
            // The browser is opened only when a connection is reported; offline, a toast is shown
            // instead.
            if (lavenderUtility.isConnectingToInternet(this)) {

                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.action_rateus) {
            if (lavenderUtility.isConnectingToInternet(this)) {

                // The app's package name is appended, so the link opens this app's own store page.
                String url = "https://play.google.com/store/apps/details?id=";
                url += getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Unhandled items go to the default handling, whose result is returned.
            return super.onOptionsItemSelected(item);
        }
        // True marks the item as handled here.
        return true;
    }

    /**
     * Resume startapp ad and listen for ad broadcasts.
     */

    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Same action as the sender uses, so the interstitial flow runs only while this screen is
        // in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(adBroadcastReceiver,
                new IntentFilter("startAdService"));
    }

    /**
     * Pause startapp ad and stop listening for ad broadcasts.
     */

    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        // Undoes the onResume registration, so paused screens do not show ads.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adBroadcastReceiver);
    }

    public void onBackPressed() {
        // StartApp gets the back press first, then the activity closes as usual.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    // Closed here, as the delayed dismiss would find no window.
    protected void onDestroy() {
        loadingProgress.dismiss();
        // MediaPlayer.create returns null when the player cannot be made, hence the check.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }
}
