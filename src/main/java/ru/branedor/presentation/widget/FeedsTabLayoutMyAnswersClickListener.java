/*
 * The static create is the only way in, since the constructor is private; the stored
 * FeedsTabLayout is fixed at creation and receives the clicked view exactly as it arrives.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Sends clicks to the layout's my-answers handler, passing the clicked view along.
 */
final class FeedsTabLayoutMyAnswersClickListener implements View.OnClickListener {

    private final FeedsTabLayout layout;

    private FeedsTabLayoutMyAnswersClickListener(FeedsTabLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(FeedsTabLayout layout) {
        return new FeedsTabLayoutMyAnswersClickListener(layout);
    }


    @Override
    public void onClick(View view) {
        layout.onMyAnswersClick(view);
    }
}
