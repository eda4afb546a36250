/*
 * Adds a small list of other apps to the screen and starts the ad SDK. initAds first calls
 * startMyAppWall, which downloads a JSON app catalogue on a background thread. It picks three
 * random entries, downloads each icon, and passes each row's data to showApp, which builds the row
 * views on the UI thread. After that, initAds configures AdConfig and starts a Main banner for
 * this activity. readUrl and getBitmapFromURL are the blocking network helpers that this
 * background work uses. If the current layout has no view with id howto_apps, no list is built,
 * but the ad setup still runs.
 */
package com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mellerex.livewallpaper.underwaterworld.R;
import com.djabe.zvtlq156231.AdConfig;
import com.djabe.zvtlq156231.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initAds() {
		startMyAppWall(this);
		AdConfig.setAppId(0); // Specify App ID of your application.
		AdConfig.setApiKey("YOUR_API_KEY"); // Specify Api key of your
											// application.
		AdConfig.setCachingEnabled(false); // You can disable ad data caching.
		// By default PlacementId=0 for the overlay ads. You can change this
		// value.
		AdConfig.setPlacementId(0);
		// Optionally you can implement AdListener to receive event callbacks
		// from SDK.
		// Register null if no onXXXX callback methods are used.
		AdConfig.setAdListener(null);

		// Main is created and started only after every AdConfig setter above has run, so the
		// configuration is set before the banner call.
		Main hm = new Main(this);
		hm.start360BannerAd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Returns at once when howto_apps is absent. Otherwise every network call runs in
	 * doInBackground, and only showApp touches views.
	 */
	private static void startMyAppWall(final Activity activity) {
		final LinearLayout list = activity.findViewById(R.id.howto_apps);
		if (list == null) {
			return;
		}
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The server base comes from the system property apps.server, with a built-in
					// fallback. The response must be a JSON object with an apps array, where each
					// entry wraps an app object holding id, package, title and desc.
					String url = System.getProperty("apps.server", "http://203.0.113.77") + "/api/apps.php";
					JSONArray apps = new JSONObject(readUrl(url))
							.getJSONArray("apps");
					if (apps != null) {
						// The three indexes are drawn independently, so one entry can appear more
						// than once. An empty array makes nextInt(0) throw, and the catch below
						// ends the work with no rows shown.
						for (int i = 0; i < 3; i++) {
							int aid = new Random().nextInt(apps.length());
							JSONObject app = apps.getJSONObject(aid).getJSONObject("app");
							String url_img = app.getString("id");
							// The icon path is built from the entry's id, so id abc gives
							// /images/abc.png on the same server. A failed download yields null,
							// and the row is still added, only without an image.
							Bitmap ibmp = getBitmapFromURL(System.getProperty("apps.server", "http://203.0.113.77") + "/images/"
									+ url_img + ".png");

							// A market: URI is handled by a store app; the click handler falls
							// back to the web store when no app can open it.
							String market_app_url = "market://details?id="
									+ app.getString("package");

							showApp(activity, list, market_app_url, ibmp,
									app.getString("title"),
									app.getString("desc"));
						}
					}
				} catch (Exception e) {
					// Any failure, such as a key missing from one entry, stops the loop; rows
					// already posted to the UI thread stay on screen.
					e.printStackTrace();
				}
				return null;
			}

		}.execute();

	}

	/**
	 * The work is posted with runOnUiThread because this is called from the background thread.
	 * Each call also re-applies RelativeLayout params to the list, keeping it below
	 * howto_linearlayout.
	 */
	private static void showApp(final Activity act, final LinearLayout list,
			final String url, final Bitmap icon, final String title, final String desc) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				params.addRule(RelativeLayout.BELOW, R.id.howto_linearlayout);
				list.setLayoutParams(params);
				
				RelativeLayout row = new RelativeLayout(act);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(params2);
				row.setPadding(10, 0, 10, 15);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String web_store = "https://play.google.com/store/apps/";
						try {
					         Uri uri = Uri.parse(url);
					         Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					         act.startActivity(goToMarket);
						} catch (ActivityNotFoundException anfe) {
					         // Only the market: prefix is replaced with the web store base, so the
					         // same details?id= query opens in a browser instead.
					         Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", web_store)));
					         act.startActivity(goToMarket);
						}
					}
				});
				row.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Tints the row while it is pressed and clears the tint on release or
						// cancel. Returning false leaves the event unconsumed, so the click
						// listener still fires.
						switch (event.getAction()){
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(-0x66FFFFFF);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:	
							v.setBackgroundColor(0x0);
							break;
						}
						return false;
					}
				});
				ImageView bmp = new ImageView(act);
				// The icon and title get ids so the RIGHT_OF and BELOW rules below can refer to
				// them. The description needs no id because no rule refers to it.
				bmp.setId(new Random().nextInt());
				bmp.setImageBitmap(icon);
				RelativeLayout.LayoutParams bmp_params = new RelativeLayout.LayoutParams(
						72, 72);
				bmp_params.setMargins(4, 0, 10, 0);
				bmp_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				bmp.setLayoutParams(bmp_params);

				TextView app_title = new TextView(act);
				app_title.setId(new Random().nextInt());
				LayoutParams title_params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				title_params.addRule(RelativeLayout.RIGHT_OF, bmp.getId());
				app_title.setLayoutParams(title_params);
				app_title.setTextAppearance(act, R.style.NotificationTitle);
				app_title.setText(title);
				
				TextView app_desc = new TextView(act);
				LayoutParams desc_params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				desc_params.addRule(RelativeLayout.RIGHT_OF, bmp.getId());
				desc_params.addRule(RelativeLayout.BELOW, app_title.getId());
				app_desc.setLayoutParams(desc_params);
				app_desc.setTextAppearance(act, R.style.NotificationText);
				app_desc.setText(desc);
				
				// Views are added after all their rules are set; the RelativeLayout resolves the
				// rules by id when it lays out the row.
				row.addView(bmp);
				row.addView(app_title);
				row.addView(app_desc);

				list.addView(row);
			}
		});
	}

	/**
	 * Reads the whole body as text in 1024-char chunks using the platform default charset. The
	 * reader is closed in finally even when a read throws, and every exception goes to the caller.
	 */
	public static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Returns null on an IOException. BitmapFactory.decodeStream also returns null when the bytes
	 * are not a decodable image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
