package ru.branedor.presentation.widget;

/**
 * Handles the add-photo widget's gallery click by passing it to the panel.
 */
final class CommentPanelAddPhotoDoneCallback implements AddPhotoWidget.GalleryClickListener {

    private final CommentPanel panel;

    private CommentPanelAddPhotoDoneCallback(CommentPanel panel) {
        this.panel = panel;
    }

    public static AddPhotoWidget.GalleryClickListener create(CommentPanel panel) {
        return new CommentPanelAddPhotoDoneCallback(panel);
    }


    @Override
    public void onClick() {
        panel.onGalleryClicked();
    }
}
