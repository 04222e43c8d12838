/*
 * Turns a View click into a call on MyProfileViewHolder.notifyStatusClick, passing the Action2
 * given at creation along with the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

/**
 * A status tap goes through the holder, which reports expandStatus, so it looks like an expand
 * tap.
 */
final class StatusClickListener implements View.OnClickListener {
    private final MyProfileViewHolder profile;
    private final Action2 callback;

    private StatusClickListener(MyProfileViewHolder profile, Action2 callback) {
        this.profile = profile;
        this.callback = callback;
    }

    public static View.OnClickListener create(MyProfileViewHolder profile, Action2 callback) {
        return new StatusClickListener(profile, callback);
    }

    @Override
    public void onClick(View view) {
        // The holder decides what the callback receives; this listener only keeps the holder and
        // action pair captured in create.
        this.profile.notifyStatusClick(this.callback, view);
    }
}
