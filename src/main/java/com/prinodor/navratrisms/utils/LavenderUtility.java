/*
 * Stateless helpers shared by the screens: a stored preference flag, a loading dialog and its
 * dismissal from any thread, a blocking image download, a connectivity check, and interstitial ad
 * loading and showing. The download blocks, so callers such as QuoteAdapter run it on a worker
 * thread. Work that ends on a worker thread reaches the UI through hideProgressIndicator. An
 * interstitial shows only after loadInterstitial has finished loading it.
 */
package com.prinodor.navratrisms.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LavenderUtility {

    /**
     * Stores the flag under the key in the app's default shared preferences.
     */
    public void saveBooleanPreference(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, so this returns before the value is persisted.
        // Reads of the same preferences see the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A loading dialog for the activity; the caller shows it.
     */
    public ProgressDialog loadingProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        return progressDialog;
    }

    /**
     * Hides the dialog, and the progress bar when one is given, on the UI thread. Called from
     * worker threads.
     */
    public void hideProgressIndicator(Activity activity, final ProgressDialog progressDialog,
                                      final ProgressBar progressBar) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only a showing dialog is dismissed, so a repeated call, or a call for a dialog
                // that was never shown, leaves it alone.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The bar is optional: callers that have only a dialog pass null.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Downloads the image at the url. The bitmap is mutable, so that a Canvas can draw on it.
     */
    public Bitmap getBitmapImage(String url) throws IOException {
        InputStream input = new URL(url).openStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // decodeStream returns null when the bytes are not a decodable image, and that null is
        // passed on to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * True when there is an active network that is connected.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Starts loading with a default request. The ad can be shown only after loading completes, and
     * showInterstitial checks for that.
     */
    public void loadInterstitial(InterstitialAd interstitialAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial(InterstitialAd interstitialAd) {
        // Does nothing when the ad is null or not yet loaded, so an early call shows nothing
        // instead of failing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
