/*
 * Builds the launcher from its layout and gives each of five buttons a listener that starts one
 * screen on top of the launcher. openOnClick looks the buttons up in the inflated layout, so it
 * only works after setContentView has run.
 */
package com.prinodor.navratrisms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: one button for each of the app's five screens.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        openOnClick(R.id.buttonGallery, MainActivity.class);
        openOnClick(R.id.buttonMessages, MessageActivity.class);
        openOnClick(R.id.buttonFavourites, FavouriteQuoteActivity.class);
        openOnClick(R.id.buttonViewMore, ViewMoreActivity.class);
        openOnClick(R.id.buttonAboutUs, AboutUsActivity.class);
    }

    /**
     * Starts the given screen when the button with the given id is pressed.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
        // The button must exist in activity_splash, because the lookup result is used directly.
        // The screen class is final so that the anonymous listener can capture it and start it
        // when the click arrives.
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, screen));
            }
        });
    }
}
