/*
 * Robolectric tests that drive FlyWallpaper's engine through a proxy SurfaceHolder. Its lockCanvas
 * returns a recording Canvas, and every other holder method returns null. Each drawColor opens a
 * new frame and each drawBitmap records its destination rect, so frames[f][i] is bubble i in frame
 * f. startVisibleEngine sets a 1080x1920 surface and makes the engine visible, which draws frame
 * 0; after that, each main-looper task runs one queued frame. The tests compare rect centres
 * across frames to check the rise, the tap push, shrinking, and the restart below the screen.
 */
package com.mellerex.livewallpaper.flyings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mellerex.livewallpaper.FlyWallpaper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyWallpaperTest {
	private static final int WIDTH = 1080;
	private static final int HEIGHT = 1920;
	/** Per frame, where each bubble was drawn, in Render's order. */
	private final List<List<Rect>> frames = new ArrayList<>();
	private WallpaperService.Engine engine;

	@Before
	public void startVisibleEngine() {
		final Canvas canvas = new Canvas() {
			@Override
			public void drawColor(int color) {
				// drawColor comes once per frame before any bubble, so it starts that frame's
				// list.
				frames.add(new ArrayList<Rect>());
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				// Every bubble must be drawn with one of Fly.fly's bitmaps.
				assertTrue(Arrays.asList(Fly.fly).contains(bitmap));
				// A copy is stored so that later changes to the passed Rect cannot alter the
				// record.
				frames.get(frames.size() - 1).add(new Rect(dst));
			}
		};
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		engine = Robolectric.setupService(FlyWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		// The drawFrame inside onSurfaceChanged returned early because the engine was not yet
		// visible, so this call draws frame 0 and queues the next.
		engine.onVisibilityChanged(true);
	}

	private void nextFrames(int count) {
		// Each task is one queued drawFrame, so count tasks add count frames.
		for (int i = 0; i < count; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private Rect at(int frame, int bubble) {
		return frames.get(frame).get(bubble);
	}

	@Test
	public void visibleEngineDrawsRisingBubblesUntilHidden() {
		nextFrames(1);
		assertEquals(2, frames.size());
		for (int i = 0; i < ISettings.NUMBER_OF_FLYINGS; i++) {
			int rise = at(0, i).centerY() - at(1, i).centerY();
			// Each bubble rises between 14 and 25 px per frame and keeps its x.
			assertTrue(rise >= 14 && rise <= 25);
			assertEquals(at(0, i).centerX(), at(1, i).centerX());
		}
		assertEquals(ISettings.NUMBER_OF_FLYINGS, frames.get(1).size());

		engine.onVisibilityChanged(false);
		// After hiding, a second of looper time adds no frame, because the queued one was removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, frames.size());
	}

	@Test
	public void tapPushesNearBubblesAwayAndLeavesFarOnes() {
		nextFrames(2);
		// Frame 3 is drawn where the bubbles stand at the tap; the push shows in frame 4.
		int tapX = at(2, 0).centerX() + 5;
		// Extends bubble 0's last rise by one frame: y1=1000 and y2=980 give a predicted 960, plus
		// 5 gives tapY=965.
		int tapY = 2 * at(2, 0).centerY() - at(1, 0).centerY() + 5;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tapX, tapY, 0));
		nextFrames(2);
		int near = 0;
		for (int i = 0; i < ISettings.NUMBER_OF_FLYINGS; i++) {
			int rise = at(2, i).centerY() - at(3, i).centerY();
			int x = at(3, i).centerX();
			int y = at(3, i).centerY();
			int dx = at(4, i).centerX() - x;
			int dy = at(4, i).centerY() - y;
			// A bubble counts as near when its frame-3 centre lies within WIDTH/4 = 270 px of the
			// tap on both axes.
			if (Math.abs(x - tapX) < WIDTH / 4 && Math.abs(y - tapY) < WIDTH / 4) {
				near++;
				// A near bubble moves 12 px away on each axis on top of its usual rise. For
				// example, a rise of 20 with y above the tap gives dy = -20 - 12 = -32.
				assertEquals(x < tapX ? -12 : 12, dx);
				assertEquals(-rise + (y < tapY ? -12 : 12), dy);
			} else {
				assertEquals(0, dx);
				assertEquals(-rise, dy);
			}
		}
		// Bubble 0 is near by construction, and at least one other bubble must be far.
		assertTrue(near > 0 && near < ISettings.NUMBER_OF_FLYINGS);
	}

	@Test
	public void bubblesShrinkAndStartAgainBelowTheScreenOncePastTheTop() {
		// Runs 170 tasks after frame 0, giving 171 frames.
		nextFrames(170);
		int maxWidth = WIDTH / 6;
		for (int i = 0; i < ISettings.NUMBER_OF_FLYINGS; i++) {
			// Each width shrinks by 2 px between frame 0 and frame 2.
			assertEquals(at(0, i).width() - 2, at(2, i).width());
			int respawns = 0;
			for (int f = 1; f < frames.size(); f++) {
				// Bubbles otherwise only rise, so a centre that moves down marks a restart.
				if (at(f, i).centerY() > at(f - 1, i).centerY()) {
					respawns++;
					// Before a restart, the centre less the largest rise of 25 must be at or above
					// -WIDTH/6 = -180, which means the centre is at or above -155.
					assertTrue(at(f - 1, i).centerY() - 25 <= -maxWidth);
					// A restarted bubble starts with its centre between HEIGHT and HEIGHT+49, and
					// its x inside the screen.
					assertTrue(at(f, i).centerY() >= HEIGHT && at(f, i).centerY() < HEIGHT + 50);
					assertTrue(at(f, i).centerX() >= 0 && at(f, i).centerX() < WIDTH);
				}
			}
			assertTrue(respawns > 0);
		}
	}
}
