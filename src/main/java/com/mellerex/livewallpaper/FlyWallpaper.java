/*
 * Runs a live wallpaper engine that redraws on a handler loop while it is visible. A surface
 * change stores the size in G and calls Render.init before drawing. drawFrame cancels its own
 * pending callback, fills the background, lets Render draw, and then reposts itself after
 * FRAME_DELAY ms, so each engine has at most one frame queued. Hiding the wallpaper or losing the
 * surface ends the loop, because drawFrame then returns before reposting. Only ACTION_DOWN touches
 * reach Render.doTouch, with truncated integer coordinates.
 */
package com.mellerex.livewallpaper;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mellerex.livewallpaper.flyings.ISettings;
import com.mellerex.livewallpaper.flyings.Render;
import com.mellerex.utils.G;

/**
 * The live wallpaper: bubbles rise over a deep blue sea, a frame every FRAME_DELAY ms while
 * visible, and a tap pushes the ones near it away.
 */
public class FlyWallpaper extends WallpaperService {
	/**
	 * Milliseconds from the end of one frame to the next, so 40 gives about 25 frames per second.
	 */
	private static final int FRAME_DELAY = 40;
	private static final int SEA_COLOR = 0xFF00334D;

	private final Handler handler = new Handler();

	@Override
	public Engine onCreateEngine() {
		return new FlyEngine();
	}

	class FlyEngine extends Engine {
		private SurfaceHolder holder;
		private boolean visible;
		private final Runnable drawFrame = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, onTouchEvent gets no events and taps never reach Render.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes the queued frame so the shared handler no longer calls into a destroyed
			// engine.
			handler.removeCallbacks(drawFrame);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Becoming visible starts the loop. Becoming hidden makes drawFrame cancel the queued
			// frame and return without reposting.
			drawFrame();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			G.width = width;
			G.height = height;
			// Runs on every size change, after G already holds the new width and height.
			Render.init(FlyWallpaper.this, ISettings.NUMBER_OF_FLYINGS);
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// With a null holder, drawFrame returns early, so no frame is drawn onto a destroyed
			// surface.
			this.holder = null;
			handler.removeCallbacks(drawFrame);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				Render.doTouch((int) event.getX(), (int) event.getY());
			super.onTouchEvent(event);
		}

		private void drawFrame() {
			// Removing first keeps a single pending frame even when visibility or surface
			// callbacks call this between loop runs.
			handler.removeCallbacks(drawFrame);
			if (!visible || holder == null)
				return;
			Canvas canvas = holder.lockCanvas();
			// lockCanvas can return null; that round draws nothing, but the loop still reposts.
			if (canvas != null) {
				try {
					canvas.drawColor(SEA_COLOR);
					Render.draw(canvas);
				} finally {
					// Runs in finally so the canvas is unlocked even if Render.draw throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			handler.postDelayed(drawFrame, FRAME_DELAY);
		}
	}
}
