/*
 * Implements the CommentPanel attach callback by delegating to AnswerNewQuestionFragment, whose
 * reference is set once through create.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * An attach click only starts the fragment's gallery permission check; no photo is handled here.
 */
final class AttachPhotoListener implements CommentPanel.AttachPhotoListener {

    private final AnswerNewQuestionFragment fragment;

    private AttachPhotoListener(AnswerNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public static CommentPanel.AttachPhotoListener create(AnswerNewQuestionFragment fragment) {
        return new AttachPhotoListener(fragment);
    }

    @Override
    public void onAttachClick() {
        // onAttachClick carries no data, so the fragment gets only the call itself and no photo or
        // view.
        fragment.checkGalleryPermission();
    }
}
