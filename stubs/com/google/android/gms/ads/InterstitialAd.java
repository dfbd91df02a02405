// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an interstitial that is never
// loaded; like AdView, every load answers "no fill" on the main thread after loadAd returns.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final AdView ad;

	public InterstitialAd(Context context) {
		ad = new AdView(context);
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		ad.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		ad.loadAd(request);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
