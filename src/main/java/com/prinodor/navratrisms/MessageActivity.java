/*
 * Downloads a JSON list of text messages from a resource URL and shows them one at a time, using
 * position as the index of the message on screen. onCreate fills arrayList on a worker thread,
 * then calls showMessage on the UI thread. showMessage reads the title on another worker thread,
 * then sets the text and starts a bounce animation on the UI thread. The arrows change position,
 * the share button sends the current title with a store link, and tapping the text replays it.
 * While the screen is in the foreground, each "startAdService" local broadcast loads an
 * interstitial and falls back to a StartApp ad.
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
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.navratrisms.utils.JsonReader;
import com.prinodor.navratrisms.utils.LavenderUtility;
import com.prinodor.navratrisms.utils.MessageItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one message at a time from a list fetched at start-up; position is the index of the
 * message on screen.
 */
public class MessageActivity extends Activity {
    /**
     * Created in onCreate and released in onDestroy; MediaPlayer.create can return null, hence the
     * null check there.
     */
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    ProgressDialog loadingProgress;
    TextView textViewMessage;
    ImageView imageViewShare,  imageViewArrowLeft, imageViewArrowRight;
    JsonReader jsonReader;
    /**
     * Written on a worker thread in showMessage and read on the UI thread; keeps the last title
     * that was read successfully.
     */
    String messageQuote;
    private StartAppAd startAppAd = new StartAppAd(this);
    LavenderUtility lavenderUtility = new LavenderUtility();
    /**
     * Shared by the arrow, share and tap handlers; it starts at 0, so the first message is shown
     * once loading finishes.
     */
    int position = 0;
    /**
     * Filled by the loader thread in JSON order; each item gets its array index as id, and only
     * the title is set.
     */
    ArrayList<MessageItem> arrayList = new ArrayList<>();
    /**
     * Built in onCreate but only receives broadcasts between onResume and onPause.
     */
    private BroadcastReceiver adBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);


        // Stores false under "messageBadge" every time this screen is created.
        lavenderUtility.saveBooleanPreference(getBaseContext(), "messageBadge", false);

        mediaPlayer = MediaPlayer.create(this, R.raw.button);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // A single dialog is shared by the loader thread and every showMessage call; each one
        // shows it and hides it again.
        loadingProgress = lavenderUtility.loadingProgressDialog(MessageActivity.this);

        textViewMessage = findViewById(R.id.textViewMessage);
        imageViewShare = findViewById(R.id.imageViewShare);
        imageViewArrowLeft = findViewById(R.id.imageViewArrowLeft);
        imageViewArrowRight = findViewById(R.id.imageViewArrowRight);

        // Pick banner ad from top of the screen
        AdView mAdView = findViewById(R.id.adViewBannerTop);
        // Configure the AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Thread loadMessage = new Thread() {
            public void run() {
                try {
                    jsonReader = new JsonReader();
                    // Fetches the raw response body as a string from the URL held in the
                    // message_url resource.
                    String s = jsonReader.postData(getString(R.string.message_url));
                    JSONObject jsonObject = new JSONObject(s);
                    // The "shakti" field is read as a string and parsed again as an array, so it
                    // must hold objects that each have an "item" string.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("shakti"));
                    for (int c = 0; c < jsonArray.length(); c++) {
                        JSONObject jsonObjectContent = jsonArray.getJSONObject(c);

                        // Only the "item" text is kept, as the title; the id is the index c, so
                        // the ids run 0, 1, 2 in list order.
                        arrayList.add(new MessageItem(c, jsonObjectContent.getString("item"), null, null, null));

                    }
                } catch (Exception e) {
                    // Any network or JSON failure ends the loop. Items added before the failure
                    // stay, and control still goes on to hide the dialog and show position 0.
                    e.printStackTrace();
                }

                // Hides the loading dialog before the first showMessage call, which shows it again
                // for its own worker thread.
                lavenderUtility.hideProgressIndicator(MessageActivity.this, loadingProgress, null);
                // Get UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Must run after the list is filled, which is why it is called only at
                            // the end of this thread; position is still 0 here.
                            showMessage(position);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The dialog is shown right after the thread starts and is hidden by the thread once the
        // download ends.
        loadMessage.start();
        loadingProgress.show();

        imageViewArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Left stops at the first message instead of wrapping; at position 0 it stays
                    // 0 and shows the same message again.
                    if (position > 0)
                        position = position - 1;
                    else
                        position = 0;

                    showMessage(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        imageViewArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Right wraps to the first message after the last. With 3 items, position 2
                    // becomes 0. With an empty list the bound is -1, so position stays 0.
                    if (position < arrayList.size() - 1)
                        position = position + 1;
                    else
                        position = 0;
                    showMessage(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Short 80 ms vibration as touch feedback.
                    vibrator.vibrate(80);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    // With an empty list, get throws; the catch below stops the share, so no
                    // chooser opens.
                    String shareSub = arrayList.get(position).getTitle();

                    // The shared text is the title, a blank line, then this app's store link.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub + "\n\n" + shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share message using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    vibrator.vibrate(80);
                    // Shows the current message again; the text does not change, but the drop
                    // animation replays.
                    showMessage(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        adBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new interstitial is built for each broadcast, so repeated broadcasts each
                // start their own load.
                final InterstitialAd interstitialAd = new InterstitialAd(MessageActivity.this);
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
                        StartAppAd startAd = new StartAppAd(MessageActivity.this);
                        startAd.showAd();
                        startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

                    }

                    @Override
                    public void onAdClosed() {
                        // Assuming onAdClosed relates to an ad being dismissed by the user
                        StartAppAd startAd = new StartAppAd(MessageActivity.this);
                        // A StartApp ad also follows each time an interstitial is closed.
                        startAd.showAd();
                        startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

                    }
                });
                // Starts the load; what happens next is decided by the listener set above.
                lavenderUtility.loadInterstitial(interstitialAd);
            }
        };
    }

    /**
     * Shows the ad only if it is non-null and loaded; otherwise shows the internet error toast.
     */
    private void showInterstitial(InterstitialAd mInterstitialAd) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a default AdRequest; mInterstitialAd must not be null.
     */
    private void loadInterstitial(InterstitialAd mInterstitialAd) {
        // Loads an ad into mInterstitialAd
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three items handled here; any other item returns whatever the
        // superclass decides.
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_settings) {
            // Each link opens only if the connectivity check passes; otherwise a long internet
            // error toast appears.
            if (lavenderUtility.isConnectingToInternet(MessageActivity.this)) {
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_rateus) {
            if (lavenderUtility.isConnectingToInternet(MessageActivity.this)) {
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

    /**
     * Reads the title at index on a worker thread, then sets and animates it on the UI thread. If
     * index is out of range, messageQuote keeps its previous value, which is null before any
     * message has loaded.
     */
    private void showMessage(final int index) {
        (new Thread() {
            public void run() {
                try {
                    // An out-of-range index throws here and is caught, so messageQuote keeps its
                    // old text.
                    messageQuote = arrayList.get(index).getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hides the dialog that is shown right after this thread starts.
                lavenderUtility.hideProgressIndicator(MessageActivity.this, loadingProgress, null);

                // Get UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        textViewMessage.setText(messageQuote);
                        // Removes the earlier animation, including the end position kept by
                        // setFillAfter, so each call drops the text again from where it started.
                        textViewMessage.clearAnimation();

                        // Moves the text down by the display height minus 425 pixels; on a
                        // 1920-pixel display it falls 1495 pixels. On a display shorter than 425
                        // pixels the distance is negative and the text moves up.
                        TranslateAnimation translation = new TranslateAnimation(0, 0, 0, getDisplayHeight() - 425);
                        // Waits 500 ms, bounces for 2000 ms, and keeps the end position after the
                        // animation finishes.
                        translation.setStartOffset(500);
                        translation.setDuration(2000);
                        translation.setFillAfter(true);
                        translation.setInterpolator(new BounceInterpolator());
                        textViewMessage.startAnimation(translation);
                    }
                });
            }
        }).start();
        // Shown after the worker starts; the worker hides it when the title has been read.
        loadingProgress.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The StartApp ad must be told about the lifecycle; registering the receiver here pairs
        // with unregistering it in onPause.
        startAppAd.onResume();
        // Register adBroadcastReceiver to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(adBroadcastReceiver,
                new IntentFilter("startAdService"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means broadcasts sent while the screen is in the background do not
        // load interstitials.
        startAppAd.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Lets StartApp react to Back before the activity finishes.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to a destroyed window; it may still be
        // showing if a thread has not finished.
        loadingProgress.dismiss();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }


    private int getDisplayHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display; showMessage uses the height in pixels to set how
        // far the text drops.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Returns the display's height in pixels.
        return metrics.heightPixels;
    }
}
