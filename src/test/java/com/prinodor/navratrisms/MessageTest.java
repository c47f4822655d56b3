/*
 * Robolectric tests for MessageActivity against the three messages that Feed serves. Each test
 * waits until the first message is shown. The tests check the bounce drop animation on the text,
 * browsing with the arrows including the wrap, a tap that replays the drop, and sharing the
 * message together with the app's store link.
 */
package com.prinodor.navratrisms;

import static com.prinodor.navratrisms.Feed.MESSAGES;
import static com.prinodor.navratrisms.Feed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @BeforeClass
    public static void serveFeed() throws Exception {
        Feed.serve();
    }

    private static MessageActivity openWithFirstMessage() throws InterruptedException {
        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        waitFor(() -> MESSAGES[0].equals(messages.textViewMessage.getText().toString()));
        return messages;
    }

    @Test
    public void arrowsBrowseTheMessagesAndATapReplaysTheDrop() throws Exception {
        MessageActivity messages = openWithFirstMessage();
        Animation drop = messages.textViewMessage.getAnimation();
        assertTrue(drop.getInterpolator() instanceof BounceInterpolator);
        // The drop ends lower on the screen than it starts.
        Transformation end = new Transformation();
        // Zero sizes are enough to initialise the animation. Evaluating it at time 0 starts it,
        // and evaluating it well past its end leaves the final transform in end.
        drop.initialize(0, 0, 0, 0);
        drop.getTransformation(0, end);
        drop.getTransformation(10000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // A positive Y translation means the text comes to rest below where it started.
        assertTrue(values[Matrix.MTRANS_Y] > 0);

        // Left on the first message keeps position at 0.
        messages.imageViewArrowLeft.performClick();
        waitFor(() -> !messages.loadingProgress.isShowing());
        assertEquals(0, messages.position);
        // Right goes to messages 1 and 2, then wraps back to message 0.
        for (int index : new int[] {1, 2, 0}) {
            messages.imageViewArrowRight.performClick();
            waitFor(() -> MESSAGES[index].equals(messages.textViewMessage.getText().toString()));
        }
        Animation before = messages.textViewMessage.getAnimation();
        messages.textViewMessage.performClick();
        // A tap must set a different animation object on the text, while the text stays message 0.
        waitFor(() -> messages.textViewMessage.getAnimation() != before);
        assertEquals(MESSAGES[0], messages.textViewMessage.getText().toString());
    }

    @Test
    public void shareSendsTheMessageAndTheStoreLink() throws Exception {
        MessageActivity messages = openWithFirstMessage();
        messages.imageViewShare.performClick();
        Intent send = shadowOf(messages).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the message, a blank line, and then the app's own store page.
        assertEquals(MESSAGES[0] + "\n\nhttps://play.google.com/store/apps/details?id=com.prinodor.navratrisms",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
