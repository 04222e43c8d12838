package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.AnswerResponse;

import rx.functions.Action1;

final class AnswerResponseAction implements Action1 {

    private final AnswerDetailFragment owner;

    private AnswerResponseAction(final AnswerDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final AnswerDetailFragment owner) {
        return new AnswerResponseAction(owner);
    }

    @Override
    public void call(final Object response) {
        // Casts the emitted value to AnswerResponse for onAnswerLoaded. Any other type throws
        // ClassCastException here, before the fragment sees it.
        owner.onAnswerLoaded((AnswerResponse) response);
    }

}
