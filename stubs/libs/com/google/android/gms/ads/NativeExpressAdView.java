package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's native express ad view (no registry serves play-services-ads). No ad
 * service is rebuilt, so no ad ever loads: loadAd tells the listener at once that the request
 * failed with no ad to show.
 */
public class NativeExpressAdView extends FrameLayout {
    private static final int ERROR_NO_FILL = 3;

    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Fails synchronously, inside loadAd, whereas AdMob reports load results later,
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_NO_FILL);
        }
    }
}
