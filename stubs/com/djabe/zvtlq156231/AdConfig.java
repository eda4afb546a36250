/*
 * Stand-in for the ad SDK's AdConfig: an ad service is not rebuilt here. It holds only the setters
 * that BaseAdActivity calls, and they change nothing.
 */
package com.djabe.zvtlq156231;

public class AdConfig {

	public static void setAppId(int appId) {
	}

	public static void setApiKey(String apiKey) {
	}

	public static void setCachingEnabled(boolean cachingEnabled) {
	}

	public static void setPlacementId(int placementId) {
	}

	public static void setAdListener(Object adListener) {
	}
}
