/*
 * Adapts Action2 calls from answer rows (AnswerHolder) to ProfileAdapter.handleItemClick by
 * casting the arguments to an int position and a View; other types throw ClassCastException.
 */
package ru.branedor.presentation.adapter;

import android.view.View;

import rx.functions.Action2;

final class ProfileItemClickAction implements Action2 {

    private final ProfileAdapter adapter;

    private ProfileItemClickAction(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    public static Action2 create(ProfileAdapter adapter) {
        return new ProfileItemClickAction(adapter);
    }

    @Override
    public void call(Object position, Object view) {
        adapter.handleItemClick((int) position, (View) view);
    }
}
