/*
 * Rx error callback bound to one MyFeedsFragment through create; every Throwable it receives is
 * passed unchanged to that fragment's onLoadError.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class NotificationsErrorAction implements Action1<Throwable> {
    private final MyFeedsFragment fragment;

    private NotificationsErrorAction(MyFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<Throwable> create(MyFeedsFragment fragment) {
        return new NotificationsErrorAction(fragment);
    }

    @Override
    public void call(Throwable throwable) {
        fragment.onLoadError(throwable);
    }
}
