/*
 * Routes a value from an Rx error callback to AnswerDetailFragment.onRefreshError. It holds the
 * fragment given to create, so the subscription does not need an anonymous class that captures the
 * fragment.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class AnswerErrorAction implements Action1 {

    /**
     * Set once in the constructor and used for every call.
     */
    private final AnswerDetailFragment owner;

    private AnswerErrorAction(final AnswerDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final AnswerDetailFragment owner) {
        return new AnswerErrorAction(owner);
    }

    @Override
    public void call(final Object error) {
        // Hands the upload error to onRefreshError. Values that are not Throwable throw
        // ClassCastException at this cast.
        owner.onRefreshError((Throwable) error);
    }

}
