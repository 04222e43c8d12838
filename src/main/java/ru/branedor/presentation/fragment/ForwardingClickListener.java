package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * This passes every click to owner.onAvatarClicked and keeps a strong reference to that fragment.
 */
final class ForwardingClickListener implements View.OnClickListener {

    private final AnswerNewQuestionFragment owner;

    public static View.OnClickListener create(AnswerNewQuestionFragment owner) {
        return new ForwardingClickListener(owner);
    }

    private ForwardingClickListener(AnswerNewQuestionFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onAvatarClicked(view);
    }
}
