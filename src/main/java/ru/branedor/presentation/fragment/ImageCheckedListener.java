/*
 * Adapter from the comment panel's image-checked callback to AnswerNewQuestionFragment. It is
 * built only through the static factory, so callers see just the CheckedImageListener interface.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * Passes the checked image name from the comment panel to the fragment unchanged. No text changes
 * are handled here.
 */
final class ImageCheckedListener implements CommentPanel.CheckedImageListener {

  /**
   * Strong reference that is fixed at construction and kept for as long as the panel holds this
   * listener.
   */
  private final AnswerNewQuestionFragment fragment;

  private ImageCheckedListener(AnswerNewQuestionFragment fragment) {
    this.fragment = fragment;
  }

  public static CommentPanel.CheckedImageListener create(AnswerNewQuestionFragment fragment) {
    return new ImageCheckedListener(fragment);
  }

  @Override
  public void onImageChecked(String name) {
      fragment.showPhotoPreview(name);
  }
}
