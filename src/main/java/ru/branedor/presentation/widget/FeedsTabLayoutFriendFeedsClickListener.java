/*
 * Built only through the static create, the listener stores the FeedsTabLayout it is given and
 * keeps nothing else, so a single instance may be set on more than one view.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Sends clicks to the layout's friend-feed handler, passing the clicked view along.
 */
final class FeedsTabLayoutFriendFeedsClickListener implements View.OnClickListener {

    private final FeedsTabLayout layout;

    private FeedsTabLayoutFriendFeedsClickListener(FeedsTabLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(FeedsTabLayout layout) {
        return new FeedsTabLayoutFriendFeedsClickListener(layout);
    }


    @Override
    public void onClick(View view) {
        layout.onFriendFeedsClick(view);
    }
}
