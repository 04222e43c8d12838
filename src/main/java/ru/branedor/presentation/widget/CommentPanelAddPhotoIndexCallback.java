/*
 * Forwards AddPhotoWidget cancel events to a CommentPanel. The index given to onCancel is passed
 * unchanged to onImageIdChosen, and instances are made only through the static create factory.
 */
package ru.branedor.presentation.widget;

final class CommentPanelAddPhotoIndexCallback implements AddPhotoWidget.CancelListener {

    private final CommentPanel panel;

    private CommentPanelAddPhotoIndexCallback(CommentPanel panel) {
        this.panel = panel;
    }

    public static AddPhotoWidget.CancelListener create(CommentPanel panel) {
        return new CommentPanelAddPhotoIndexCallback(panel);
    }


    @Override
    public void onCancel(int index) {
        panel.onImageIdChosen(index);
    }
}
