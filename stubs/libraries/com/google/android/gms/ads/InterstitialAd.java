/*
 * Stand-in for the ad library's interstitial ad: no ad service and no network. loadAd makes an
 * ad ready; show() takes the ready ad and closes it at once through the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "loaded " + adUnitId);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "shown " + adUnitId);
		if (adListener != null) {
			// The library calls onAdClosed only when the user dismisses the full-screen ad.
			adListener.onAdClosed();
		}
	}
}
