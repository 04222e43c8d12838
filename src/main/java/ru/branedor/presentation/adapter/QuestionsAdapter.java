/*
 * Feeds a RecyclerView with questions followed by one progress footer, and sets up the list's
 * layout manager, item animator and end-of-list paging when constructed. Questions sit at their
 * own index, and an empty list shows no rows at all. While BalanceStorage reports at least 1000
 * new questions, position 0 is shown as a count header instead. Row clicks travel from the
 * listener classes to QuestionHolder, then QuestionClickAction, then handleItemClick. Replacing
 * the list removes rows at once and inserts the new ones 150 ms later.
 */
package ru.branedor.presentation.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.presentation.adapter2.AnswerHolder;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.SafeLinearLayoutManager;
import ru.branedor.user.ClipboardUtil;

import rx.functions.Action2;
import rx.functions.Action3;

public class QuestionsAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;

    private final Action3<Integer, View, Question> clickListener;

    private ArrayList<Question> questions = new ArrayList<>();
    private View footerView;
    /**
     * updateFooter applies this to every footer created or bound; nothing here changes it from
     * INVISIBLE, and setFooterVisible leaves it alone.
     */
    private int footerVisibility = View.INVISIBLE;
    /**
     * Null until setLoadMoreListener; the scroll listener calls it unchecked, so it must be set
     * before the list can reach its end.
     */
    private OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;
    /**
     * Null until setEmptyListener; removeQuestion calls it unchecked whenever the list ends up
     * empty.
     */
    private OnEmptyListener listener;
    /**
     * Tied to the constructing thread's Looper; every delayed insert and refresh runs there.
     */
    private Handler handler = new Handler();

    public QuestionsAdapter(Action3<Integer, View, Question> clickListener, RecyclerView recyclerView) {
        this.clickListener = clickListener;

        // The layout manager goes first because the scroll listener reads the field. The footer is
        // inflated early so setFooterVisible has a view before a footer row is bound.
        setupLayoutManager(recyclerView);
        addFooter(recyclerView);
        setupScrollListener(recyclerView);
        setupItemAnimator(recyclerView);
    }

    private void setupItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(AnimatorFactory.createSlowAnimator());
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Asks for more once the last row is on screen, unless every row fits on screen at
                // once. Example: 21 rows, first visible 15, 6 on screen: 15 + 6 = 21 ≥ 21 and 6 ≠
                // 21, so onLoadMore receives 20, the question count without the footer. This
                // repeats on each scroll event while true.
                if (visibleItemCount + firstVisibleItem >= totalItemCount &&
                        visibleItemCount != totalItemCount) {
                    loadMoreListener.onLoadMore(questions.size());
                }
            }

        });
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        layoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void addFooter(ViewGroup parent) {
        footerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_profile_footer, parent, false);
        updateFooter();
    }

    private void updateFooter() {
        footerView.setVisibility(footerVisibility);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            View questionView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.questions_list_item, parent, false);
            viewHolder = new QuestionHolder(questionView, QuestionClickAction.create(this));
        } else if (viewType == TYPE_FOOTER) {
            // A fresh footer per holder becomes footerView, so later visibility changes reach the
            // footer in the list.
            addFooter(parent);
            viewHolder = new ProgressViewHolder(footerView);
        } else {
            View questionView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_questions_header, parent, false);
            // The initial count is the list size; onBindViewHolder replaces it with
            // BalanceStorage's new-question count.
            viewHolder = new HeaderHolder(questionView);
            ((HeaderHolder) viewHolder).setCount(this.getQuestionCount());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionHolder) {
            ((QuestionHolder) holder).bind(questions.get(position), position);
        } else if (holder instanceof ProgressViewHolder) {
            // Repoints footerView at the bound, possibly recycled footer and reapplies
            // footerVisibility.
            footerView = holder.itemView;
            updateFooter();
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).setCount(BalanceStorage.getInstance().getNewQuestions());
        }
    }

    public Question getQuestion(int position) {
        return questions.get(position);
    }

    public int getQuestionCount() {
        return questions.size();
    }

    @Override
    public int getItemCount() {
        // An empty list has no footer either; otherwise 20 questions give 21 rows.
        if (questions.size() == 0) {
            return 0;
        } else {
            return questions.size() + 1;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // BalanceStorage is read on every call, so whether row 0 is the header can change between
        // layouts without any notify call here.
        if (position == 0 && BalanceStorage.getInstance().getNewQuestions() >= 1000) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Old rows go at once, and the new list is added 150 ms later through the handler on the
     * constructing thread. A second call within 150 ms drops what is still waiting from the first,
     * so only the latest list is added.
     */
    public void setQuestions(ArrayList<Question> questions) {
        // Example: 10 old questions remove 11 rows from 0; an empty list removes none.
        int oldSize = getItemCount();
        this.questions.clear();
        notifyItemRangeRemoved(0, oldSize); // questions and footer, if any
        // Also drops any ReloadFooterTask still waiting from removeQuestion.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(AppendQuestionsTask.create(this, questions), 150);
    }

    /**
     * Runs from AppendQuestionsTask after the list was emptied, so insertion starts at 0: 3
     * questions insert 4 rows.
     */
    void addQuestionsNow(ArrayList questions) {
        this.questions.addAll(questions);
        notifyItemRangeInserted(0, getItemCount()); // questions and footer, if any
    }

    /**
     * Immediate insert at the old end; with 20 questions, new rows start at 20 and the footer
     * moves after them.
     */
    public void appendQuestions(List<Question> questions) {
        int itemsCount = this.questions.size();
        this.questions.addAll(questions);
        notifyItemRangeInserted(itemsCount, questions.size()); // before the footer
    }

    public void setEmptyListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the current footerView, and GONE takes the footer out of the layout. A footer
     * created or rebound later receives footerVisibility again.
     */
    public void setFooterVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the first question with a matching id; there is no header offset, so index i is also
     * the row position.
     */
    public void removeQuestion(String id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId().equals(id)) {
                questions.remove(i);
                if (questions.size() != 0) {
                    notifyItemRemoved(i);
                } else {
                    notifyItemRangeRemoved(0, 2); // the last question and the footer
                }
                // Rebinding every row 500 ms later also refreshes each holder's stored position,
                // which click dispatch passes along.
                scheduleFooterUpdate();
                break;
            }
        }

        // Checked whether or not a match was found, so onEmpty also fires when the list was
        // already empty.
        if (questions.size() == 0) {
            listener.onEmpty();
        }
    }

    private void scheduleFooterUpdate() {
        handler.postDelayed(ReloadFooterTask.create(this), 500);
    }

    /**
     * position comes from the holder's last bind, so after removals it can point past the list.
     * The listed views are then skipped, while an unlisted view is still reported with a null
     * question.
     */
    void handleItemClick(int position, View view) {
        boolean validPosition = questions.size() > position;
        switch (view.getId()) {
            case R.id.questions_name:
                if (validPosition) {
                    clickListener.call(position, view, questions.get(position));
                }
                break;
            case R.id.questions_avatar:
                if (validPosition) {
                    if (questions.get(position).getFrom() != null) {
                        clickListener.call(position, view, questions.get(position));
                    }
                }
                break;
            case R.id.remove_questions:
                if (validPosition) {
                    clickListener.call(position, view, questions.get(position));
                }
                break;
            case R.id.questions_item:
                if (validPosition) {
                    clickListener.call(position, view, questions.get(position));
                }
                break;
            default:
                clickListener.call(position, view, null);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView headerTitle;

        public HeaderHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.container_for_header);
            headerTitle = (TextView) v.findViewById(R.id.new_questions_header);
        }

        /**
         * Renders the title resource followed by the count in grey; %,d groups digits by the
         * default locale, so 12345 shows as 12,345 in an English locale.
         */
        public void setCount(int count) {
            container.setVisibility(View.VISIBLE);
            headerTitle.setText(
                    Html.fromHtml(String.format("%s <font color=\"#a9a9a9\">%,d</font> ",
                            headerTitle.getContext().getString(R.string.title_header_new_questions_fragment), count)));
        }
    }

    /**
     * Keeps the position and text from its last bind. Clicks on the name, the avatar, the remove
     * icon or the whole row all pass that stored position and the clicked view to the adapter's
     * Action2.
     */
    public static class QuestionHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView avatarView;
        public View dividerView;
        public TextView textView;
        public ImageView removeView;

        private String questionText;
        private int position;

        public QuestionHolder(View questionView, Action2<Integer, View> clickListener) {
            super(questionView);
            nameView = (TextView) questionView.findViewById(R.id.questions_name);
            nameView.setOnClickListener(QuestionNameClickListener.create(this, clickListener));
            avatarView = (ImageView) questionView.findViewById(R.id.questions_avatar);
            avatarView.setOnClickListener(QuestionAvatarClickListener.create(this, clickListener));
            dividerView = questionView.findViewById(R.id.divider_view);
            textView = (TextView) questionView.findViewById(R.id.questions_text);
            removeView = (ImageView) questionView.findViewById(R.id.remove_questions);
            removeView.setOnClickListener(QuestionRemoveClickListener.create(this, clickListener));
            questionView.setOnClickListener(QuestionItemClickListener.create(this, clickListener));
            questionView.setOnLongClickListener(QuestionItemLongClickListener.create(this));
        }

        final void dispatchNameClick(Action2 clickListener, View v) {
            clickListener.call(position, v);
        }

        final void dispatchAvatarClick(Action2 clickListener, View v) {
            clickListener.call(position, v);
        }

        final void dispatchRemoveClick(Action2 clickListener, View v) {
            clickListener.call(position, v);
        }

        void dispatchItemClick(Action2 clickListener, View v) {
            clickListener.call(position, v);
        }

        /**
         * Returning true consumes the long press, so the row's ordinary click does not also fire.
         */
        boolean handleLongClick(View v) {
            copyQuestionText();
            return true;
        }


        /**
         * Stores the position used by click dispatch and the text used by the long-press copy; a
         * null sender shows the anonymous name and avatar.
         */
        public void bind(Question question, int position) {
            this.position = position;
            this.questionText = question.getQuestion();
            User from = question.getFrom();
            if (from != null) {
                AnswerHolder.bindUser(avatarView, nameView, from.getAuthorName(), from, false);
            } else {
                AnswerHolder.bindAnonymous(avatarView, nameView);
            }
            textView.setText(question.getQuestion());
        }

        private void copyQuestionText() {
            ClipboardUtil.copyAndShow(itemView, questionText, R.string
                    .question_text_copy_to_clipboard_toast);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int loadedItemsCount);
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

}
