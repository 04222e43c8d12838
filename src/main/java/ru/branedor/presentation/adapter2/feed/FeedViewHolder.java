/*
 * Base holder for feed rows. The constructor finds the header views present in every feed layout
 * and sends avatar and name taps to FeedItemListener with the bound user and position. bind fills
 * in the author, a relative time and a title chosen by sex, calling the showMaleTitle or
 * showFemaleTitle hooks that subclasses override. bindSource is a helper that subclasses call to
 * show who a question or gift came from. Subclass binds call super.bind first, so position and
 * user are current before their own fields are set.
 */
package ru.branedor.presentation.adapter2.feed;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.User;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    protected TextView nameView;
    protected TextView titleView;
    protected ImageView avatarView;
    protected ImageView typeIconView;
    protected TextView timeView;
    protected TextView fromView;

    /**
     * Set by bind and read by the click handlers; both keep the values of the last item bound.
     */
    protected int position;
    protected User user;
    protected View itemView;

    public FeedViewHolder(View itemView, final FeedItemListener listener) {
        super(itemView);
        this.itemView = itemView;
        nameView = (TextView) itemView.findViewById(R.id.feed_name);
        titleView = (TextView) itemView.findViewById(R.id.feed_title);
        avatarView = (ImageView) itemView.findViewById(R.id.feed_avatar);
        typeIconView = (ImageView) itemView.findViewById(R.id.feed_type_image);
        timeView = (TextView) itemView.findViewById(R.id.feed_time);
        fromView = (TextView) itemView.findViewById(R.id.feed_title_from);

        // Avatar and name taps send the same user and position; for an anonymous item bindAuthor
        // makes these views non-clickable, so the listener is not called with a null user.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAvatarClick(listener, view);
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyNameClick(listener, view);
            }
        });
    }

    private void notifyAvatarClick(FeedItemListener listener, View v) {
        listener.onClick(user, position);
    }

    private void notifyNameClick(FeedItemListener listener, View v) {
        listener.onClick(user, position);
    }

    public void bind(Feed item, int position) {
        this.position = position;
        user = item.getUser();
        bindAuthor(item.getUser());
        bindTime(item.getTime());
        applyTitleForSex(item.getUser());
    }

    private void applyTitleForSex(User author) {
        // A null author and unknown sex both fall back to the male title; any other Sex value gets
        // the female title.
        if (author == null || author.getSex() == Sex.MALE || author.getSex() == Sex.UNKNOWN) {
            showMaleTitle();
        } else {
            showFemaleTitle();
        }
    }

    protected void bindSource(User author) {
        if (author == null) {
            fromView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.anon_user_nickname_color));
            fromView.setText(R.string.from_anonim);
        } else if (author.getUsername().equals("qa")) {
            fromView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.main_green));
            fromView.setText(R.string.question_day);
        } else {
            fromView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.user_nickname_color));
            fromView.setText(author.getUsername());
        }
    }

    /**
     * Empty hooks: a FeedViewHolder used directly leaves the title as inflated.
     */
    protected void showFemaleTitle() {

    }

    protected void showMaleTitle() {

    }

    private void bindAuthor(User user) {
        if (user == null) {
            nameView.setText(App.getAppContext().getString(R.string.anonim));
            nameView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.anon_user_nickname_color));
            avatarView.setImageResource(R.drawable.avatar_noavatar);
            // Anonymous rows turn off clicks on the avatar and the name, and the else branch turns
            // them back on because holders are rebound to other items.
            avatarView.setClickable(false);
            nameView.setClickable(false);
        } else {
            nameView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.user_nickname_color));
            nameView.setText(user.getAuthorName());
            AvatarImageLoader.setUserAvatar(avatarView, user);
            avatarView.setClickable(true);
            nameView.setClickable(true);
        }
    }

    private void bindTime(long time) {
        // The time is shown relative to now, formatted by FormatUtils with the application
        // context.
        timeView.setText(FormatUtils.formatRelativeDate(App.getAppContext(), time));
    }

    public interface FeedItemListener {
        void onClick(User user, int position);
    }
}
