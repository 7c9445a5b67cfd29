/* Stand-in for the ad library's listener: only the closing of an ad is told. */
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * The library's listener has more callbacks, such as onAdLoaded.
	 */
	public void onAdClosed() {
	}
}
