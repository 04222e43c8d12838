/*
 * Holds the raw Action1 passed to create for its whole life; each click forwards that action and
 * the clicked view to the static ProfileSocialNetworkWidget.onVkClick.
 */
package ru.branedor.presentation.widget.profile;

import android.view.View;

import rx.functions.Action1;

final class ProfileSocialNetworkVkClickListener implements View.OnClickListener {

    private final Action1 action;

    private ProfileSocialNetworkVkClickListener(Action1 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action1 action) {
        return new ProfileSocialNetworkVkClickListener(action);
    }


    @Override
    public void onClick(View view) {
        ProfileSocialNetworkWidget.onVkClick(action, view);
    }
}
