/*
 * Adapts the CommentPanel camera callback to AnswerNewQuestionFragment, with the fragment fixed at
 * create and nothing else kept.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * Forwards camera clicks from the comment panel to the fragment, which then creates the image
 * file.
 */
final class CameraClickListener implements CommentPanel.CameraListener {

  private final AnswerNewQuestionFragment fragment;

  private CameraClickListener(AnswerNewQuestionFragment fragment) {
    this.fragment = fragment;
  }

  public static CommentPanel.CameraListener create(AnswerNewQuestionFragment fragment) {
    return new CameraClickListener(fragment);
  }

  @Override
  public void onCameraClick() {
    // The camera callback has no arguments, so createImageFile is called with none.
    fragment.createImageFile();
  }
}
