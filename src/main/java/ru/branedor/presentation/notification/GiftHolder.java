/*
 * Shows a gift notification. bind stores the NotificationGift and loads its picture into giftImage
 * through AvatarImageLoader, and the title is a fixed string per gender. A click passes through
 * handleClick to markReadAndNotify. That method reports the notification and position to the
 * GiftClickCallback before marking it read and repainting the row.
 */
package ru.branedor.presentation.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.NotificationGift;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder.FeedItemListener;
import ru.branedor.presentation.util.AvatarImageLoader;

public class GiftHolder extends NotificationHolder {
    private ImageView giftImage;

    private NotificationGift notification;

    public interface GiftClickCallback {
        void onGiftClick(NotificationGift notification, int position);
    }

    public static GiftHolder create(ViewGroup parent, FeedItemListener itemListener, GiftClickCallback clickCallback) {
        return new GiftHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_gift_list_item, parent, false), itemListener, clickCallback);
    }

    public GiftHolder(View view, FeedItemListener itemListener, GiftClickCallback clickCallback) {
        super(view, itemListener);

        giftImage = (ImageView)view.findViewById(R.id.feed_gift_image);

        view.setOnClickListener(GiftClickListener.create(this, clickCallback));

        typeIconView.setImageResource(R.drawable.ic_giftt_2);
    }

    void handleClick(GiftClickCallback clickCallback, View view) {
        markReadAndNotify(clickCallback);
    }

    private void markReadAndNotify(GiftClickCallback clickCallback) {
        // The callback sees the notification before it is marked read. applyReadState afterwards
        // repaints the row right away instead of waiting for a rebind.
        clickCallback.onGiftClick(notification, position);
        notification.setRead(true);
        applyReadState(notification);
    }

    @Override
    public void bind(Feed feed, int position) {
        super.bind(feed, position);
        notification = (NotificationGift) feed;

        // The image is reloaded on every bind, so a recycled row shows this notification's gift
        // and not the previous one.
        AvatarImageLoader.loadGift(giftImage, notification.getGift(), true);
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.notification_gift_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.notification_gift_m_title);
    }

}
