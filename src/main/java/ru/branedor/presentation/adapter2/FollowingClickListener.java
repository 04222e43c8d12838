/*
 * MyProfileViewHolder.bind creates a new instance for each bound user and sets it on the following
 * count view, replacing the previous one. A click therefore always refers to the user of the
 * latest bind, and the clicked view is passed on but is not used to choose the user.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import ru.branedor.domain.data.UserFull;

/**
 * Keeps the user given at creation; a click opens that user's following list through the owning
 * holder.
 */
final class FollowingClickListener implements View.OnClickListener {
    private final MyProfileViewHolder owner;
    private final UserFull user;

    private FollowingClickListener(MyProfileViewHolder owner, UserFull user) {
        this.owner = owner;
        this.user = user;
    }

    public static View.OnClickListener create(MyProfileViewHolder owner, UserFull user) {
        return new FollowingClickListener(owner, user);
    }

    @Override
    public void onClick(View view) {
        owner.openFollowingUsers(user, view);
    }
}
