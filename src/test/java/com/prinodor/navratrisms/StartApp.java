/*
 * Runs as a Robolectric test so that the app's screens can be created off-device and printed as
 * text. It starts the feed server on the prepared stubs/feed/data folder, builds the launcher from
 * the package's launch intent and prints its view tree. When the open property is set, it clicks
 * the button with that exact text, builds the activity the click started, lets worker threads run
 * for about four seconds, and prints that screen too.
 */
package com.prinodor.navratrisms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Not a test: the README's start. Prints the launcher, then with -Dopen=LABEL the screen that its
 * button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Feed.start("stubs/feed/data");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(screen);
        String open = System.getProperty("open");
        if (open != null) {
            // Only touchables that are TextViews are compared, by their exact text.
            for (View button : screen.findViewById(android.R.id.content).getTouchables()) {
                if (button instanceof TextView && ((TextView) button).getText().toString().equals(open)) {
                    button.performClick();
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The started intent names the class, so the class is loaded by name and built with
            // that same intent to pass on any extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 80 rounds of a 50 ms sleep plus 50 ms of looper time give about 4 seconds, so
            // downloads can finish and their posted results can run.
            for (int i = 0; i < 80; i++) { // the screens load their feed and images on worker threads
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views without an id print their class name; others print their resource entry name.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        // A text view prints its text, and an image view with a drawable prints its intrinsic
        // size, for example 11x5 image for feed image 0. A group prints no line of its own and
        // recurses with the same indent, so the output is flat.
        if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + name + ": " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + " image");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else {
            // Any other view, including an image view that has no drawable, prints only its name.
            System.out.println(indent + name);
        }
    }
}
