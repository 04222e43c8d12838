/*
 * The listener owns nothing but the raw Action1 from create; each click calls the static
 * ProfileSocialNetworkWidget.onOkClick with that action and the view that was clicked.
 */
package ru.branedor.presentation.widget.profile;

import android.view.View;

import rx.functions.Action1;

final class ProfileSocialNetworkOkClickListener implements View.OnClickListener {

    private final Action1 action;

    private ProfileSocialNetworkOkClickListener(Action1 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action1 action) {
        return new ProfileSocialNetworkOkClickListener(action);
    }


    @Override
    public void onClick(View view) {
        ProfileSocialNetworkWidget.onOkClick(action, view);
    }
}
