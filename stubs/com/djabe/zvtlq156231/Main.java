/*
 * Stand-in for the ad SDK's Main: an ad service is not rebuilt here, so the banner it starts shows
 * nothing.
 */
package com.djabe.zvtlq156231;

import android.app.Activity;

public class Main {

	public Main(Activity activity) {
	}

	public void start360BannerAd(Activity activity) {
	}
}
