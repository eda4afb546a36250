/*
 * Shows a preference screen that lists apps from the same JSON catalogue. onCreate loads
 * R.xml.settings and starts FetchAppsListTask, which downloads the list off the UI thread, builds
 * one IconPreferenceScreen per entry and posts each one into the targetCategory group.
 * setImageAsync loads each item's icon separately: it decodes the image in the background, then on
 * the UI thread sets it as the icon and redraws the matching visible row. Tapping an item opens
 * the store page for its package. The preference change listener is registered in onCreate and
 * removed in onDestroy, and its handler does nothing.
 */
package com.mellerex.livewallpaper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.mellerex.livewallpaper.underwaterworld.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreCoolAppsActivity extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
addPreferencesFromResource(R.xml.settings);
getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
new FetchAppsListTask().execute();
}

@Override
protected void onRestart() {
super.onRestart();
}

@Override
protected void onResume() {
super.onResume();
}

@Override
protected void onDestroy() {
getPreferenceManager().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
super.onDestroy();
}

@Override
public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
		String key) {

}

/**
 * Uses the same chunked reading as BaseAdActivity.readUrl: the whole body is returned as one
 * string, and the reader is closed in finally.
 */
private static String readUrl(String urlString) throws Exception {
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

/*
* Загружаем данные о приложениях
*/
private JSONArray fetchAppsList() throws Exception {
// This blocks on the network, so it is called only from FetchAppsListTask.doInBackground.
String url = System.getProperty("apps.server", "http://203.0.113.77") + "/api/apps.php";
return new JSONObject(readUrl(url)).getJSONArray("apps");
}

/**
 * doInBackground ignores its varargs and reads imageUrl from this call's captured parameter. Both
 * onPostExecute steps run on the UI thread.
 */
public void setImageAsync(final IconPreferenceScreen item,
		final String imageUrl) {

	new AsyncTask<String, Integer, Drawable>() {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Drawable doInBackground(String... uri) {
			return loadFromInternet(imageUrl);
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Drawable logo) {
			if (logo != null) {
				// The icon is set only on API 11 and above; on older versions the downloaded image
				// is discarded.
				if (Build.VERSION.SDK_INT >= 11) {
					item.setIcon(logo);
				}
				// Only on-screen rows are children of the ListView, so child i shows adapter
				// position getFirstVisiblePosition() + i. The row that holds this item is
				// invalidated so it redraws with the new icon.
				ListView list = getListView();
				for (int i = 0; i < list.getChildCount(); i++) {
					if (list.getItemAtPosition(list.getFirstVisiblePosition() + i).equals(item)) {
						list.getChildAt(i).invalidate();
					}
				}
			}
		}
	}.execute();
}

// грузим логотип
private Drawable loadFromInternet(String url) {
try {
	// A malformed URL or I/O failure returns null, which onPostExecute treats as having no icon.
	InputStream input = (InputStream) new URL(url).getContent();
	Bitmap bitmap = BitmapFactory.decodeStream(input);
	input.close();
	return new BitmapDrawable(getResources(), bitmap);
} catch (MalformedURLException e1) {
	e1.printStackTrace();
} catch (IOException e1) {
	e1.printStackTrace();

}
return null;
}

private class FetchAppsListTask extends AsyncTask {
@Override
protected Object doInBackground(Object... params) {
	/*
	 * Основная часть. В фоновом режиме подсасываем данные, а список
	 * заполняем в потоке UI
	 */
	final PreferenceCategory targetCategory = (PreferenceCategory) findPreference("targetCategory");

	try {
		JSONArray apps = fetchAppsList();
		if(apps != null) {
		// The loop starts at index 7, so the first seven catalogue entries are never listed. A
		// catalogue with seven or fewer entries adds nothing.
		for (int i = 7; i < apps.length(); i++) {
			final IconPreferenceScreen item = new IconPreferenceScreen(
					getApplicationContext(), null);
			JSONObject app = apps.getJSONObject(i).getJSONObject("app");
			item.setTitle(app.getString("title"));
			item.setSummary(app.getString("desc"));
			// Разборки с картинками
			String url_img = app.getString("id");
			// The icon path is built from the entry's id, as in BaseAdActivity, so id abc loads
			// /images/abc.png.
			setImageAsync(item, System.getProperty("apps.server", "http://203.0.113.77") + "/images/"
					+ url_img + ".png");

			// The package name is copied into a final local so the click listener can capture it.
			final String packageName = app.getString("package");

			// прописываем ему действие
			item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Создаем непосредственно интент, с указанием
					// действия и уникального имени пакета
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ packageName));
					try {
						MoreCoolAppsActivity.this.startActivity(viewIntent);
					} catch (ActivityNotFoundException anfe) {
						// Without an app store the store's web page opens instead.
						MoreCoolAppsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}
					// Returning true marks the click as handled.
					return true;
				}
			});
			// The category is found by the key "targetCategory" in R.xml.settings; the item is
			// added on the UI thread, which alone may change the list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					targetCategory.addPreference(item);
				}
			});
		}}
	} catch (Exception e) {
		// An error ends the loop; items already posted to the UI thread stay in the category.
		e.printStackTrace();
	}
	return null;
}

}
}
