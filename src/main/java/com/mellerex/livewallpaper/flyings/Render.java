/*
 * Holds the global set of floating elements. init must run first, creating Custom instances after
 * loading their images. draw and doTouch then forward each frame or tap to every element.
 */
package com.mellerex.livewallpaper.flyings;

import android.content.Context;
import android.graphics.Canvas;

public class Render {
	private static Fly[] fly;

	public static void init(Context context, int amountOfFlyings) {
		fly = new Fly[amountOfFlyings];
		for (int i = 0; i < amountOfFlyings; i++) {
			Custom.initImages(context);
			fly[i] = new Custom();
		}
	}

	public static void draw(Canvas canvas) {
		for (Fly f : fly)
			f.draw(canvas);
	}

	public static void doTouch(int x, int y) {
		for (Fly f : fly)
			f.doTouch(x, y);
	}
}
