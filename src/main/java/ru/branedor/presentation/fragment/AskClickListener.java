package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.CommentPanel;

/**
 * Forwards camera clicks from the comment panel to the fragment, which then creates the image
 * file.
 */
final class AskClickListener implements CommentPanel.CameraListener {

  private final AnswerNewQuestionFragment create;

  private AskClickListener(AnswerNewQuestionFragment create) {
    this.create = create;
  }

  public static CommentPanel.CameraListener create(AnswerNewQuestionFragment create) {
    return new AskClickListener(create);
  }

  @Override
  public void onCameraClick() {
    create.createImageFile();
  }
}
