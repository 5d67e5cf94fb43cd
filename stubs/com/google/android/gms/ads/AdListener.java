package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener: no ad network is reached here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
