package com.mellerex.livewallpaper.flyings;

/*
 * Class implements ISettings define settings apply during runtime for all flyings.
 * Check out included reference implementations for more info
 */
public interface ISettings
{
	public static final int TYPE = 6;
	public static final int NUMBER_OF_FLYINGS = 30;
	public int getDirection();

	public int getDeviation();

	public int getMinSpeed();

	public int getMaxSpeed();

	public int getTransparency();

	public boolean touch();		// return true if flyings should respond on tap of the screen

	/**
	 * This is a divisor of the shorter screen side, so a larger value gives a smaller sprite.
	 */
	public int getMinSize();

	public int getMaxSize();

	public boolean isBlinking();

	/**
	 * This is subtracted from the sprite's width on every frame while blinking is on.
	 */
	public int getBlinkingSpeed();	// скорость изменения размера

	public int getMinRotation();

	public int getMaxRotation();
}
