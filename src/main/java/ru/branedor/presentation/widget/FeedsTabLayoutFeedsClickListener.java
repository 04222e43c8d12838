/*
 * A View.OnClickListener that keeps one FeedsTabLayout for its whole life; the private constructor
 * leaves the static create as the only way to build it, and it holds no other state.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Sends clicks to the layout's general feed handler, passing the clicked view along.
 */
final class FeedsTabLayoutFeedsClickListener implements View.OnClickListener {

    private final FeedsTabLayout layout;

    private FeedsTabLayoutFeedsClickListener(FeedsTabLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(FeedsTabLayout layout) {
        return new FeedsTabLayoutFeedsClickListener(layout);
    }


    @Override
    public void onClick(View view) {
        layout.onFeedsClick(view);
    }
}
