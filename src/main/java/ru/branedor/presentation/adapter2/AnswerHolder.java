/*
 * Binds one question-and-answer item to an inflated list row and routes taps on the row back
 * through a single Action2 callback, as a pair of the bound position and a view. The static create
 * inflates the row, and the constructor looks up the child views and wires the listeners once.
 * bind then fills those views for each item and records the position that the callbacks report.
 * The static bindUser overloads set a name and an avatar for an author, falling back to an
 * anonymous look when the username is empty; they need no holder instance.
 */
package ru.branedor.presentation.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.widget.LikesWidget;

import rx.functions.Action2;

public class AnswerHolder extends SelectableViewHolder {
    private LikesWidget likesWidget;
    private ImageView avatarView;

    private TextView nameView;
    private TextView timeView;
    private TextView titleView;
    private TextView textView;
    private TextView commentsView;
    private ImageView imageView;
    private View divider;

    private final View removeView;
    /**
     * Adapter position of the bound item, set in bind and passed as the first argument of each
     * callback; it stays 0 until bind runs.
     */
    private int position;

    public static AnswerHolder create(ViewGroup parent, Action2<Integer, View> onAnswerClickListener, boolean canRemove) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself, while
        // passing the parent still lets the layout's params apply.
        final View result = inflater.inflate(R.layout.answers_list_item, parent, false);
        return new AnswerHolder(result, onAnswerClickListener, canRemove);
    }

    public AnswerHolder(View itemView, final Action2<Integer, View> action, boolean canRemove) {
        super(itemView);
        divider = itemView.findViewById(R.id.answers_divider);

        nameView = (TextView) itemView.findViewById(R.id.answers_name);
        titleView = (TextView) itemView.findViewById(R.id.answers_title);
        textView = (TextView) itemView.findViewById(R.id.answers_text);
        avatarView = (ImageView) itemView.findViewById(R.id.answers_avatar);

        likesWidget = (LikesWidget) itemView.findViewById(R.id.answers_likes);
        commentsView = (TextView) itemView.findViewById(R.id.answers_comments);

        timeView = (TextView) itemView.findViewById(R.id.answers_time);
        imageView = (ImageView) itemView.findViewById(R.id.answers_image);
        removeView = itemView.findViewById(R.id.profile_remove_answer);

        // When removal is allowed the remove button is shown and wired; otherwise it is GONE, so
        // it takes no space and gets no clicks.
        if (canRemove) {
            removeView.setVisibility(View.VISIBLE);
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemoveClick(action, view);
                }
            });
        } else {
            removeView.setVisibility(View.GONE);
        }

        // Each listener object gets this holder and the same action, so the receiver tells the
        // sources apart by the view argument that the methods below pass.
        likesWidget.setLikeListener(AnswerLikeAction.create(this, action));
        imageView.setOnClickListener(AnswerImageClickListener.create(this, action));
        avatarView.setOnClickListener(AnswerAvatarClickListener.create(this, action));
        nameView.setOnClickListener(AnswerNameClickListener.create(this, action));
        itemView.setOnClickListener(AnswerRowClickListener.create(this, action));
        itemView.setOnLongClickListener(AnswerLongClickListener.create(this, action));
    }

    final void onRemoveClick(Action2 action, View v) {
        removeAnswer(action);
    }

    /**
     * The like flag is ignored; the call carries only the position and likesWidget.
     */
    void notifyLikes(Action2 action, Boolean like) {
        action.call(position, likesWidget);
    }

    final void onNameClick(Action2 action, View v) {
        action.call(position, v);
    }

    final void onImageClick(Action2 action, View v) {
        action.call(position, v);
    }

    /**
     * Reports avatarView rather than the clicked view v, so the receiver can match the avatar by
     * identity.
     */
    final void onAvatarClick(Action2 action, View v) {
        action.call(position, avatarView);
    }

    final void onRootClick(Action2 action, View v) {
        action.call(position, v);
    }

    /**
     * Returns true, which as an onLongClick result marks the press handled; the reported view is
     * always nameView, whichever view was long-pressed.
     */
    boolean onNameLongClick(Action2 action, View v) {
        action.call(position, nameView);
        return true;
    }

    /**
     * The row is put into the selected state before the receiver is notified, so it is already
     * selected when the removal is handled.
     */
    private void removeAnswer(Action2<Integer, View> action) {
        setSelected(true);
        action.call(position, removeView);
    }

    public void bind(Question item, int position, boolean lastItem) {
        this.position = position;

        final Context context = itemView.getContext();
        final User author = item.getFrom();
        // A null author is shown as anonymous; canShowQa is false here, so the qa account always
        // gets its special title in this list.
        if (author != null) {
            bindUser(avatarView, nameView, author.getAuthorName(), author, false);
        } else {
            bindAnonymous(avatarView, nameView);
        }

        timeView.setText(item.getFormattedTime());
        // Visibility is reset first because this holder may earlier have been bound to a
        // picture-only answer that hid the text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(item.getAnswer());
        titleView.setText(item.getQuestion());
        commentsView.setText(FormatUtils.formatCount(item.getCommentCount()));
        likesWidget.setData(item.getLikeCount(), item.isLiked(), item.getLikes());

        if (item.getMedia() != null) {
            imageView.setVisibility(View.VISIBLE);
            // An answer whose text is exactly "[pic]" is treated as picture-only, so its text is
            // cleared and removed; the check runs only when media exists.
            if (item.getAnswer().equals("[pic]")) {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
            // Picasso loads the large image of the media asynchronously into imageView.
            Picasso.with(context).load(item.getMedia().getImageBig()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The last row hides its divider, so no line follows the final item.
        divider.setVisibility(lastItem ? View.GONE : View.VISIBLE);
    }

    public static void bindUser(ImageView avatarView,
                                TextView nameView,
                                String displayName,
                                String avatarUrl,
                                Sex sex,
                                String username,
                                boolean canShowQa) {

        final Context context = avatarView.getContext();
        // Branches are checked in order: an empty or null username gives the anonymous look, then
        // the qa username unless canShowQa is true, then a regular user; for example, username
        // "qa" with canShowQa true falls through to the last branch and shows displayName.
        if (TextUtils.isEmpty(username)) {
            nameView.setText(context.getString(R.string.anonim));
            nameView.setTextColor(ContextCompat.getColor(context, R.color.anon_user_nickname_color));
            avatarView.setImageResource(R.drawable.avatar_noavatar);
        } else if (username.equals("qa") && !canShowQa) {
            // the service's own "qa" account gets its own title and avatar
            nameView.setText(context.getString(R.string.profile_qa_title));
            nameView.setTextColor(ContextCompat.getColor(context, R.color.main_green));
            avatarView.setImageResource(R.drawable.avatar_sprashivay);
        } else {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.user_nickname_color));
            nameView.setText(displayName);
            // Without an avatar URL, the user gets a built-in default picked by sex instead of a
            // network load.
            if (!TextUtils.isEmpty(avatarUrl)) {
                AvatarImageLoader.loadAvatar(avatarView, avatarUrl, sex);
            } else {
                avatarView.setImageResource(AvatarImageLoader.getDefaultAvatarResForSex(sex));
            }
        }
    }

    public static void bindUser(ImageView avatarView,
                                TextView nameView,
                                String displayName,
                                User author,
                                boolean canShowQa) {
        // Unpacks the User into the full overload; author must be non-null because its getters are
        // called directly.
        bindUser(avatarView, nameView, displayName, author.getPhotoBig(), author.getSex(), author.getUsername(), canShowQa);
    }

    public static void bindAnonymous(ImageView avatarView, TextView nameView) {
        // The empty username sends bindUser down its anonymous branch, where the other empty
        // values are never read.
        bindUser(avatarView, nameView, "", "", Sex.UNKNOWN, "", false);
    }

}
