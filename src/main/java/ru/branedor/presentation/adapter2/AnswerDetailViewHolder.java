/*
 * Binds one Question to a row that shows the sender, the question text, the recipient's answer
 * with an optional image, the like count and up to five liker avatars. The constructor finds all
 * views once and gives six of them small listener objects that call back into this holder, which
 * then hands a fixed view to the caller's callback. bind must run for every reuse, because it
 * overwrites the text, visibility and icons left by the previous question. Sender and recipient
 * rendering goes through AnswerHolder's static helpers.
 */
package ru.branedor.presentation.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.util.AvatarImageLoader;

import rx.functions.Action1;

/**
 * Row for one answered question. Every tap goes to the single Action1<View> callback, which tells
 * targets apart only by the view it receives.
 */
public class AnswerDetailViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * Never set anywhere else in this class, so while it stays false every like avatar stays
     * hidden.
     */
    private static boolean likesEnabled = false;

    private ImageView fromAvatar;
    private ImageView toAvatar;

    private TextView fromName;
    private TextView toName;

    private TextView fromText;
    private TextView toText;
    private TextView toDate;
    private TextView likesCount;

    /**
     * Shows the answer's media image, and is GONE when the question has no media.
     */
    private ImageView toImage;
    /**
     * Five fixed liker slots, which bindLikeIcon fills from list indices 0 to 4.
     */
    private ImageView fromLike1;
    private ImageView fromLike2;
    private ImageView fromLike3;
    private ImageView fromLike4;
    private ImageView fromLike5;

    /**
     * Written at the start of every bind, and set to null by bind(null).
     */
    private Question question;

    /**
     * Each listener keeps this holder and the callback. The view passed to onClick is ignored; the
     * holder's own field is reported.
     */
    public AnswerDetailViewHolder(View view, Action1<View> callback) {
        super(view);
        fromAvatar = (ImageView) view.findViewById(R.id.detail_answer_from_avatar);
        toAvatar = (ImageView) view.findViewById(R.id.detail_answer_to_avatar);

        fromName = (TextView) view.findViewById(R.id.detail_answer_from_name);
        toName = (TextView) view.findViewById(R.id.detail_answer_to_name);
        fromText = (TextView) view.findViewById(R.id.detail_answer_from_text);
        toText = (TextView) view.findViewById(R.id.detail_answer_to_text);
        toDate = (TextView) view.findViewById(R.id.detail_answer_to_date);
        likesCount = (TextView) view.findViewById(R.id.detail_answer_from_likes);

        toImage = (ImageView) view.findViewById(R.id.detail_answer_to_image);

        fromLike1 = (ImageView) view.findViewById(R.id.detail_answer_from_like_1);
        fromLike2 = (ImageView) view.findViewById(R.id.detail_answer_from_like_2);
        fromLike3 = (ImageView) view.findViewById(R.id.detail_answer_from_like_3);
        fromLike4 = (ImageView) view.findViewById(R.id.detail_answer_from_like_4);
        fromLike5 = (ImageView) view.findViewById(R.id.detail_answer_from_like_5);

        // These listeners are attached once here. Because they report this holder's own fields,
        // they stay correct across rebinding without being reset.
        fromAvatar.setOnClickListener(FromAvatarClickListener.create(this, callback));
        fromName.setOnClickListener(FromNameClickListener.create(this, callback));
        toAvatar.setOnClickListener(ToAvatarClickListener.create(this, callback));
        toName.setOnClickListener(ToNameClickListener.create(this, callback));
        toImage.setOnClickListener(ToImageClickListener.create(this, callback));
        likesCount.setOnClickListener(LikesClickListener.create(this, callback));
    }

    final void onFromAvatarClick(Action1 callback, View view) {
        callback.call(fromAvatar);
    }

    /**
     * Reports the avatar view, so tapping the sender's name looks the same to the callback as
     * tapping the avatar.
     */
    final void onFromNameClick(Action1 callback, View view) {
        callback.call(fromAvatar);
    }

    final void onToAvatarClick(Action1 callback, View view) {
        callback.call(toAvatar);
    }

    /**
     * Reports toAvatar, so the recipient's name and avatar give the same callback argument.
     */
    final void onToNameClick(Action1 callback, View view) {
        callback.call(toAvatar);
    }

    /**
     * Reports toImage, so the callback can tell an image tap apart from the avatar and name taps.
     */
    final void onToImageClick(Action1 action, View view) {
        action.call(toImage);
    }

    /**
     * Reports likesCount, the text view that also carries the heart icon.
     */
    void onLikesClick(Action1 action, View view) {
        action.call(likesCount);
    }

    /**
     * Rebinds every view, because a recycled holder still shows the previous question. needResize
     * is not read here.
     */
    public void bind(Question data, boolean needResize) {
        question = data;
        // A null question clears only the field and returns. The views keep whatever was bound
        // before.
        if (question == null) {
            return;
        }
        if (question.getFrom() != null) {
            // The final flag is false for the sender and true for the recipient below; its effect
            // lies inside AnswerHolder.bindUser.
            AnswerHolder.bindUser(fromAvatar, fromName, question.getFrom().getFullname(), question.getFrom(), false);
        } else {
            // A null sender is shown in the anonymous form by AnswerHolder.bindAnonymous instead.
            AnswerHolder.bindAnonymous(fromAvatar, fromName);
        }

        // Made visible again on each bind, so a recycled row never keeps fromText hidden.
        fromText.setVisibility(View.VISIBLE);

        // The count is shown as given and is independent of how many liker slots appear.
        likesCount.setText(String.valueOf(question.getLikeCount()));
        // The heart icon follows isLiked and sits left of the count. The three zeros mean no top,
        // right or bottom drawable.
        int likeResource = question.isLiked() ? R.drawable.detail_answer_like_on : R.drawable.detail_answer_like_off;
        likesCount.setCompoundDrawablesWithIntrinsicBounds(likeResource, 0, 0, 0);

        fromText.setText(question.getQuestion());
        toDate.setText(question.getFormattedTime());

        // Shown again on each bind, since an image-only answer hides it below.
        toText.setVisibility(View.VISIBLE);
        toText.setText(question.getAnswer());

        if (question.getTo() != null) {
            AnswerHolder.bindUser(toAvatar, toName, question.getTo().getFullname(), question.getTo(), true);
        }

        // Slots 0 to 4 show at most the first five likers. Extra likers are not shown, and missing
        // ones hide their slot.
        bindLikeIcon(fromLike1, question.getLikes(), 0);
        bindLikeIcon(fromLike2, question.getLikes(), 1);
        bindLikeIcon(fromLike3, question.getLikes(), 2);
        bindLikeIcon(fromLike4, question.getLikes(), 3);
        bindLikeIcon(fromLike5, question.getLikes(), 4);

        if (question.getMedia() != null) {
            toImage.setVisibility(View.VISIBLE);
            // An answer that is exactly "[pic]" gets its text cleared and hidden, so only the
            // image shows.
            if(question.getAnswer().equals("[pic]")){
                toText.setText("");
                toText.setVisibility(View.GONE);
            }
            AvatarImageLoader.loadImage(toImage, question.getMedia().getImageBig());
        } else {
            toImage.setVisibility(View.GONE);
        }
    }

    /**
     * number is a zero-based index into likes. For example, with 3 likers slots 0 to 2 can show,
     * and slots 3 and 4 are hidden.
     */
    private void bindLikeIcon(ImageView view, List<User> likes, int number) {
        // Shows the slot only when the flag is on and the list has an entry at that index. Null
        // and short lists hide it.
        if ((likes != null && number < likes.size()) && likesEnabled) {
            view.setVisibility(View.VISIBLE);
            AvatarImageLoader.loadAvatar(view, likes.get(number).getPhotoBig(), likes.get(number).getSex());
            // Each visible slot gets a new listener holding the list and the index, which replaces
            // the one from an earlier bind.
            view.setOnClickListener(LikeUserClickListener.create(likes, number));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the element to User, so the list must hold User objects. position must be in range.
     */
    static void openUserProfile(List likes, int position, View view) {
        // The view is used only for its Context, and the profile is opened by the liker's
        // username.
        ProfileActivity.start(view.getContext(), ((User) likes.get(position)).getUsername());
    }
}
