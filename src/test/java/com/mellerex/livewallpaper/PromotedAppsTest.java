/*
 * Robolectric tests for the promoted-app lists of HowToActivity and MoreCoolAppsActivity, run
 * against an AppsServer fed from a temporary folder. serve writes apps.json and PNG icons whose
 * width is 10+n, starts the server on a free port and points the apps.server property at it;
 * stopServer undoes both after each test. waitFor polls a condition, optionally draining the main
 * looper so that posted UI updates run, and fails after ten seconds. Each test checks titles,
 * descriptions and icon sizes, then clicks and expects a market: link, or an https store link once
 * removeAppStore leaves only a browser.
 */
package com.mellerex.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appsserver.AppsServer;
import com.mellerex.livewallpaper.underwaterworld.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	/** Serves apps 1..count: package app.p<n>, title "Title <n>", desc "Desc <n>", a 10+n px icon. */
	private void serve(int count) throws Exception {
		File images = folder.newFolder("images");
		StringBuilder apps = new StringBuilder();
		for (int n = 1; n <= count; n++) {
			// A comma goes before every entry but the first so the JSON stays valid; with count 0
			// the file is {"apps":[]}.
			apps.append(n > 1 ? "," : "").append("{\"app\":{\"id\":\"" + n + "\",\"package\":\"app.p" + n
					+ "\",\"title\":\"Title " + n + "\",\"desc\":\"Desc " + n + "\"}}");
			// The icon width encodes the app number, so app 3 gets a 13x13 image that iconSize
			// reads back later.
			ImageIO.write(new BufferedImage(10 + n, 10 + n, BufferedImage.TYPE_INT_RGB), "png",
					new File(images, n + ".png"));
		}
		Files.write(new File(folder.getRoot(), "apps.json").toPath(),
				("{\"apps\":[" + apps + "]}").getBytes("UTF-8"));
		// Port 0 lets the system pick a free port, which getAddress then reports.
		server = AppsServer.start(folder.getRoot(), 0);
		System.setProperty("apps.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("apps.server");
	}

	private static void waitFor(boolean idleMainLooper, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// The deadline is checked before each poll, so a condition that never holds fails the
			// test instead of hanging it.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			if (idleMainLooper)
				shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static int iconSize(Drawable icon) {
		// Assumes the icon was loaded as a BitmapDrawable; its width maps back to the app as 10+n.
		return ((BitmapDrawable) icon).getBitmap().getWidth();
	}

	private static void assertOpens(Activity activity, String address) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}

	/** Leaves the device without an app store: only a browser opens https links. */
	private static void removeAppStore(Activity activity) throws Exception {
		// With activity checking on, starting an intent that no activity resolves fails, so
		// market: links stop opening.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		// The browser is registered for VIEW with the DEFAULT category and the https scheme only,
		// so only https links resolve.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void howToScreenShowsThreeServedAppsThatOpenTheirMarketPage() throws Exception {
		serve(4);
		Activity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
		LinearLayout list = activity.findViewById(R.id.howto_apps);
		// Four apps are served, but the screen shows three rows.
		waitFor(true, () -> list.getChildCount() == 3);
		int app = 0;
		for (int r = 0; r < 3; r++) {
			ViewGroup row = (ViewGroup) list.getChildAt(r);
			// The row order is not assumed: substring(6) skips "Title " to get each row's app
			// number, for example "Title 4" gives 4.
			app = Integer.parseInt(((TextView) row.getChildAt(1)).getText().toString().substring(6));
			assertEquals("Desc " + app, ((TextView) row.getChildAt(2)).getText().toString());
			assertEquals(10 + app, iconSize(((ImageView) row.getChildAt(0)).getDrawable()));
			row.performClick();
			assertOpens(activity, "market://details?id=app.p" + app);
		}
		// At this point app holds the number of the third row.
		removeAppStore(activity);
		list.getChildAt(2).performClick();
		assertOpens(activity, "https://play.google.com/store/apps/details?id=app.p" + app);
	}

	@Test
	public void emptyListLeavesTheHowToScreenUpWithoutApps() throws Exception {
		serve(0);
		// Nothing appears for an empty list, so the count of completed tasks on the AsyncTask pool
		// is what shows the fetch has finished.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long finished = pool.getCompletedTaskCount();
		Activity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
		waitFor(true, () -> pool.getCompletedTaskCount() > finished);
		// One more idle runs whatever the finished fetch posted before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.howto_apps)).getChildCount());
		// An empty list leaves the activity open rather than finishing it.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void settingsListTheAppsFromTheEighthOnThatOpenTheirMarketPage() throws Exception {
		// Ten apps are served, and the settings list should hold apps 8, 9 and 10.
		serve(10);
		// The fetch waits until the screen is set up; then it and the three icon loads run while the
		// main looper stands still, and only the main looper may add the items.
		CountDownLatch setUp = new CountDownLatch(1);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long finished = pool.getCompletedTaskCount();
		// SERIAL_EXECUTOR hands tasks to the pool one at a time, so this blocker, queued first,
		// holds back the fetch until setUp is counted down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				setUp.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		MoreCoolAppsActivity activity = Robolectric.buildActivity(MoreCoolAppsActivity.class).setup().get();
		PreferenceCategory category = (PreferenceCategory) activity.findPreference("targetCategory");
		setUp.countDown();
		// Five completions are expected: the blocker, the fetch and three icon loads. Passing
		// false leaves the main looper untouched.
		waitFor(false, () -> pool.getCompletedTaskCount() >= finished + 5);
		// Items are added only through the main looper, which has not run yet, so the category is
		// still empty.
		assertEquals(0, category.getPreferenceCount());
		waitFor(true, () -> category.getPreferenceCount() == 3 && category.getPreference(0).getIcon() != null
				&& category.getPreference(1).getIcon() != null && category.getPreference(2).getIcon() != null);
		for (int p = 0; p < 3; p++) {
			Preference item = category.getPreference(p);
			assertEquals("Title " + (8 + p), item.getTitle().toString());
			assertEquals("Desc " + (8 + p), item.getSummary().toString());
			// The icon for app 8+p is 10+(8+p) = 18+p px wide.
			assertEquals(18 + p, iconSize(item.getIcon()));
			// The listener is called directly instead of clicking a view.
			item.getOnPreferenceClickListener().onPreferenceClick(item);
			assertOpens(activity, "market://details?id=app.p" + (8 + p));
		}
		removeAppStore(activity);
		// With no app store left, the first item falls back to the https store link.
		category.getPreference(0).getOnPreferenceClickListener().onPreferenceClick(category.getPreference(0));
		assertOpens(activity, "https://play.google.com/store/apps/details?id=app.p8");
	}
}
