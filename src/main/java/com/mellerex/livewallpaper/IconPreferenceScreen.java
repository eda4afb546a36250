package com.mellerex.livewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * One entry of MoreCoolAppsActivity's app list: a title, a summary and the app's icon.
 */
public class IconPreferenceScreen extends Preference {

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
