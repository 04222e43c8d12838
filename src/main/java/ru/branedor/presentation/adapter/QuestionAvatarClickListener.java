/*
 * Click listener for a question row's avatar that passes the clicked view to
 * QuestionHolder.dispatchAvatarClick. The holder adds its bound position and calls the stored
 * action, which in QuestionsAdapter is QuestionClickAction leading to handleItemClick.
 */
package ru.branedor.presentation.adapter;

import android.view.View;

import rx.functions.Action2;

final class QuestionAvatarClickListener implements View.OnClickListener {

    private final QuestionsAdapter.QuestionHolder holder;
    private final Action2 action;

    private QuestionAvatarClickListener(QuestionsAdapter.QuestionHolder holder, Action2 action) {
        this.holder = holder;
        this.action = action;
    }

    public static View.OnClickListener create(QuestionsAdapter.QuestionHolder holder, Action2 action) {
        return new QuestionAvatarClickListener(holder, action);
    }

    @Override
    public void onClick(View v) {
        holder.dispatchAvatarClick(action, v);
    }
}
