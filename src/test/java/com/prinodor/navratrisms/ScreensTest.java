/*
 * Robolectric tests across the app's screens. They cover the launcher's five buttons, the
 * view-more and about texts, the options menu shared by four screens, and ad behaviour. Ad checks
 * read the messages that ad classes log under the tags "AdView", "InterstitialAd" and
 * "StartAppAd", so each screen's run clears the log first. Feed is served for the screens that
 * fetch content when created.
 */
package com.prinodor.navratrisms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void serveFeed() throws Exception {
        Feed.serve();
    }

    @Test
    public void launcherOffersTheFiveScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        int[] buttons = {R.id.buttonGallery, R.id.buttonMessages, R.id.buttonFavourites, R.id.buttonViewMore,
                R.id.buttonAboutUs};
        Class<?>[] screens = {MainActivity.class, MessageActivity.class, FavouriteQuoteActivity.class,
                ViewMoreActivity.class, AboutUsActivity.class};
        // Each click must start the screen at the same index. getNextStartedActivity consumes the
        // intent, so each click is checked on its own.
        for (int i = 0; i < buttons.length; i++) {
            splash.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void viewMoreShowsItsTextAndBanner() {
        ViewMoreActivity viewMore = Robolectric.setupActivity(ViewMoreActivity.class);
        // The view-more text must equal the viewmore string resource, and the top banner must be
        // visible.
        assertEquals(viewMore.getString(R.string.viewmore), viewMore.textViewInfo.getText().toString());
        assertTrue(viewMore.findViewById(R.id.adViewBannerTop).isShown());
    }

    @Test
    public void aboutUsShowsHtmlWithLinks() {
        TextView about = Robolectric.setupActivity(AboutUsActivity.class).textViewAboutUs;
        Spanned text = (Spanned) about.getText();
        // The about text must be parsed from HTML. Links become URLSpans, no tag characters
        // remain, and LinkMovementMethod makes the links tappable.
        assertTrue(text.getSpans(0, text.length(), URLSpan.class).length > 0);
        assertTrue(!text.toString().contains("<"));
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void menuOpensStorePagesOrSaysOfflineAndHomeGoesBack() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MessageActivity.class,
                FavouriteQuoteActivity.class, ViewMoreActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            Menu menu = new RoboMenu(activity);
            // The menu is inflated into a RoboMenu so that its item titles can be read; clicks go
            // through the activity's shadow.
            activity.onCreateOptionsMenu(menu);
            assertEquals("More apps", menu.findItem(R.id.action_settings).getTitle().toString());
            assertEquals("Rate us", menu.findItem(R.id.action_rateus).getTitle().toString());

            // When online, "More apps" must open the developer's store page and "Rate us" must
            // open the app's own page.
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                    .startsWith("https://play.google.com/store/apps/developer?id="));
            shadowOf(activity).clickMenuItem(R.id.action_rateus);
            assertEquals("https://play.google.com/store/apps/details?id=com.prinodor.navratrisms",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // With no active network, each item must only toast the internet error and start
            // nothing. The saved network info is restored afterwards so that the next screen
            // starts online.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            for (int item : new int[] {R.id.action_settings, R.id.action_rateus}) {
                ShadowToast.reset();
                shadowOf(activity).clickMenuItem(item);
                assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(connectivity).setActiveNetworkInfo(online);

            // The up item must finish the screen.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }

    private static List<String> logged(String tag) {
        // Returns the messages logged under the tag, in order. The ad classes record their calls
        // this way.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void screensLoadBannersAndShowAnInterstitialOnBroadcastWhileInFront() throws Exception {
        // Receivers of earlier tests' screens would still be registered with the shared instance.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance create a fresh manager
        // without those receivers.
        instance.set(null, null);
        List<Class<? extends Activity>> withBanner = Arrays.asList(MainActivity.class, MessageActivity.class,
                FavouriteQuoteActivity.class, ViewMoreActivity.class);
        List<Class<? extends Activity>> startAppWhenClosed = Arrays.asList(MainActivity.class, MessageActivity.class);
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MessageActivity.class,
                FavouriteQuoteActivity.class, ImageDialogActivity.class, ViewMoreActivity.class,
                AboutUsActivity.class)) {
            ShadowLog.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Screens with a banner must log exactly one AdView line during setup;
            // ImageDialogActivity and AboutUsActivity must log none.
            assertEquals(withBanner.contains(screen) ? 1 : 0, logged("AdView").size());

            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(controller.get());
            // The broadcast sent while the screen is resumed must load and show an interstitial.
            // The one sent after pause must do nothing, so the log holds the ad unit id, then one
            // loadAd and one show.
            broadcasts.sendBroadcast(new Intent("startAdService"));
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause();
            broadcasts.sendBroadcast(new Intent("startAdService"));
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().onBackPressed();

            assertEquals(Arrays.asList("setAdUnitId " + controller.get().getString(R.string.interstitial_ad_unit_id),
                    "loadAd", "show"), logged("InterstitialAd"));
            // Every screen must log its resume, pause and back press. The gallery and messages
            // screens must also log showAd and loadAd AUTOMATIC, which the expected list places
            // right after onResume.
            List<String> startApp = new ArrayList<>(Arrays.asList("onResume", "onPause", "onBackPressed"));
            if (startAppWhenClosed.contains(screen)) {
                startApp.addAll(1, Arrays.asList("showAd", "loadAd AUTOMATIC"));
            }
            assertEquals(startApp, logged("StartAppAd"));
        }
    }
}
