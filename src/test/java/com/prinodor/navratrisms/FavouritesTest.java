/*
 * Robolectric tests for the favourites flow against the local feed server. Favourites stored
 * through DataBaseHelper must appear in FavouriteQuoteActivity's grid, and a tap must open
 * ImageDialogActivity for a result. That dialog must download, share and delete the image, after
 * which the grid reloads. Loading happens on worker threads, so tests use waitFor to run the main
 * looper until results arrive. The last test exercises DataBaseHelper's add, count, lookup, update
 * and delete directly.
 */
package com.prinodor.navratrisms;

import static com.prinodor.navratrisms.Feed.IMAGE;
import static com.prinodor.navratrisms.Feed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinodor.navratrisms.utils.Quotes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void serveFeed() throws Exception {
        // Feed.serve starts the server once per JVM and returns at once afterwards, so every test
        // class can call it.
        Feed.serve();
    }

    /**
     * Stores feed images 0 and 1 as favourites before the screen opens. In the fresh database they
     * get ids 1 and 2. The helper then waits until the grid has its adapter.
     */
    private static FavouriteQuoteActivity openGridOfTwo() throws InterruptedException {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.addQuotes(new Quotes("", IMAGE + "0.png"));
        db.addQuotes(new Quotes("", IMAGE + "1.png"));
        FavouriteQuoteActivity favourites = Robolectric.setupActivity(FavouriteQuoteActivity.class);
        waitFor(() -> favourites.gridView.getAdapter() != null);
        return favourites;
    }

    @Test
    public void gridShowsEveryFavouriteAndATapOpensIt() throws Exception {
        FavouriteQuoteActivity favourites = openGridOfTwo();
        assertEquals(2, favourites.gridView.getAdapter().getCount());
        // Tapping position 1 must start the dialog for a result with request code 5. The intent
        // must carry that image's url as "imageUrl" and its database id, 2, as "imageID".
        shadowOf(favourites.gridView).performItemClick(1);
        ShadowActivity.IntentForResult opened = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        assertEquals(ImageDialogActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(IMAGE + "1.png", opened.intent.getStringExtra("imageUrl"));
        assertEquals(2, opened.intent.getIntExtra("imageID", 0));
    }

    @Test
    public void imageDialogShowsSharesAndDeletesTheFavourite() throws Exception {
        FavouriteQuoteActivity favourites = openGridOfTwo();
        shadowOf(favourites.gridView).performItemClick(0);
        ShadowActivity.IntentForResult opened = shadowOf(favourites).getNextStartedActivityForResult();
        // The dialog is built from the intent the grid sent, so it receives the same extras.
        ImageDialogActivity dialog = Robolectric.buildActivity(ImageDialogActivity.class, opened.intent).setup().get();
        // The bitmap arrives from a worker thread. A width of 11 matches feed image 0, which
        // proves that the tapped image was the one downloaded.
        waitFor(() -> dialog.bitmap != null && dialog.imgViewDialog.getDrawable() != null);
        assertEquals(11, dialog.bitmap.getWidth());

        dialog.imageViewShare.performClick();
        // Sharing starts a chooser whose wrapped send intent carries the image as a png stream.
        Intent send = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog.imageViewDelete.performClick();
        assertEquals("Successfully deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        // Delivering a result back to the grid, here RESULT_CANCELED, must reload it from the
        // database. Only image 1 remains.
        shadowOf(favourites).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, favourites.gridView.getAdapter().getCount());
        assertEquals(IMAGE + "1.png", ((Quotes) favourites.gridView.getAdapter().getItem(0)).getUrl());
    }

    @Test
    public void leavingBeforeTheGridLoadsClosesItsDialog() {
        // Destroying the screen right after setup, before the grid can load, must leave its
        // loading dialog dismissed.
        FavouriteQuoteActivity favourites = Robolectric.buildActivity(FavouriteQuoteActivity.class).setup().destroy().get();
        assertFalse(favourites.loadingProgress.isShowing());
    }

    @Test
    public void shareWithoutAnImageDoesNothing() {
        // Opened without extras, the dialog has no bitmap, so a share tap must start nothing.
        ImageDialogActivity dialog = Robolectric.setupActivity(ImageDialogActivity.class);
        dialog.imageViewShare.performClick();
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void dataBaseHelperStoresFindsUpdatesAndDeletesFavourites() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllQuotes().size());
        db.addQuotes(new Quotes("first", "a.png"));
        db.addQuotes(new Quotes("second", "b.png"));
        // Ids start at 1 in insertion order, so getQuotes(2) is the second row. checkImageExist
        // returns 1 for a stored url and 0 otherwise.
        assertEquals(2, db.getQuotesCount());
        assertEquals(1, db.checkImageExist("b.png"));
        assertEquals(0, db.checkImageExist("c.png"));

        Quotes second = db.getQuotes(2);
        assertEquals("second", second.getTitle());
        assertEquals("b.png", second.getUrl());
        second.setUrl("c.png");
        // updateQuotes matches by id and returns the number of rows changed, here 1. After the
        // update the new url is found.
        assertEquals(1, db.updateQuotes(second));
        assertEquals(1, db.checkImageExist("c.png"));

        // Deleting needs only the id; the title and url may be null.
        db.deleteQuotes(new Quotes(1, null, null));
        assertEquals(1, db.getAllQuotes().size());
        assertEquals("c.png", db.getAllQuotes().get(0).getUrl());
    }
}
