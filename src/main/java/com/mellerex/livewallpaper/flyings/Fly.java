/*
 * Moves one image across the canvas frame by frame. The constructor calls init to place it just
 * below the screen with a random speed, size and image. Each draw paints it centred on x,y,
 * advances its position and size, and calls init(true), which respawns it once it has risen past
 * the top. doTouch sets a push away from the touch point, which draw applies and decays by one
 * each frame. Screen size comes from G.width and G.height, which need non-zero values before
 * construction.
 */
package com.mellerex.livewallpaper.flyings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mellerex.utils.G;

import java.util.Random;

public abstract class Fly {
	private ISettings settings;
	private Rect src = new Rect();
	private Rect dst = new Rect();
	private int x;
	private int y;
	private int d_x;
	private int d_y;
	private int d_width;
	private int min_width;
	private int max_width;
	private int extra_dx;
	private int extra_dy;
	private Random random = new Random();
	private Paint paint = new Paint();
	private Bitmap img;
	private int img_width;
	static Bitmap[] fly;

	public Fly(ISettings settings) {
		this.settings = settings;
		init(false);
	}

	public void init(boolean immediately) {
		// Пока элемент на экране - ничего не меняем, иначе запускаем его
		// заново снизу экрана
		if (settings.getDirection() == 0) {
			// With immediately true, a rising element keeps its state while y is still below
			// -max_width. The constructor passes false, so a new element is always placed.
			if (immediately && y > -max_width && isInHorizontalBounds())
				return;
			x = random.nextInt(G.width);
			y = G.height + random.nextInt(50);

			d_x = settings.getDeviation();
			// With MIN_SPEED 13 and MAX_SPEED 25, nextInt(12) gives 0..11, so d_y falls between
			// -14 and -25 pixels per draw.
			d_y = -1 * (settings.getMinSpeed() + 1
					+ random.nextInt(settings.getMaxSpeed() - settings.getMinSpeed()));
		}

		img = fly[random.nextInt(fly.length)];
		extra_dx = 0;
		extra_dy = 0;

		// The divisors work inversely: with a short side of 720, getMinSize 11 gives 65 and
		// getMaxSize 6 gives 120, so widths fall in 65..119. max_width must exceed min_width, or
		// nextInt throws.
		int short_side = Math.min(G.width, G.height);
		min_width = short_side / settings.getMinSize();
		max_width = short_side / settings.getMaxSize();

		img_width = random.nextInt(max_width - min_width) + min_width;

		if (settings.isBlinking()) {
			// Blinking shrinks img_width by this amount on every draw; d_width stays 0 when
			// blinking is off.
			d_width = -settings.getBlinkingSpeed();
		}
	}

	public void draw(Canvas canvas) {
		paint.setAlpha(settings.getTransparency());
		// The whole bitmap is scaled into a square of side img_width centred on x,y.
		src.set(0, 0, img.getWidth(), img.getHeight());
		dst.set(x - img_width / 2, y - img_width / 2, x + img_width / 2,
				y + img_width / 2);
		canvas.drawBitmap(img, src, dst, paint);
		img_width += d_width;
		y += d_y;
		x += d_x;

		// Runs after the move so an element that has left the screen is respawned before the next
		// frame.
		init(true);

		// The push decays by one each frame: extra_dx 12 adds 12, 11, ... down to 1, then stops at
		// 0.
		if (extra_dx != 0) {
			x += extra_dx;
			extra_dx += extra_dx > 0 ? -1 : 1;
		}
		if (extra_dy != 0) {
			y += extra_dy;
			extra_dy += extra_dy > 0 ? -1 : 1;
		}
	}

	// отталкивает элемент от точки касания
	public void doTouch(int x, int y) {
		if (!settings.touch())
			return;

		// The touch area is a square with half-width equal to a quarter of the short side. An
		// element inside it gets a push of 12 on each axis, directed away from the touch.
		int t_size = Math.min(G.width, G.height) / 4;
		int t_speed = 12;
		if (Math.abs(x - this.x) < t_size && Math.abs(y - this.y) < t_size) {
			extra_dx = this.x < x ? -t_speed : t_speed;
			extra_dy = this.y < y ? -t_speed : t_speed;
		}
	}

	/**
	 * With deviation 0 this always returns true, so only y decides whether init respawns the
	 * element.
	 */
	private boolean isInHorizontalBounds() {
		if (settings.getDeviation() < 0)
			//deviation у нас сдвиг в левую сторону
			return x > -max_width;
		else if (settings.getDeviation() > 0)
			return x < G.width + max_width;
		else return true;
	}

	private boolean isInVerticalBounds() {
		if (settings.getDeviation() < 0)
			return y > -max_width;
		else if (settings.getDeviation() > 0)
			return y < G.height + max_width;
		else return true;

	}

}
