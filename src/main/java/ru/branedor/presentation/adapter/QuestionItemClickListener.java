/*
 * Click listener for a whole question row that passes the clicked view to
 * QuestionHolder.dispatchItemClick. The holder adds its bound position and calls the stored
 * action, which in QuestionsAdapter is QuestionClickAction leading to handleItemClick.
 */
package ru.branedor.presentation.adapter;

import android.view.View;

import rx.functions.Action2;

final class QuestionItemClickListener implements View.OnClickListener {

    private final QuestionsAdapter.QuestionHolder holder;
    private final Action2 action;


    private QuestionItemClickListener(QuestionsAdapter.QuestionHolder holder, Action2 action) {
        this.holder = holder;
        this.action = action;
    }

    public static View.OnClickListener create(QuestionsAdapter.QuestionHolder holder, Action2 action) {
        return new QuestionItemClickListener(holder, action);
    }

    @Override
    public void onClick(View v) {
        holder.dispatchItemClick(action, v);
    }
}
