package ru.branedor.presentation.widget;

/**
 * Adapts the add-photo widget's selection callback to the panel's listener; the path is passed as
 * received.
 */
final class CommentPanelAddPhotoTextCallback implements AddPhotoWidget.CheckedImageListener {

    private final CommentPanel.CheckedImageListener listener;

    private CommentPanelAddPhotoTextCallback(CommentPanel.CheckedImageListener listener) {
        this.listener = listener;
    }

    public static AddPhotoWidget.CheckedImageListener create(CommentPanel.CheckedImageListener listener) {
        return new CommentPanelAddPhotoTextCallback(listener);
    }


    @Override
    public void onImageSelected(String path) {
        listener.onImageChecked(path);
    }
}
