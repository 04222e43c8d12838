/*
 * On every click, the Action1 fixed at create time and the clicked view go together to the static
 * ProfileSocialNetworkWidget.onInstagramClick; the listener itself holds only that action.
 */
package ru.branedor.presentation.widget.profile;

import android.view.View;

import rx.functions.Action1;

final class ProfileSocialNetworkInstagramClickListener implements View.OnClickListener {

    private final Action1 action;

    private ProfileSocialNetworkInstagramClickListener(Action1 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action1 action) {
        return new ProfileSocialNetworkInstagramClickListener(action);
    }


    @Override
    public void onClick(View view) {
        ProfileSocialNetworkWidget.onInstagramClick(action, view);
    }
}
