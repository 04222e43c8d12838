package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action1;

/**
 * Sends a recipient-avatar tap back to the holder together with the callback it was created with.
 */
final class ToAvatarClickListener implements View.OnClickListener {
    private final AnswerViewHolder2 answer;
    private final Action1 action;

    private ToAvatarClickListener(AnswerViewHolder2 answer, Action1 action) {
        this.answer = answer;
        this.action = action;
    }

    public static View.OnClickListener create(AnswerViewHolder2 answer, Action1 action) {
        return new ToAvatarClickListener(answer, action);
    }

    @Override
    public void onClick(View view) {
        this.answer.onToAvatarClick(this.action, view);
    }
}
