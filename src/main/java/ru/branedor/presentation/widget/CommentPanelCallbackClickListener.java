package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Click handler for attaching; the panel gets both the photo listener fixed at creation and the
 * clicked view.
 */
final class CommentPanelCallbackClickListener implements View.OnClickListener {

    private final CommentPanel panel;

    private final CommentPanel.AttachPhotoListener attachListener;

    private CommentPanelCallbackClickListener(CommentPanel panel, CommentPanel.AttachPhotoListener attachListener) {
        this.panel = panel;
        this.attachListener = attachListener;
    }

    public static View.OnClickListener create(CommentPanel panel, CommentPanel.AttachPhotoListener attachListener) {
        return new CommentPanelCallbackClickListener(panel, attachListener);
    }


    @Override
    public void onClick(View view) {
        panel.onAttachClicked(attachListener, view);
    }
}
