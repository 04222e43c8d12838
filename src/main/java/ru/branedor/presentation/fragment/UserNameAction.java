package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Casts each emitted value to String before calling submitAnswer; any other type throws
 * ClassCastException.
 */
final class UserNameAction implements Action1 {

    private final AnswerNewQuestionFragment fragment;

    private UserNameAction(AnswerNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(AnswerNewQuestionFragment fragment) {
        return new UserNameAction(fragment);
    }

    @Override
    public void call(Object obj) {
        fragment.submitAnswer((String) obj);
    }
}
