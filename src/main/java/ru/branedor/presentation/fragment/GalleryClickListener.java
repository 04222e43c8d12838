/*
 * Implements the CommentPanel gallery callback by delegating to AnswerNewQuestionFragment, with
 * the fragment fixed at create.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * Passes each gallery click from the comment panel straight to the fragment's gallery picker. It
 * keeps no state of its own.
 */
final class GalleryClickListener implements CommentPanel.GalleryListener {

  private final AnswerNewQuestionFragment fragment;

  private GalleryClickListener(AnswerNewQuestionFragment fragment) {
    this.fragment = fragment;
  }

  public static CommentPanel.GalleryListener create(AnswerNewQuestionFragment fragment) {
    return new GalleryClickListener(fragment);
  }

  @Override
  public void onGalleryClick() {
    // No permission check is made on this path. The attach callback goes through
    // checkGalleryPermission, while this one opens the picker directly.
    fragment.openGalleryPicker();
  }
}
