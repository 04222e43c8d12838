package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (no registry serves play-services-ads). Only the callbacks that
 * presentation/widget/AdMobView overrides; each does nothing here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
