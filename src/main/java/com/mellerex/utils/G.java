package com.mellerex.utils;

/**
 * The screen size in pixels, set by the wallpaper engine when its surface changes and read by Fly.
 */
public class G {
	public static int width;
	public static int height;
}
