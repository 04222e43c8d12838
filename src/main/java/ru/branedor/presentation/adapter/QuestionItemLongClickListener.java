/*
 * Long-press listener for a question row that delegates to QuestionHolder.handleLongClick. That
 * method copies the question text to the clipboard and returns true, so the press counts as
 * handled.
 */
package ru.branedor.presentation.adapter;

import android.view.View;

final class QuestionItemLongClickListener implements View.OnLongClickListener {

    private final QuestionsAdapter.QuestionHolder holder;

    private QuestionItemLongClickListener(QuestionsAdapter.QuestionHolder holder) {
        this.holder = holder;
    }

    public static View.OnLongClickListener create(QuestionsAdapter.QuestionHolder holder) {
        return new QuestionItemLongClickListener(holder);
    }

    @Override
    public boolean onLongClick(View v) {
        return holder.handleLongClick(v);
    }
}
