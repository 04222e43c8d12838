/*
 * Error callback for a load-more request. It casts the raw value to Throwable and calls
 * onMoreFeedsError, which only hides the footer, so the list and the offset stay unchanged.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class MoreFeedsErrorAction implements Action1 {

    private final FriendsFeedsFragment fragment;

    private MoreFeedsErrorAction(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FriendsFeedsFragment receiver) {
        return new MoreFeedsErrorAction(receiver);
    }

    @Override
    public void call(Object throwable) {
        fragment.onMoreFeedsError((Throwable) throwable);
    }
}
