/*
 * Robolectric tests for MainActivity browsing the album that Feed serves. Each image is identified
 * by its width: shown reads the width of the gallery's bitmap, and tests wait for the expected
 * value. They check arrow browsing, sharing as a png, favouriting only once with the result
 * appearing in the favourites grid, and closing with home.
 */
package com.prinodor.navratrisms;

import static com.prinodor.navratrisms.Feed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.prinodor.navratrisms.utils.Quotes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @BeforeClass
    public static void serveFeed() throws Exception {
        Feed.serve();
    }

    /** The width of the image on screen: 11, 12 or 13 for the feed's three images. */
    private static int shown(MainActivity gallery) {
        BitmapDrawable drawable = (BitmapDrawable) gallery.imgViewGallery.getDrawable();
        // Returns 0 while no bitmap is set, so waitFor keeps polling instead of failing on a null
        // drawable.
        return drawable == null || drawable.getBitmap() == null ? 0 : drawable.getBitmap().getWidth();
    }

    private static MainActivity openWithFirstImage() throws InterruptedException {
        MainActivity gallery = Robolectric.setupActivity(MainActivity.class);
        // Opening fetches the album and then image 0, 11 pixels wide, on worker threads.
        waitFor(() -> shown(gallery) == 11);
        return gallery;
    }

    @Test
    public void arrowsBrowseTheAlbumRightWrapsAndLeftStopsAtTheFirst() throws Exception {
        MainActivity gallery = openWithFirstImage();
        // Left on the first image must not move: once the loading dialog closes, image 0 is still
        // shown.
        gallery.imageViewArrowLeft.performClick();
        waitFor(() -> !gallery.loadingProgress.isShowing());
        assertEquals(11, shown(gallery));
        // Right steps through images 1 and 2, then wraps from the last one back to image 0, giving
        // widths 12, 13 and 11.
        for (int width : new int[] {12, 13, 11}) {
            gallery.imageViewArrowRight.performClick();
            waitFor(() -> shown(gallery) == width);
        }
    }

    @Test
    public void shareSavesTheImageAndSendsItAsPng() throws Exception {
        MainActivity gallery = openWithFirstImage();
        gallery.imageViewShare.performClick();
        // Share must start a chooser whose inner send intent carries the image as a png stream.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void favouriteStoresTheImageOnceAndTheGridShowsIt() throws Exception {
        MainActivity gallery = openWithFirstImage();
        gallery.imageViewFav.performClick();
        assertEquals("Favourite successfully", ShadowToast.getTextOfLatestToast());
        // A second tap on the same image must report it as already stored, with the toast text
        // exactly as written. It must add no row, so the grid then shows a single favourite, image
        // 0.
        gallery.imageViewFav.performClick();
        assertEquals("Allready favourite", ShadowToast.getTextOfLatestToast());
        FavouriteQuoteActivity favourites = Robolectric.setupActivity(FavouriteQuoteActivity.class);
        waitFor(() -> favourites.gridView.getAdapter() != null);
        assertEquals(1, favourites.gridView.getAdapter().getCount());
        assertEquals(Feed.IMAGE + "0.png", ((Quotes) favourites.gridView.getAdapter().getItem(0)).getUrl());
    }

    @Test
    public void homeClosesTheGallery() throws Exception {
        MainActivity gallery = openWithFirstImage();
        // Home must finish the gallery.
        gallery.imageViewHome.performClick();
        assertTrue(gallery.isFinishing());
    }
}
