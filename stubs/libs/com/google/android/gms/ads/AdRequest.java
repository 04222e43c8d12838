package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (no registry serves play-services-ads). Only what
 * presentation/widget/AdMobView calls: an empty request made by new Builder().build().
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
