/*
 * Binds one answered question to a list row. The constructor looks up the row's views once and
 * sends every like, click and long press to a single callback as a (position, view) pair. bind
 * fills the views from a Question and records the row position. The callback tells sources apart
 * only by the view it receives, which is why a name click is sent as the avatar and a long press
 * as the name view.
 */
package ru.branedor.presentation.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.widget.LikesWidget;

import rx.functions.Action2;

public class AnswerViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView subtitleView;
    private TextView titleView;
    private TextView textView;
    private ImageView avatarView;
    private LikesWidget likesWidget;
    private TextView commentsView;
    private TextView timeView;
    private ImageView imageView;
    /**
     * Position of the last bound item, passed to every callback; it stays 0 until bind is first
     * called.
     */
    private int position;

    public static AnswerViewHolder create(ViewGroup owner, Action2<Integer, View> action) {
        // The row is inflated without attaching it to the parent, because RecyclerView adds rows
        // itself.
        return new AnswerViewHolder(
            LayoutInflater.from(owner.getContext()).inflate(R.layout.user_answers_layout, owner, false), action);
    }

    public AnswerViewHolder(View v, Action2<Integer, View> action) {
        super(v);
        nameView = (TextView) v.findViewById(R.id.answers_name);
        subtitleView = (TextView) v.findViewById(R.id.answers_name_subtitle);
        titleView = (TextView) v.findViewById(R.id.answers_title);
        textView = (TextView) v.findViewById(R.id.answers_text);
        avatarView = (ImageView) v.findViewById(R.id.answers_avatar);
        likesWidget = (LikesWidget) v.findViewById(R.id.answers_likes);
        commentsView = (TextView) v.findViewById(R.id.answers_comments);
        timeView = (TextView) v.findViewById(R.id.answers_time);
        imageView = (ImageView) v.findViewById(R.id.answers_image);
        // Each lambda reads position when it fires, not when it is set, so callbacks stay correct
        // after the holder is rebound to another item.
        likesWidget.setLikeListener(o -> notifyLikeChanged(action, o));
        imageView.setOnClickListener(view -> notifyMediaClicked(action, view));
        avatarView.setOnClickListener(view -> notifyAvatarClicked(action, view));
        nameView.setOnClickListener(view -> notifyNameClicked(action, view));
        v.setOnClickListener(view -> notifyItemClicked(action, view));
        v.setOnLongClickListener(view -> notifyItemLongClicked(action, view));
    }

    /**
     * The new like state is dropped; the callback gets the likes widget as the view, so the
     * receiver learns only that a like changed.
     */
    private void notifyLikeChanged(Action2 action, Boolean liked) {
        action.call(position,likesWidget);
    }

    final void notifyMediaClicked(Action2 action, View view) {
        action.call(position, view);
    }

    final void notifyAvatarClicked(Action2 action, View view) {
        action.call(position, view);
    }

    // A click on the name is reported as a click on the avatar
    final void notifyNameClicked(Action2 action, View view) {
        action.call(position, avatarView);
    }

    final void notifyItemClicked(Action2 action, View view) {
        action.call(position, view);
    }

    /**
     * The long press is reported with the name view as its source, and returning true consumes it.
     */
    private boolean notifyItemLongClicked(Action2 action, View view) {
        action.call(position, nameView);
        return true;
    }

    public void bind(Question q, int position) {
        this.position = position;
        User user = q.getTo();

        // The user returned by getTo decides the avatar, name and hint; with no user the row shows
        // the anonymous form and the male hint.
        if(user!=null) {
            AnswerHolder.bindUser(avatarView, nameView, user.getAuthorName(), user, false);
            subtitleView.setText(user.getSex() == Sex.FEMALE ? R.string.answer_hint_female : R.string.answer_hint_male);
        } else {
            AnswerHolder.bindAnonymous(avatarView, nameView);
            subtitleView.setText(R.string.answer_hint_male);
        }

        timeView.setText(q.getFormattedTime());
        // Visibility is reset on every bind because a recycled row may have hidden the text for an
        // earlier picture-only answer.
        textView.setVisibility(View.VISIBLE);

        textView.setText(q.getAnswer());

        titleView.setText(q.getQuestion());
        commentsView.setText(FormatUtils.formatCount(q.getCommentCount()));
        likesWidget.setData(q.getLikeCount(), q.isLiked(), q.getLikes());
        if (q.getMedia() != null) {
            imageView.setVisibility(View.VISIBLE);

            // When media is present and the answer is exactly "[pic]", only the picture is shown;
            // getAnswer must not be null here.
            if (q.getAnswer().equals("[pic]")) {
                textView.setText("");

                textView.setVisibility(View.GONE);
            }

            AvatarImageLoader.loadImage(imageView, q.getMedia().getImageBig());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
