/*
 * Forwards clicks on the row's root view to AnswerHolder.onRootClick with the Action2 fixed at
 * creation and the clicked view. It holds no other state, so one instance can serve the row for
 * the holder's whole life.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

/**
 * Sends a root click to the owner, with the action fixed when the listener is created.
 */
final class AnswerRowClickListener implements View.OnClickListener {
    private final AnswerHolder owner;
    private final Action2 action;

    private AnswerRowClickListener(AnswerHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static View.OnClickListener create(AnswerHolder owner, Action2 action) {
        return new AnswerRowClickListener(owner, action);
    }

    @Override
    public void onClick(View view) {
        owner.onRootClick(action, view);
    }
}
