/*
 * Supplies the bubble images and settings for the floating elements. initImages fills Fly's shared
 * seven-slot bitmap array from bubble_0 through bubble_6, decoding only the slots that are still
 * null, so repeated calls cost nothing. The constructor gives Fly a new CustomSettings. initImages
 * must run before the first Custom is built, because Fly's constructor picks an image from that
 * array.
 */
package com.mellerex.livewallpaper.flyings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellerex.livewallpaper.underwaterworld.R;

public class Custom extends Fly {

	static {
		fly = new Bitmap[7];
	}

	public static void initImages(Context context) {

		if (fly[0] == null)
			fly[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_0);
		if (fly[1] == null)
			fly[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_1);
		if (fly[2] == null)
			fly[2] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_2);
		if (fly[3] == null)
			fly[3] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_3);
		if (fly[4] == null)
			fly[4] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_4);
		if (fly[5] == null)
			fly[5] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_5);
		if (fly[6] == null)
			fly[6] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bubble_6);
	}

	public Custom() {
		super(new CustomSettings());
	}
}
