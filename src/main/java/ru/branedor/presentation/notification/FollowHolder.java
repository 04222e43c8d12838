/*
 * Shows a follow notification with a fixed title per gender. Unlike the comment, gift and like
 * holders it has no callback of its own. A click goes to the same FeedItemListener the base holder
 * receives, along with the base holder's user and position, and then the notification is marked
 * read and the row repainted.
 */
package ru.branedor.presentation.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.NotificationFollow;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder.FeedItemListener;

public class FollowHolder extends NotificationHolder {

    NotificationFollow notification;

    public static FollowHolder create(ViewGroup parent, FeedItemListener itemListener) {
        return new FollowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_follow_list_item, parent, false), itemListener);
    }

    public FollowHolder(View view, FeedItemListener itemListener) {
        super(view, itemListener);

        view.setOnClickListener(FollowClickListener.create(this, itemListener));

        typeIconView.setImageResource(R.drawable.ic_adduser);
    }

    void handleClick(FeedItemListener listener, View view) {
        listener.onClick(user, position);
        notification.setRead(true);
        applyReadState(notification);
    }

    @Override
    public void bind(Feed feed, int position) {
        super.bind(feed, position);
        // Assigned after super.bind. The title methods here do not read it, so the order does not
        // affect them.
        notification = (NotificationFollow) feed;
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.notification_follow_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.notification_follow_m_title);
    }

}
