/*
 * Lets AddPhotoWidget call a CommentPanel.CheckedImageListener: each onImageSelected call becomes
 * onImageChecked on the wrapped listener.
 */
package ru.branedor.presentation.widget;

/**
 * Adapts the add-photo widget's selection callback to the panel's listener; the path is passed as
 * received.
 */
final class CommentPanelAddPhotoCheckedCallback implements AddPhotoWidget.CheckedImageListener {

    private final CommentPanel.CheckedImageListener listener;

    private CommentPanelAddPhotoCheckedCallback(CommentPanel.CheckedImageListener listener) {
        this.listener = listener;
    }

    /**
     * Typed as the widget's listener, so callers see only the interface that AddPhotoWidget
     * expects.
     */
    public static AddPhotoWidget.CheckedImageListener create(CommentPanel.CheckedImageListener listener) {
        return new CommentPanelAddPhotoCheckedCallback(listener);
    }


    @Override
    public void onImageSelected(String path) {
        // The one place the wrapped listener is called, once per selection.
        listener.onImageChecked(path);
    }
}
