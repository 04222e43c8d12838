/*
 * Adapts AnswerNewQuestionFragment to an Rx error callback: create wraps one fragment, and each
 * Throwable it receives is passed unchanged to that fragment's onUploadError.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class ErrorForwardAction implements Action1<Throwable> {
    private final AnswerNewQuestionFragment handler;

    private ErrorForwardAction(AnswerNewQuestionFragment handler) {
        this.handler = handler;
    }

    public static Action1<Throwable> create(AnswerNewQuestionFragment handler) {
        return new ErrorForwardAction(handler);
    }

    @Override
    public void call(Throwable error) {
        handler.onUploadError(error);
    }
}
