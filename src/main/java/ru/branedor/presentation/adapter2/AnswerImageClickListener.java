/*
 * Adapts a click on the answer image to AnswerHolder.onImageClick and passes along the Action2
 * chosen at creation and the clicked view. It stores only those two references and adds no logic,
 * so what the caller receives depends on the owner.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

/**
 * Sends an image click to the owner, with the action fixed when the listener is created.
 */
final class AnswerImageClickListener implements View.OnClickListener {
    private final AnswerHolder owner;
    private final Action2 action;

    private AnswerImageClickListener(AnswerHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static View.OnClickListener create(AnswerHolder owner, Action2 action) {
        return new AnswerImageClickListener(owner, action);
    }

    @Override
    public void onClick(View view) {
        owner.onImageClick(action, view);
    }
}
