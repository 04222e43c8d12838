/*
 * Shows a like notification together with the text of the liked question. bind stores the
 * NotificationLike after the base bind. A click reports the notification and its position to the
 * LikeClickCallback, then marks it read and repaints the row.
 */
package ru.branedor.presentation.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.NotificationLike;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder.FeedItemListener;

public class LikeHolder extends NotificationHolder {

    private TextView contentText;

    private NotificationLike notification;

    public interface LikeClickCallback {
        void onLikeClick(NotificationLike notification, int position);
    }

    public static LikeHolder create(ViewGroup parent, FeedItemListener itemListener, LikeClickCallback clickCallback) {
        return new LikeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_like_list_item, parent, false), itemListener, clickCallback);
    }

    public LikeHolder(View view, FeedItemListener itemListener, LikeClickCallback clickCallback) {
        super(view, itemListener);

        contentText = (TextView) view.findViewById(R.id.feed_content);

        view.setOnClickListener(LikeClickListener.create(this, clickCallback));

        typeIconView.setImageResource(R.drawable.ic_heart);
    }

    void handleClick(LikeClickCallback clickCallback, View view) {
        // The callback receives the notification while isRead still holds its value from before
        // the click.
        clickCallback.onLikeClick(notification, position);
        notification.setRead(true);
        applyReadState(notification);
    }

    @Override
    public void bind(Feed feed, int position) {
        super.bind(feed, position);
        notification = (NotificationLike) feed;

        // getQuestion must be non-null for every like notification. The text is replaced on each
        // bind, so recycled rows do not keep old content.
        contentText.setText(notification.getQuestion().getQuestion());
    }

    @Override
    protected void showFemaleTitle() {
        // Both genders get the same title string, so showMaleTitle does the same thing.
        titleView.setText(R.string.notification_like_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.notification_like_title);
    }

}
