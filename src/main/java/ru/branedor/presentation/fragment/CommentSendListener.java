package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * An attach click only starts the fragment's gallery permission check; no photo is handled here.
 */
final class CommentSendListener implements CommentPanel.AttachPhotoListener {

    private final AnswerNewQuestionFragment fragment;

    private CommentSendListener(AnswerNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public static CommentPanel.AttachPhotoListener create(AnswerNewQuestionFragment fragment) {
        return new CommentSendListener(fragment);
    }

    @Override
    public void onAttachClick() {
        fragment.checkGalleryPermission();
    }
}
