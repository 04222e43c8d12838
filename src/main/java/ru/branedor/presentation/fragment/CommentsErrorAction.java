/*
 * Lets an Rx error callback reach AnswerDetailFragment without an anonymous class. The fragment is
 * fixed when create is called and is kept for every later call.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Action1 that forwards each error it receives to the owning fragment's onCommentsError.
 */
final class CommentsErrorAction implements Action1 {

    private final AnswerDetailFragment owner;

    private CommentsErrorAction(final AnswerDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final AnswerDetailFragment owner) {
        return new CommentsErrorAction(owner);
    }

    @Override
    public void call(final Object error) {
        // Any emitted value that is not a Throwable fails at this cast with ClassCastException.
        owner.onCommentsError((Throwable) error);
    }

}
