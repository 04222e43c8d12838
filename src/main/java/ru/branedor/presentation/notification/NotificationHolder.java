/*
 * Base holder for notification rows that shades each row by its read flag on every bind.
 * Subclasses call applyReadState again after marking an item read, so the row changes immediately.
 */
package ru.branedor.presentation.notification;

import android.graphics.Color;
import android.view.View;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.Notification;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder.FeedItemListener;

public class NotificationHolder extends FeedViewHolder {
    public NotificationHolder(View view, FeedItemListener itemListener) {
        super(view, itemListener);
    }

    @Override
    public void bind(Feed feed, int position) {
        super.bind(feed, position);

        applyReadState((Notification) feed);
    }

    protected void applyReadState(Notification notification) {
        if (notification.isRead()) {
            itemView.setBackgroundColor(Color.WHITE);
        } else {
            // Unread rows get an opaque light grey. Both branches set a color, so a recycled row
            // never keeps the other state's background.
            itemView.setBackgroundColor(0xFFF0F0F0);
        }
    }
}
