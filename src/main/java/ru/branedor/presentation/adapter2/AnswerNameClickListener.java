/*
 * Adapts a click on a name view to AnswerHolder.onNameClick and passes the Action2 set at creation
 * and the clicked view. It keeps just these two references and does no work itself; the owner
 * decides what the action is told.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

/**
 * Sends a name click to the owner, with the action fixed when the listener is created.
 */
final class AnswerNameClickListener implements View.OnClickListener {
    private final AnswerHolder owner;
    private final Action2 action;

    private AnswerNameClickListener(AnswerHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static View.OnClickListener create(AnswerHolder owner, Action2 action) {
        return new AnswerNameClickListener(owner, action);
    }

    @Override
    public void onClick(View view) {
        this.owner.onNameClick(this.action, view);
    }
}
