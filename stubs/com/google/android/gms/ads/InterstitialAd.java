package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial. It reaches no ad service, so no ad is ever
 * loaded and show() has nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; the real one reports a loaded ad.
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
