package com.mellerex.livewallpaper.flyings;

public class CustomSettings implements ISettings {
	// DEVIATION - горизонтальный сдвиг за кадр; 0 - движение строго вверх,
	// отрицательное - уход влево
	private static final int DEVIATION = 0;
	// диапазон вертикальной скорости
	private static final int MIN_SPEED = 13;
	/**
	 * Fly.init calls nextInt(MAX_SPEED - MIN_SPEED), so MAX must exceed MIN. Here speed is 14 to
	 * 25 px per frame.
	 */
	private static final int MAX_SPEED = 25;
	// 0 - движение снизу вверх
	private static final int DIRECTION = 0;

	// общий альфаканал для всех картинок
	private static final int TRANSPARENCY = 195;
	// if you set it true, FlyWallpaper responds on tap on the screen
	private static final boolean TOUCH_SENSITIVE = true;
	// Поведение связано с шириной, но обратно пропроциональна - чем больше
	// цифра - тем меньше элементы
	private static final int MIN_SIZE = 11;
	/**
	 * Both values divide the shorter screen side, so MIN_SIZE must be larger. For example, 1080 px
	 * gives widths of 98 to 179.
	 */
	private static final int MAX_SIZE = 6;
	// мерцание - уменьшение размера на каждом кадре
	private static final boolean BLINKING = true;
	/**
	 * Each frame this many pixels are subtracted from the width.
	 */
	private static final int BLINKING_SPEED = 1;
	/**
	 * Fly never reads the rotation values.
	 */
	private static final int MIN_ROTATION = 0;
	private static final int MAX_ROTATION = 0;

	@Override
	public boolean touch() {
		return TOUCH_SENSITIVE;
	}

	@Override
	public int getTransparency() {
		return TRANSPARENCY;
	}

	@Override
	public int getDeviation() {
		return DEVIATION;
	}

	@Override
	public int getMinSpeed() {
		return MIN_SPEED;
	}

	@Override
	public int getMaxSpeed() {
		return MAX_SPEED;
	}

	@Override
	public int getDirection() {
		return DIRECTION;
	}

	@Override
	public int getMinSize() {
		return MIN_SIZE;
	}

	@Override
	public int getMaxSize() {
		return MAX_SIZE;
	}

	@Override
	public boolean isBlinking() {
		return BLINKING;
	}

	@Override
	public int getBlinkingSpeed() {
		return BLINKING_SPEED;
	}

	@Override
	public int getMinRotation() {
		return MIN_ROTATION;
	}

	@Override
	public int getMaxRotation() {
		return MAX_ROTATION;
	}
}
