/*
 * Lets MyFeedsFragment's onRefreshSuccess be given to an Rx subscribe call as a success action.
 * Instances come only from create because the constructor is private; each one holds a single
 * fragment and passes every response to it unchanged.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.feed.response.NotificationsResponse;

import rx.functions.Action1;

/**
 * An Rx subscriber callback that hands the loaded notifications response to
 * MyFeedsFragment.onRefreshSuccess.
 */
final class NotificationsResponseAction implements Action1<NotificationsResponse> {
    private final MyFeedsFragment fragment;

    private NotificationsResponseAction(MyFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<NotificationsResponse> create(MyFeedsFragment fragment) {
        return new NotificationsResponseAction(fragment);
    }

    @Override
    public void call(NotificationsResponse notificationsResponse) {
        fragment.onRefreshSuccess(notificationsResponse);
    }
}
