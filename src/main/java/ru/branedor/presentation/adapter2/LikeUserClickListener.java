/*
 * Hands a list, a fixed index and the clicked view to the static
 * AnswerDetailViewHolder.openUserProfile when the view is clicked.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import java.util.List;

final class LikeUserClickListener implements View.OnClickListener {
    /**
     * The list reference itself is kept, so any change made to that list before the click is what
     * openUserProfile receives.
     */
    private final List users;
    /**
     * Fixed at creation and not checked against the list size here.
     */
    private final int position;

    private LikeUserClickListener(List users, int position) {
        this.users = users;
        this.position = position;
    }

    public static View.OnClickListener create(List users, int position) {
        return new LikeUserClickListener(users, position);
    }

    @Override
    public void onClick(View view) {
        AnswerDetailViewHolder.openUserProfile(this.users, this.position, view);
    }
}
