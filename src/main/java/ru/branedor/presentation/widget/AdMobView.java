/*
 * Frame layout that inflates a layout holding a native express ad view and requests an ad as soon
 * as it is constructed. The ad view is shown when an ad arrives and hidden when loading fails.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import ru.branedor.R;

public class AdMobView extends FrameLayout {

    private NativeExpressAdView adView;

    public AdMobView(Context context) {
        this(context, null);
    }

    public AdMobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // loadAd uses adView, so it must run after initViews has looked the view up.
        loadAd();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View container = inflater.inflate(R.layout.view_ad_mob_layout, this);
        setUpViews(container);
    }

    private void setUpViews(View container) {
        adView = (NativeExpressAdView) container.findViewById(R.id.ad_view);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // GONE rather than INVISIBLE, so a failed ad takes no space in the layout.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {}
        });
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
