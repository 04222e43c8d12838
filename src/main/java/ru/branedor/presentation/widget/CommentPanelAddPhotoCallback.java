/*
 * Adapts a CommentPanel to AddPhotoWidget's camera-click callback. Each onClick is forwarded to
 * the panel's onCameraClicked, and instances are made only through the static create factory.
 */
package ru.branedor.presentation.widget;

final class CommentPanelAddPhotoCallback implements AddPhotoWidget.CameraClickListener {

    private final CommentPanel panel;

    private CommentPanelAddPhotoCallback(CommentPanel panel) {
        this.panel = panel;
    }

    public static AddPhotoWidget.CameraClickListener create(CommentPanel panel) {
        return new CommentPanelAddPhotoCallback(panel);
    }


    @Override
	public void onClick() {
        panel.onCameraClicked();
    }
}
