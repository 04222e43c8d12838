package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Sends clicks to the layout's general feed handler, passing the clicked view along.
 */
final class FeedsTabLayoutSecondClickListener implements View.OnClickListener {

    private final FeedsTabLayout layout;

    private FeedsTabLayoutSecondClickListener(FeedsTabLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(FeedsTabLayout layout) {
        return new FeedsTabLayoutSecondClickListener(layout);
    }


    @Override
    public void onClick(View view) {
        layout.onFeedsClick(view);
    }
}
