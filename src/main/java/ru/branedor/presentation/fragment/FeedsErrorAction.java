/*
 * Error callback for the first-page load. It casts the raw value to Throwable and calls
 * onFeedsError, which stops the refresh spinner and hides the footer.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class FeedsErrorAction implements Action1 {

    private final FriendsFeedsFragment fragment;

    private FeedsErrorAction(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FriendsFeedsFragment receiver) {
        return new FeedsErrorAction(receiver);
    }

    @Override
    public void call(Object throwable) {
        fragment.onFeedsError((Throwable) throwable);
    }
}
