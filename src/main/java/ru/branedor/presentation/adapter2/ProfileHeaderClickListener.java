/*
 * Forwards a click to MyProfileViewHolder.notifyHeaderClick with the callback and an ImageView
 * fixed at creation, plus the view that was actually clicked.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;
import android.widget.ImageView;

import rx.functions.Action2;

final class ProfileHeaderClickListener implements View.OnClickListener {
    private final Action2 callback;
    /**
     * This is distinct from onClick's parameter of the same name: this.view is the ImageView from
     * create, while the bare name view is the clicked view.
     */
    private final ImageView view;

    private ProfileHeaderClickListener(Action2 callback, ImageView view) {
        this.callback = callback;
        this.view = view;
    }

    public static View.OnClickListener create(Action2 callback, ImageView view) {
        return new ProfileHeaderClickListener(callback, view);
    }

    @Override
    public void onClick(View view) {
        MyProfileViewHolder.notifyHeaderClick(this.callback, this.view, view);
    }
}
