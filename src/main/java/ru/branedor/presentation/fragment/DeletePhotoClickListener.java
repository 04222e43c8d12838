/*
 * Adapts View clicks to AnswerNewQuestionFragment, whose reference is fixed through create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click to the fragment through clearPhoto, passing the clicked view unchanged.
 */
final class DeletePhotoClickListener implements View.OnClickListener {

    private final AnswerNewQuestionFragment fragment;

    private DeletePhotoClickListener(AnswerNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AnswerNewQuestionFragment fragment) {
        return new DeletePhotoClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // No state is checked here, so every click reaches clearPhoto whether or not a photo is
        // shown.
        fragment.clearPhoto(view);
    }
}
