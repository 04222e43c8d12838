/*
 * MyProfileViewHolder.bind creates a new instance for each bound user and sets it on the followers
 * count view, replacing the previous one. A click therefore always refers to the user of the
 * latest bind, and the clicked view is passed on but is not used to choose the user.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import ru.branedor.domain.data.UserFull;

/**
 * Keeps the user given at creation; a click opens that user's followers list through the owning
 * holder.
 */
final class FollowersClickListener implements View.OnClickListener {
    private final MyProfileViewHolder owner;
    private final UserFull user;

    private FollowersClickListener(MyProfileViewHolder owner, UserFull user) {
        this.owner = owner;
        this.user = user;
    }

    public static View.OnClickListener create(MyProfileViewHolder owner, UserFull user) {
        return new FollowersClickListener(owner, user);
    }

    @Override
    public void onClick(View view) {
        owner.openFollowersUsers(user, view);
    }
}
