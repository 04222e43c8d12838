/*
 * Lets MyFeedsFragment's onLoadMoreSuccess be given to an Rx subscribe call as a success action.
 * The private constructor leaves create as the only way to build one, binding a single fragment,
 * and each response is forwarded unchanged.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.feed.response.NotificationsResponse;

import rx.functions.Action1;

/**
 * An Rx subscriber callback that hands a notifications page response to
 * MyFeedsFragment.onLoadMoreSuccess.
 */
final class NotificationsLoadAction implements Action1<NotificationsResponse> {
    private final MyFeedsFragment fragment;

    private NotificationsLoadAction(MyFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<NotificationsResponse> create(MyFeedsFragment fragment) {
        return new NotificationsLoadAction(fragment);
    }

    @Override
    public void call(NotificationsResponse notificationsResponse) {
        fragment.onLoadMoreSuccess(notificationsResponse);
    }
}
