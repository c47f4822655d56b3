/*
 * Backs the favourites grid. Each position maps to the Quotes entry at that index of the list it
 * was given. getView builds a fixed-height, centre-cropped ImageView and starts a new thread that
 * downloads the bitmap through LavenderUtility and posts it back to that view. The list is kept by
 * reference, so changes the caller makes to it show at the grid's next refresh.
 */
package com.prinodor.navratrisms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * The favourites grid: one image a favourite, from the list it is given.
 */
public class QuoteAdapter extends BaseAdapter {

    Context context;
    List<Quotes> quotes;
    LavenderUtility lavenderUtility = new LavenderUtility();

    public QuoteAdapter(Context context, List<Quotes> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public Object getItem(int position) {
        return quotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    /**
     * A new cell each time; its image is downloaded off the UI thread and set on it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView imageView = new ImageView(context);
        // Each cell fills the column width and is 300 pixels tall. CENTER_CROP scales the image to
        // cover that box and trims whatever overflows.
        imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String url = quotes.get(position).getUrl();
        new Thread() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = lavenderUtility.getBitmapImage(url);
                    // The bitmap may only be set on the UI thread, so it is posted to the view's
                    // queue instead of being set from the download thread.
                    imageView.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return imageView;
    }
}
