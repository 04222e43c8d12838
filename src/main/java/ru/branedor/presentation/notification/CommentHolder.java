/*
 * Displays a comment notification. bind stores the NotificationComment and shows the text of the
 * commented question. The gender-specific title methods pick a title based on who commented on
 * whose question. A click reports the comment and its position to the CommentClickCallback, then
 * marks the comment read and repaints the row.
 */
package ru.branedor.presentation.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.NotificationComment;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder.FeedItemListener;
import ru.branedor.user.CurrentUserHelper;

public class CommentHolder extends NotificationHolder {

    private TextView contentText;
    private NotificationComment comment;

    public interface CommentClickCallback {
        void onCommentClick(NotificationComment comment, int position);
    }

    public static CommentHolder create(ViewGroup parent, FeedItemListener itemListener, CommentClickCallback clickCallback) {
        return new CommentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_comment_list_item, parent, false), itemListener, clickCallback);
    }

    public CommentHolder(View view, FeedItemListener itemListener, CommentClickCallback clickCallback) {
        super(view, itemListener);

        contentText = (TextView)view.findViewById(R.id.feed_content);

        view.setOnClickListener(CommentClickListener.create(this, clickCallback));

        typeIconView.setImageResource(R.drawable.ic_comment);
    }

    void handleClick(CommentClickCallback clickCallback, View view) {
        // The callback runs before setRead, so it sees the read flag as it was when the row was
        // clicked.
        clickCallback.onCommentClick(comment, position);
        comment.setRead(true);
        applyReadState(comment);
    }

    @Override
    public void bind(Feed feed, int position) {
        // Assigned before super.bind because showFemaleTitle and showMaleTitle read comment.
        // FollowHolder, GiftHolder and LikeHolder assign afterwards, since their titles ignore the
        // item.
        comment = (NotificationComment) feed;
        super.bind(feed, position);

        contentText.setText(comment.getQuestion().getQuestion());
    }

    @Override
    protected void showFemaleTitle() {
        // A comment without a user gives an empty sender name, so the comparison below does not
        // dereference null.
        String senderName = comment.getUser() != null? comment.getUser().getUsername() : "";
        String receiverName = comment.getQuestion().getTo().getUsername();

        // Three cases. If the recipient commented on their own question, the self title is used.
        // If someone else commented on the current user's question, the your title is used.
        // Otherwise a generic title is shown and the recipient is bound as source. For example,
        // sender ann, receiver bob and current user bob give the your title.
        if (senderName.equals(receiverName)) {
            titleView.setText(R.string.notification_comment_self_f_title);
        } else {
            if (CurrentUserHelper.isCurrentUser(receiverName)) {
                titleView.setText(R.string.notification_comment_your_f_title);
            } else {
                titleView.setText(R.string.notification_comment_f_title);
                bindSource(comment.getQuestion().getTo());
            }
        }
    }

    @Override
    protected void showMaleTitle() {
        String senderName = comment.getUser() != null? comment.getUser().getUsername() : "";
        String receiverName = comment.getQuestion().getTo().getUsername();

        // Same three cases as showFemaleTitle, using the male strings.
        if (senderName.equals(receiverName)) {
            titleView.setText(R.string.notification_comment_self_m_title);
        } else {
            if (CurrentUserHelper.isCurrentUser(receiverName)) {
                titleView.setText(R.string.notification_comment_your_m_title);
            } else {
                titleView.setText(R.string.notification_comment_m_title);
                bindSource(comment.getQuestion().getTo());
            }
        }
    }

}
