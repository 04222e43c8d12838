/*
 * Turns a view click into a call to MyProfileViewHolder.notifyAnswersClick with the callback
 * captured at creation and the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

final class AnswersClickListener implements View.OnClickListener {
    private final Action2 callback;

    /**
     * The constructor is private, so instances come only from create.
     */
    private AnswersClickListener(Action2 callback) {
        this.callback = callback;
    }

    public static View.OnClickListener create(Action2 callback) {
        return new AnswersClickListener(callback);
    }

    @Override
    public void onClick(View view) {
        MyProfileViewHolder.notifyAnswersClick(this.callback, view);
    }
}
