/*
 * Action1 that casts its argument to SocialNetwork and passes it, with the stored Context, to
 * onSocialNetworkClick of the MyProfileViewHolder instance given to create.
 */
package ru.branedor.presentation.adapter2;

import android.content.Context;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class SocialNetworkClickAction implements Action1 {
    /**
     * Held by strong reference, so the holder stays reachable for as long as this action is kept.
     */
    private final MyProfileViewHolder profile;
    private final Context context;

    private SocialNetworkClickAction(MyProfileViewHolder profile, Context context) {
        this.profile = profile;
        this.context = context;
    }

    public static Action1 create(MyProfileViewHolder profile, Context context) {
        return new SocialNetworkClickAction(profile, context);
    }

    @Override
    public void call(Object network) {
        // An argument that is not a SocialNetwork fails the cast with ClassCastException.
        this.profile.onSocialNetworkClick(this.context, (SocialNetwork) network);
    }
}
