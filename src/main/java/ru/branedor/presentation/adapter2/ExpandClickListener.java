/*
 * Routes a view click to notifyExpandClick on one specific MyProfileViewHolder instance, passing
 * along the stored callback and the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

final class ExpandClickListener implements View.OnClickListener {
    /**
     * Held by strong reference, so this holder stays reachable for as long as the view keeps this
     * listener.
     */
    private final MyProfileViewHolder profile;
    private final Action2 callback;

    private ExpandClickListener(MyProfileViewHolder profile, Action2 callback) {
        this.profile = profile;
        this.callback = callback;
    }

    public static View.OnClickListener create(MyProfileViewHolder profile, Action2 callback) {
        return new ExpandClickListener(profile, callback);
    }

    @Override
    public void onClick(View view) {
        // This is an instance call rather than a static one, so the holder's own state takes part
        // in handling the click.
        this.profile.notifyExpandClick(this.callback, view);
    }
}
