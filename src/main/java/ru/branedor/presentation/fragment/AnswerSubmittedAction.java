/*
 * Bridges an Rx success callback to AnswerNewQuestionFragment without an anonymous class, holding
 * the fragment passed to create.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.base.response.BaseResponse;

import rx.functions.Action1;

/**
 * Success callback for AnswerNewQuestionFragment. The payload must be a BaseResponse, which is
 * passed to onAnswerSubmitted.
 */
final class AnswerSubmittedAction implements Action1
{
    private final AnswerNewQuestionFragment owner;

    private AnswerSubmittedAction(AnswerNewQuestionFragment owner)
    {
        this.owner = owner;
    }

    public static Action1 create(AnswerNewQuestionFragment fragment)
    {
        return new AnswerSubmittedAction(fragment);
    }

    @Override
    public void call(Object response)
    {
        // Because Action1 is raw, nothing is checked at compile time. A value of another type
        // throws here, and null passes the cast unchanged.
        owner.onAnswerSubmitted((BaseResponse) response);
    }
}
