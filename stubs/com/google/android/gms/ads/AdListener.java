package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides.
 */
public abstract class AdListener {

    /**
     * Only onAdClosed is declared here, while the library's AdListener also has callbacks such as
     * onAdLoaded and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
