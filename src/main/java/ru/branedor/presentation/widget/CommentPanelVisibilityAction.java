/*
 * Raw rx Action1 that turns each emitted value into a call to CommentPanel.setPanelVisible, the
 * panel being fixed at creation.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

final class CommentPanelVisibilityAction implements Action1 {

    private final CommentPanel panel;

    private CommentPanelVisibilityAction(CommentPanel panel) {
        this.panel = panel;
    }

    public static Action1 create(CommentPanel panel) {
        return new CommentPanelVisibilityAction(panel);
    }

    @Override
    public void call(Object value) {
        // The raw Action1 hands in Object, so any emitted value that is not a Boolean throws
        // ClassCastException here.
        panel.setPanelVisible((Boolean) value);
    }
}
