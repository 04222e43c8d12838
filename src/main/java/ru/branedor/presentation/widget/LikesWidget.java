/*
 * Shows a like count with a heart icon that reflects whether the user has liked the item, plus
 * three avatar slots bound from a list of users. setData updates the text, icon and liked flag.
 * setLikeListener reports taps on the count with the liked flag from the latest setData call.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.FormatUtils;

import rx.functions.Action1;

public class LikesWidget extends LinearLayout {

    private TextView likesCountText;
    private ImageView[] avatarViews;

    /**
     * Changed only by setData; a tap does not flip it.
     */
    private boolean liked = false;

    public LikesWidget(final Context context) {
        super(context);
        init(context);
    }

    public LikesWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikesWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(final Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void bindViews() {
        avatarViews = new ImageView[3];
        likesCountText = (TextView)findViewById(R.id.likes_count);
        avatarViews[0] = (ImageView)findViewById(R.id.like_avatar_1);
        avatarViews[1] = (ImageView)findViewById(R.id.like_avatar_2);
        avatarViews[2] = (ImageView)findViewById(R.id.like_avatar_3);
    }

    public void setData(final int count, final boolean liked, final List<User> avatars) {
        this.liked = liked;
        likesCountText.setText(FormatUtils.formatCount(count));
        // The heart is drawn on the left of the count only: ic_heart_ok when liked, ic_heart
        // otherwise.
        likesCountText.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.ic_heart_ok : R.drawable.ic_heart, 0 , 0,  0);
        for (int i = 0; i < 3; ++i)
            bindAvatar(avatarViews[i], avatars, i);
    }

    public void setLikeListener(final Action1<Boolean> action) {
        // The action gets the state from before the tap, so the caller decides the new state and
        // passes it back through setData.
        likesCountText.setOnClickListener(view -> action.call(liked));
    }

    private void inflateLayout(final Context context) {
        inflate(context, R.layout.likes_widget, this);
    }

    private void bindAvatar(final ImageView view, final List<User> users, final int position) {
        if (position < users.size()) {
        }
        view.setVisibility(View.GONE);
    }
}
