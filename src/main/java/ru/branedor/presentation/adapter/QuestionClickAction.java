/*
 * Adapts a question holder's Action2 call to QuestionsAdapter.handleItemClick by casting the
 * arguments to an int position and a View; other types throw ClassCastException, and a null
 * position throws NullPointerException.
 */
package ru.branedor.presentation.adapter;

import android.view.View;

import rx.functions.Action2;

final class QuestionClickAction implements Action2 {

    private final QuestionsAdapter adapter;

    private QuestionClickAction(QuestionsAdapter adapter) {
        this.adapter = adapter;
    }


    public static Action2 create(QuestionsAdapter adapter) {
        return new QuestionClickAction(adapter);
    }

    @Override
    public void call(Object position, Object view) {
        adapter.handleItemClick((int) position, (View) view);
    }
}
