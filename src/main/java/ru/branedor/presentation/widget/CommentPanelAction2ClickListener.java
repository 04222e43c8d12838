package ru.branedor.presentation.widget;

import android.view.View;

import rx.functions.Action2;

/**
 * Click handler that gives the stored Action2 and the clicked view to the panel's ask submission.
 */
final class CommentPanelAction2ClickListener implements View.OnClickListener {

    private final CommentPanel panel;

    private final Action2 action;

    private CommentPanelAction2ClickListener(CommentPanel panel, Action2 action) {
        this.panel = panel;
        this.action = action;
    }

    public static View.OnClickListener create(CommentPanel panel, Action2 action) {
        return new CommentPanelAction2ClickListener(panel, action);
    }


    @Override
    public void onClick(View view) {
        panel.submitAsk(action,view);
    }
}
