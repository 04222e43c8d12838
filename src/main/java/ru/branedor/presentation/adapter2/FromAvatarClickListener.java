/*
 * Forwards a click to onFromAvatarClick of the AnswerDetailViewHolder given to create, passing the
 * stored Action1 and the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action1;

final class FromAvatarClickListener implements View.OnClickListener {
    /**
     * Held by strong reference, so the holder stays reachable while the view keeps this listener.
     */
    private final AnswerDetailViewHolder answer;
    private final Action1 action;

    private FromAvatarClickListener(AnswerDetailViewHolder answer, Action1 action) {
        this.answer = answer;
        this.action = action;
    }

    public static View.OnClickListener create(AnswerDetailViewHolder answer, Action1 action) {
        return new FromAvatarClickListener(answer, action);
    }

    @Override
    public void onClick(View view) {
        this.answer.onFromAvatarClick(this.action, view);
    }
}
