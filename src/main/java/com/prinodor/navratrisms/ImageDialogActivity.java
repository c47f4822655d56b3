/*
 * Shows one favourite image full size with share and delete buttons, driven by the "imageUrl" and
 * "imageID" extras that FavouriteQuoteActivity sets. A background thread fetches the bitmap
 * through LavenderUtility while a progress dialog is shown, then hides the dialog and sets the
 * image on the UI thread. Share writes the bitmap into the media store and offers it through a
 * chooser; delete removes the row with the given id and goes back, which makes the calling grid
 * reload. The broadcast-driven interstitial runs between onResume and onPause as on the other
 * screens.
 */
package com.prinodor.navratrisms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinodor.navratrisms.utils.LavenderUtility;
import com.prinodor.navratrisms.utils.Quotes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class ImageDialogActivity extends Activity {

    ImageView imageViewDelete;
    ImageView imageViewShare;
    ImageView imgViewDialog;

    DataBaseHelper dbHelper = new DataBaseHelper(this);
    LavenderUtility lavenderUtility = new LavenderUtility();

    ProgressDialog loadingProgress;

    /**
     * Written by the loader thread and read by the share handler; null until the load succeeds,
     * and stays null if it fails.
     */
    Bitmap bitmap;

    private BroadcastReceiver adBroadcastReceiver;

    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dialog);

        loadingProgress = lavenderUtility.loadingProgressDialog(ImageDialogActivity.this);

        imgViewDialog = findViewById(R.id.imageViewDialog);
        imageViewDelete = findViewById(R.id.imageViewDelete);
        imageViewShare = findViewById(R.id.imageViewShare);


        //Get bitmap image from url.

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // An exception here leaves bitmap null; it is caught so the dialog is still
                    // hidden below.
                    bitmap = lavenderUtility.getBitmapImage(getIntent().getStringExtra("imageUrl"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the dialog whether or not the load threw.
                lavenderUtility.hideProgressIndicator(ImageDialogActivity.this, loadingProgress, null);
                // The view is set on the UI thread; with a null bitmap it simply shows no image.
                runOnUiThread(new Runnable() {
                    public void run() {
                        imgViewDialog.setImageBitmap(bitmap);
                    }
                });
            }
        };
        thread.start();

        // Shown after the thread starts, so a very fast load can call hide before this show.
        loadingProgress.show();

        //Share image file.
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to share until the image has loaded.
                if (bitmap == null)
                    return;
                View v1 = new View(ImageDialogActivity.this);
                v1.draw(new Canvas(bitmap));

                // Saves the bitmap into the shared image collection under the title "Quote" and
                // returns its content URI as a string.
                String path = MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap,
                        "Quote", null);
                Uri screenshotUri = Uri.parse(path);

                final Intent i = new Intent(Intent.ACTION_SEND);

                // The receiving app reads the image from this URI; the type below limits the
                // chooser to apps that accept images.
                i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                i.setType("image/png");
                startActivity(Intent.createChooser(i, "Share image using"));
            }
        });

        //Delete image from favourites.

        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Falls back to id 0 when the extra is missing; getQuotes expects a row with the
                // id to exist.
                Quotes quote = dbHelper.getQuotes(getIntent().getIntExtra("imageID", 0));

                // Removes the row by its id only.
                dbHelper.deleteQuotes(quote);

                Toast.makeText(getBaseContext(), "Successfully deleted.", Toast.LENGTH_LONG).show();

                // Closing returns to the grid with request code 5, which reloads the list there.
                onBackPressed();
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
                final InterstitialAd interstitialAd = new InterstitialAd(ImageDialogActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitialAd.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        lavenderUtility.showInterstitial(interstitialAd);
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        StartAppAd startAd = new StartAppAd(ImageDialogActivity.this);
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
     * Resume startapp ad and listen for ad broadcasts.
     */

    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Listens for the same action as the other screens, only while this one is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(adBroadcastReceiver,
                new IntentFilter("startAdService"));
    }

    /**
     * Pause startapp ad and stop listening for ad broadcasts.
     */

    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        // Matches the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adBroadcastReceiver);
    }

    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    // Closed here, as a later dismiss would find no window.
    protected void onDestroy() {
        loadingProgress.dismiss();
        super.onDestroy();
    }
}
