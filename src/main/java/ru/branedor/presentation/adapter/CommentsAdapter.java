/*
 * Shows a question header, its comments and a progress footer in one RecyclerView, and sends
 * clicks on the header or on a comment to a single callback. Adapter positions map to the list as
 * the header at 0, comment i at i + 1 and the footer last, so every index conversion adds or
 * subtracts one. Replacing the whole list removes the old rows at once and inserts the new list
 * after a short delay on the Handler. Each insert or removal then blocks further removals until a
 * delayed full refresh runs. The constructor also installs the item animator and layout manager on
 * the given RecyclerView.
 */
package ru.branedor.presentation.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Comment;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.adapter2.AnswerHolder;
import ru.branedor.presentation.adapter2.AnswerDetailViewHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

import rx.functions.Action2;
import rx.functions.Action3;

public class CommentsAdapter extends RecyclerView.Adapter {

    /**
     * Called with the comment index (or -1 for the header), the clicked view, and the comment
     * (null for the header).
     */
    private final Action3<Integer, View, Comment> commentAction;

    /**
     * Redraws everything because the header binds from this question; the comment list is left
     * untouched.
     */
    public void setQuestion(Question question) {
        this.question = question;
        notifyDataSetChanged();
    }

    /**
     * The value 1 of ITEM_TYPE_COMMENT also serves as the first comment position in setComments
     * and addComments.
     */
    private final static int ITEM_TYPE_HEADER = 0;
    private final static int ITEM_TYPE_COMMENT = 1;
    private final static int ITEM_TYPE_FOOTER = 2;

    private List<Comment> comments;
    private Question question;

    /**
     * Starts true, so the footer shows its spinner until setLoadingMore(false); changing it does
     * not notify, so the footer only picks it up on its next bind.
     */
    private boolean loadingMore = true;

    /**
     * Cleared by scheduleUnlock and set again by onUnlock; while it is false, removeComment does
     * nothing.
     */
    private boolean removeEnabled = true;
    private Handler handler;
    private Runnable pendingAdd;

    public CommentsAdapter(RecyclerView recyclerView, Action3<Integer, View, Comment> action) {
        this.commentAction = action;
        comments = new ArrayList<>();
        // A Handler built without a Looper argument uses the calling thread's Looper, so the
        // adapter must be constructed on a thread that has one (normally the main thread); the
        // delayed adds and unlocks then run there.
        handler = new Handler();
        setupAnimator(recyclerView);
        setupLayoutManager(recyclerView);
    }

    private void setupAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(AnimatorFactory.createSlowAnimator());
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type gets the answer header holder, the comment type gets a
        // CommentViewHolder, and any other type gets the progress footer.
        return viewType == ITEM_TYPE_HEADER ? new AnswerDetailViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_answer_header, parent, false), view -> onHeaderClick(view))
                :
                viewType == ITEM_TYPE_COMMENT ? new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_item, parent, false),
                (integer, view) -> onCommentClick(integer, view)
                ) : new ProgressFooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_answer_footer, parent, false));
    }

    private void onHeaderClick(View view) {
        commentAction.call(-1, view, null);
    }

    /**
     * id is the comment index that CommentViewHolder.bind received, already one less than the
     * adapter position.
     */
    private void onCommentClick(Integer id, View view) {
        commentAction.call(id, view, comments.get(id));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; comment holders get position - 1, so adapter position 1
        // binds comments.get(0), and the header is told whether any comments exist.
        if (holder instanceof AnswerDetailViewHolder) {
            ((AnswerDetailViewHolder) holder).bind(question, comments.size() > 0);
        } else if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(comments.get(position - 1), position - 1);
        } else {
            ((ProgressFooterViewHolder) holder).setLoading(loadingMore);
        }
    }

    @Override
    public int getItemCount() {
        // With no comments only the header is shown, without a footer; otherwise the header and
        // footer wrap the list, e.g. 3 comments give 5 items with the footer at position 4.
        return comments.size() != 0 ? comments.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with a count of 1 the single row is the header, not the
        // footer.
        return position == 0 ? ITEM_TYPE_HEADER :
                (position == getItemCount() - 1 ? ITEM_TYPE_FOOTER : ITEM_TYPE_COMMENT);
    }

    public void setComments(List<Comment> comments) {
        int size = this.comments.size();
        this.comments.clear();
        // Removes the old comments plus the footer, starting at position 1, e.g. 3 old comments
        // clear positions 1 to 4 and leave only the header.
        notifyItemRangeRemoved(ITEM_TYPE_COMMENT, size + 1);
        // The new list is added 150 ms later. A second call inside that window drops the first
        // call's pending list, so only the latest one is added.
        handler.removeCallbacks(pendingAdd);
        pendingAdd = () -> addComments(comments);
        handler.postDelayed(pendingAdd, 150);
    }

    private void addComments(List<Comment> comments) {
        this.comments.addAll(comments);
        // Inserts the comments plus the footer from position 1; because setComments cleared the
        // list, the count is normally the new list's size plus one.
        notifyItemRangeInserted(ITEM_TYPE_COMMENT, this.comments.size() + 1);
        scheduleUnlock();
    }

    public void addComment(Comment comment) {
        this.comments.add(comment);
        // After the add, the new comment sits at index size - 1, which is adapter position size,
        // e.g. the third comment goes to position 3.
        notifyItemInserted(comments.size());
        scheduleUnlock();
    }

    public Question getQuestion() {
        return question;
    }

    public void removeComment(Comment comment) {
        if (removeEnabled) {
            // The index is taken before removal so that index + 1 still names the adapter row
            // being removed.
            int position = comments.indexOf(comment);
            comments.remove(comment);
            // When the last comment goes, the rows collapse from header, comment and footer to the
            // header alone; that change is left to the full refresh in onUnlock rather than a
            // single-row removal.
            if (comments.size() != 0) {
                notifyItemRemoved(position + 1);
            }
            scheduleUnlock();
        }
    }

    // Removal stays disabled until the delayed full refresh has run
    private void scheduleUnlock() {
        removeEnabled = false;
        // Each call posts its own callback without cancelling earlier ones, so removal comes back
        // when the oldest pending callback runs.
        handler.postDelayed(() -> onUnlock(), 900);
    }

    void onUnlock() {
        // The full refresh also rebinds the footer with the current loadingMore and the header
        // with the current comment count.
        notifyDataSetChanged();
        removeEnabled = true;
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView messageView;
        private View removeView;

        /**
         * Holds the comment index set by bind, not the adapter position; click callbacks report
         * this value.
         */
        private int position;

        public CommentViewHolder(View itemView, Action2<Integer, View> detailAction) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.comment_avatar);
            nameView = (TextView) itemView.findViewById(R.id.comment_name);
            dateView = (TextView) itemView.findViewById(R.id.comment_date);
            messageView = (TextView) itemView.findViewById(R.id.comment_text);
            removeView = itemView.findViewById(R.id.comment_remove);
            // Avatar and name clicks both report avatarView, while a remove click reports
            // removeView, so the receiver tells the remove action apart by the view it gets.
            avatarView.setOnClickListener(view -> onAvatarClick(detailAction, view) );
            nameView.setOnClickListener(view -> onNameClick(detailAction, view));
            removeView.setOnClickListener(view -> onRemoveClick(detailAction, view));
        }

        final void onAvatarClick(Action2 action, View view) {
            action.call(position, avatarView);
        }

        final void onNameClick(Action2 action, View view) {
            action.call(position, avatarView);
        }

        private void onRemoveClick(Action2 action, View view) {
            action.call(position, removeView);
        }

        public void bind(Comment comment, int position) {
            this.position = position;
            User user = comment.getFrom();
            // A comment with no sender is drawn as anonymous.
            if (user != null) {
                AnswerHolder.bindUser(avatarView, nameView, user.getFullname(), user, false);
            } else {
                AnswerHolder.bindAnonymous(avatarView, nameView);
            }
            dateView.setText(FormatUtils.formatRelativeDate(itemView.getContext(), comment.getTime()));
            messageView.setText(comment.getComment());
            // Set on every bind, in both directions, because holders are recycled between
            // comments.
            removeView.setVisibility(comment.isRemovable() ? View.VISIBLE : View.GONE);
        }
    }

    private static class ProgressFooterViewHolder extends RecyclerView.ViewHolder {
        private View progressView;
        public ProgressFooterViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.detail_answer_footer_progress);
        }

        public void setLoading(boolean loading) {
            // INVISIBLE rather than GONE keeps the footer's height while the spinner is hidden.
            progressView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
