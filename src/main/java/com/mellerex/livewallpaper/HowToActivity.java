package com.mellerex.livewallpaper;

import android.os.Bundle;

import com.BaseAdActivity;
import com.mellerex.livewallpaper.underwaterworld.R;

/**
 * The launcher screen: a few promoted apps and the ad banner.
 */
public class HowToActivity extends BaseAdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howto);
		initAds();
	}
}
