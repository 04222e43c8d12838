package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.notification.NotificationLike;
import ru.branedor.presentation.notification.LikeHolder;

/**
 * Sends like clicks from a notification holder to MyFeedsFragment.onLikeClicked, with the
 * item and its position unchanged.
 */
final class NotificationLikeHandler implements LikeHolder.LikeClickCallback {
    private final MyFeedsFragment fragment;

    private NotificationLikeHandler(MyFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static LikeHolder.LikeClickCallback create(MyFeedsFragment fragment) {
        return new NotificationLikeHandler(fragment);
    }

    @Override
    public void onLikeClick(NotificationLike item, int position) {
        fragment.onLikeClicked(item, position);
    }
}
