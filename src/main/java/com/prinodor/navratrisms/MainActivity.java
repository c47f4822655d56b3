/*
 * Shows the images of an online album one at a time and lets the user step through, share and save
 * them. onCreate starts a worker thread that downloads the album feed, fills arrayList with image
 * URLs and then calls setImageGallery. setImageGallery loads one bitmap on another thread and
 * posts it to the ImageView. The arrow, share and favourite buttons all read the shared position,
 * arrayList and bitmap fields, and each background load shows loadingProgress, which the worker
 * hides. An ad receiver is registered in onResume and unregistered in onPause, so ad broadcasts
 * are handled only while the activity is in the foreground.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinodor.navratrisms.utils.JsonReader;
import com.prinodor.navratrisms.utils.LavenderUtility;
import com.prinodor.navratrisms.utils.Quotes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields position, arrayList and bitmap are written by worker threads and read by click
 * handlers, so a click before the feed arrives finds arrayList still null; the handlers catch the
 * resulting exception and print it.
 */
public class MainActivity extends Activity {

	/** The start app ad. */
	private StartAppAd startAppAd = new StartAppAd(this);

	/** The lavender utility. */
	LavenderUtility lavenderUtility = new LavenderUtility();

	/** The position. */
	int position = 0;

	/** The json reader. */
	JsonReader jsonReader;

	/** The loading progress. */
	ProgressDialog loadingProgress;

	/** The title. */
	String title;

	/** The array list. */
	ArrayList<String> arrayList;

	/** The img view gallery. */
	ImageView imgViewGallery;

	/** The media player. */
	MediaPlayer mediaPlayer;

	/** The image view share. */
	ImageView imageViewShare;

	/** The image view home. */
	ImageView imageViewHome;

	/** The image view fav. */
	ImageView imageViewFav;

	/** The image view arrow left. */
	ImageView imageViewArrowLeft;

	/** The image view arrow right. */
	ImageView imageViewArrowRight;

	/** The vibrator. */
	Vibrator vibrator;

	/** The bitmap. */
	Bitmap bitmap;

	/** The ad broadcast receiver. */
	private BroadcastReceiver adBroadcastReceiver;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Clears the "galleryBadge" preference each time this screen is created.
		lavenderUtility.saveBooleanPreference(getBaseContext(),
				"galleryBadge", false);

		// The button sound is loaded from a raw resource; onDestroy releases it.
		mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.button);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		loadingProgress = lavenderUtility.loadingProgressDialog(MainActivity.this);

		imgViewGallery = findViewById(R.id.imageViewGallery);
		imageViewFav = findViewById(R.id.imageViewFav);
		imageViewShare = findViewById(R.id.imageViewShare);
		imageViewHome = findViewById(R.id.imageViewHome);
		imageViewArrowLeft = findViewById(R.id.imageViewArrowLeft);
		imageViewArrowRight = findViewById(R.id.imageViewArrowRight);

		AdView mAdView = findViewById(R.id.adViewBannerTop);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Load the album feed and collect the image URLs
		Thread thread = new Thread() {
			@Override
			public void run() {

				try {

					jsonReader = new JsonReader();
					String url = jsonReader.postData(getString(R.string.album_url));
					// Wrapping the response in brackets makes it parse as a one-element JSON
					// array, so element 0 is the whole response object.
					url = "[" + url + "]";
					JSONArray jArrayResponse = new JSONArray(url);
					JSONObject jObjectFeed = new JSONObject(jArrayResponse.getJSONObject(0).getString("feed"));
					JSONObject jObjectTitle = new JSONObject(jObjectFeed.getString("title"));
					// The feed title object keeps its text under the "$t" key.
					title = jObjectTitle.getString("$t");
					JSONArray jsonArrayEntry = new JSONArray(jObjectFeed.getString("entry"));
					arrayList = new ArrayList<String>();
					// URLs are added in feed order, so the value of position is an index into this
					// list.
					for (int i = 0; i < jsonArrayEntry.length(); i++) {
						// Each entry's "content" object carries the image URL under "src".
						JSONObject jObjectEntry = new JSONObject(jsonArrayEntry.getJSONObject(i).getString("content"));
						arrayList.add(jObjectEntry.getString("src"));
						Log.i("jsonArrayEntry", jObjectEntry.getString("src"));
					}

				} catch (Exception e) {
					// On any parse or network failure the trace is printed and the thread still
					// goes on to hide the dialog, so the spinner never stays up.
					e.printStackTrace();
				}
				lavenderUtility.hideProgressIndicator(MainActivity.this,
						loadingProgress, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the first image load if the activity is already finishing, so no
						// new thread or dialog is started for a closing screen.
						if (!isFinishing()) {
							setImageGallery(position);
						}
					}
				});
			}
		};

		thread.start();
		// The dialog is shown after the thread starts; the worker hides it through the utility
		// when the fetch ends.
		loadingProgress.show();

		imageViewArrowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Left stops at the first image: from position 2 it goes to 1, and at 0 it
					// stays at 0.
					if (position > 0) {
						position = position - 1;
					} else {
						position = 0;
					}

					setImageGallery(position);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		imageViewArrowRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Right wraps around: with 5 URLs, position 3 goes to 4, and position 4 goes
					// back to 0.
					if (position < arrayList.size() - 1) {
						position = position + 1;
					} else {

						position = 0;
					}

					setImageGallery(position);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		imageViewShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(80);
					// Draws an empty view onto a canvas backed by the current bitmap, then inserts
					// that bitmap into the media store, which returns a content URI string for the
					// share intent.
					View v1 = new View(MainActivity.this);
					v1.draw(new Canvas(bitmap));
					// If no image has loaded yet, bitmap is null and the exception is caught here,
					// so nothing is shared.
					String pathofBmp = MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, "Jordan", null);
					Uri bmpUri = Uri.parse(pathofBmp);
					final Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
					shareIntent.setType("image/png");
					startActivity(Intent.createChooser(shareIntent,
							"Share image using"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageViewHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(80);
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageViewFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					vibrator.vibrate(80);

					DataBaseHelper db = new DataBaseHelper(MainActivity.this);
					// A count above zero means the current image URL is already stored, so it is
					// not added again.
					if (db.checkImageExist(arrayList.get(position)) > 0) {
						Toast.makeText(getBaseContext(), "Allready favourite",
								Toast.LENGTH_LONG).show();
					} else {
						// The favourite is stored with an empty first field and the image URL as
						// the second.
						db.addQuotes(new Quotes("", arrayList.get(position)));
						Toast.makeText(getBaseContext(),
								"Favourite successfully", Toast.LENGTH_LONG)
								.show();
					}

					// The helper is closed after either branch; an exception before this line
					// skips the close.
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Each "startAdService" broadcast builds a fresh interstitial. It is shown once loaded. If
		// it fails to load, or after it is closed, a StartApp ad is shown and another is queued in
		// automatic mode.
		adBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final InterstitialAd interstitialAd = new InterstitialAd(
						MainActivity.this);
				interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						lavenderUtility.showInterstitial(interstitialAd);
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						StartAppAd startAd = new StartAppAd(MainActivity.this);
						startAd.showAd();
						startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
					}

					@Override
					public void onAdClosed() {
						StartAppAd startAd = new StartAppAd(MainActivity.this);
						startAd.showAd();
						startAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
					}
				});
				lavenderUtility.loadInterstitial(interstitialAd);
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action bar home item behaves like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_settings) {

			// Both store links open only with a connection; otherwise a toast with the internet
			// error text is shown and the item still counts as handled.
			if (lavenderUtility.isConnectingToInternet(MainActivity.this)) {
				String url = "https://play.google.com/store/apps/developer?id=Sample+Developer";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			}

			return true;
		} else if (id == R.id.action_rateus) {
			if (lavenderUtility.isConnectingToInternet(MainActivity.this)) {
				// The rating link is built from this app's own package name.
				String url = "https://play.google.com/store/apps/details?id="
						.concat(getApplicationContext().getPackageName());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			}

			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	// Set image into imageview

	private void setImageGallery(final int index) {
		// Each call starts its own thread; index is captured, so a later change to position does
		// not change which URL this thread loads.
		Thread thread = new Thread() {
			@Override
			public void run() {

				try {

					// The loaded image is kept in the shared bitmap field so the share button can
					// use it.
					bitmap = lavenderUtility.getBitmapImage(arrayList.get(index));
				} catch (Exception e) {
					e.printStackTrace();
				}
				lavenderUtility.hideProgressIndicator(MainActivity.this,
						loadingProgress, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread because views may only be changed there; a failed
						// load leaves bitmap unchanged.
						imgViewGallery.setImageBitmap(bitmap);

					}
				});
			}
		};

		thread.start();
		loadingProgress.show();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Registration is with the local broadcast manager, so only broadcasts sent inside this
		// app reach the ad receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				adBroadcastReceiver,
				new IntentFilter("startAdService"));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		// Unregistering here pairs with the registration in onResume, so the receiver is never
		// registered twice.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				adBroadcastReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	// For startapp
	@Override
	public void onBackPressed() {
		// StartApp gets the back press first, before super finishes the activity.
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it is not left attached to the destroyed window.
		loadingProgress.dismiss();
		// MediaPlayer.create returns null when the sound cannot be loaded, hence the check before
		// release.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

}
