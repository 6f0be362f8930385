// Stand-in for the ad service's AdListener: the callbacks the app overrides, each doing nothing.
// The stand-in never loads an ad, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
