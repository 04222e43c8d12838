package ru.branedor.presentation.widget;

import android.view.View;

import rx.functions.Action1;

/**
 * Click handler that gives the stored Action1 and the clicked view to the panel's answer
 * submission.
 */
final class CommentPanelAction1ClickListener implements View.OnClickListener {

    private final CommentPanel panel;

    private final Action1 action;

    private CommentPanelAction1ClickListener(CommentPanel panel, Action1 action) {
        this.panel = panel;
        this.action = action;
    }

    public static View.OnClickListener create(CommentPanel panel, Action1 action) {
        return new CommentPanelAction1ClickListener(panel, action);
    }


    @Override
    public void onClick(View view) {
        panel.submitAnswer(action, view);
    }
}
