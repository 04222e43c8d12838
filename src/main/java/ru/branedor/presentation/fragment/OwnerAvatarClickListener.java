/*
 * Adapter that lets AnswerNewQuestionFragment.onAvatarClicked serve as a View.OnClickListener. The
 * private constructor leaves create as the only way to build one.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * This passes every click to owner.onAvatarClicked and keeps a strong reference to that fragment.
 */
final class OwnerAvatarClickListener implements View.OnClickListener {

    private final AnswerNewQuestionFragment owner;

    public static View.OnClickListener create(AnswerNewQuestionFragment owner) {
        return new OwnerAvatarClickListener(owner);
    }

    private OwnerAvatarClickListener(AnswerNewQuestionFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through unchanged.
        owner.onAvatarClicked(view);
    }
}
