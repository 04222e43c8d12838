/*
 * Raw Rx Action1 that delivers each emitted answer text to AnswerNewQuestionFragment.submitAnswer.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Casts each emitted value to String before calling submitAnswer; any other type throws
 * ClassCastException.
 */
final class SubmitAnswerAction implements Action1 {

    private final AnswerNewQuestionFragment fragment;

    private SubmitAnswerAction(AnswerNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(AnswerNewQuestionFragment fragment) {
        return new SubmitAnswerAction(fragment);
    }

    @Override
    public void call(Object answer) {
        // A null item passes the cast, so submitAnswer can receive null. An empty string is passed
        // on as it is.
        fragment.submitAnswer((String) answer);
    }
}
