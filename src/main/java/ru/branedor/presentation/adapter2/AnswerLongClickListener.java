/*
 * Routes a long press to AnswerHolder.onNameLongClick with the Action2 fixed at creation and the
 * pressed view. Unlike the plain click adapters, it must return a value, and it passes back
 * exactly what the owner returns.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

final class AnswerLongClickListener implements View.OnLongClickListener {
    private final AnswerHolder owner;
    private final Action2 action;

    private AnswerLongClickListener(AnswerHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static View.OnLongClickListener create(AnswerHolder owner, Action2 action) {
        return new AnswerLongClickListener(owner, action);
    }

    @Override
    public boolean onLongClick(View view) {
        // The owner's return value decides whether Android treats the long press as consumed.
        return this.owner.onNameLongClick(this.action, view);
    }
}
