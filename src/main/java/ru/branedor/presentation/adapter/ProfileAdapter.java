/*
 * Feeds a RecyclerView with one profile header row, the profile's questions and a trailing
 * progress footer, and in its constructor installs the list's layout manager, item animator and
 * scroll-based paging. Position 0 is the header, positions 1..n are questions at index position -
 * 1, and n + 1 is the footer, which exists only while questions is non-empty. Replacing content is
 * split into an immediate removal and an insert posted 150 ms later. That insert shares one
 * Handler with the delayed full refresh that follows removeQuestion. Row holders report clicks
 * back through handleItemClick, which resolves the question and calls clickListener.
 */
package ru.branedor.presentation.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.presentation.adapter2.AnswerHolder;
import ru.branedor.presentation.adapter2.ProfileViewHolder;
import ru.branedor.presentation.adapter2.MyProfileViewHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

import rx.functions.Action3;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final LoadMoreListener loadMoreListener;
    private final Action3<Integer, View, Question> clickListener;
    /**
     * Set in the constructor before the scroll listener is added; the listener reads it on every
     * scroll event.
     */
    private LinearLayoutManager layoutManager;

    private ArrayList<Question> questions = new ArrayList<>();
    private UserFull profile;

    /**
     * The footer view currently in the list; replaced whenever a footer holder is created or
     * bound.
     */
    private View footerView;
    /**
     * Wanted footer state, kept apart from the view so a footer created or rebound later is given
     * the same state by updateFooterVisibility.
     */
    private int footerVisibility = View.INVISIBLE;
    /**
     * Posts to the Looper of the thread that builds the adapter; the no-argument Handler
     * constructor throws on a thread without one.
     */
    private Handler handler;
    private boolean isOwnProfile;
    private final boolean withoutHeader;

    public ProfileAdapter(RecyclerView recyclerView, LoadMoreListener loadMoreListener, Action3<Integer, View, Question> clickListener, boolean isOwnProfile, boolean withoutHeader) {
        // The layout manager goes in first because the scroll listener reads that field. The
        // footer is inflated here so setFooterShown has a view to change before any footer row is
        // bound.
        setupLayoutManager(recyclerView);
        setupScrollListener(recyclerView);
        setupItemAnimator(recyclerView);
        addFooter(recyclerView);

        this.loadMoreListener = loadMoreListener;
        this.clickListener = clickListener;
        this.isOwnProfile = isOwnProfile;
        this.withoutHeader = withoutHeader;
        handler = new Handler();
    }

    /**
     * Inflates without attaching; parent only supplies the context and layout parameters.
     */
    private void addFooter(ViewGroup parent) {
        footerView = inflateView(parent, R.layout.my_profile_footer);
        updateFooterVisibility();
    }

    private void updateFooterVisibility() {
        footerView.setVisibility(footerVisibility);
    }

    private void setupItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(AnimatorFactory.createSlowAnimator());
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Requests more when fewer than two screens of rows remain from the first visible
                // one. Example: 20 rows, first visible 12, 5 on screen: 20 - 12 = 8 < 10, so
                // onLoadMore fires. It fires again on each scroll event while this holds, so the
                // listener sees repeated calls.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (totalItemCount - firstVisibleItem < visibleItemCount * 2) {
                    loadMoreListener.onLoadMore();
                }
            }

        });
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        layoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only MyProfileViewHolder receives withoutHeader; all three holder kinds route their
        // clicks back to handleItemClick.
        if (viewType == TYPE_HEADER) {
            if (isOwnProfile) {
                View view = inflateView(parent, R.layout.my_profile_header);
                viewHolder = new MyProfileViewHolder(view, ProfileHeaderClickAction.create(this), withoutHeader);
            } else {
                View v = inflateView(parent, R.layout.user_profile_header);
                viewHolder = new ProfileViewHolder(v, ProfileUserClickAction.create(this));
            }
        } else if (viewType == TYPE_ITEM) {
            viewHolder = AnswerHolder.create(parent, ProfileItemClickAction.create(this), isOwnProfile);
        } else {
            // A fresh footer is inflated per footer holder and becomes footerView, so
            // setFooterShown acts on the view actually in the list.
            addFooter(parent);
            viewHolder = new FooterHolder(footerView);
        }
        return viewHolder;
    }

    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyProfileViewHolder) {
            ((MyProfileViewHolder) holder).bind(profile);
        } else if (holder instanceof AnswerHolder) {
            // Rows are shifted one by the header. The last argument marks the final question: with
            // 3 questions, row 3 binds index 2 and is last because size 3 equals position 3.
            Question question = questions.get(position - 1);
            ((AnswerHolder) holder).bind(question, position - 1, questions.size() == position);
        } else if (holder instanceof ProfileViewHolder) {
            ((ProfileViewHolder) holder).bind(profile);
        } else if (holder instanceof FooterHolder) {
            // The bound footer may be a recycled view, so footerView is repointed and given the
            // stored visibility.
            footerView = holder.itemView;
            updateFooterVisibility();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is whatever row getItemCount makes last; with a profile and 2 questions the
        // count is 4 and row 3 is the footer.
        return position == 0 ? TYPE_HEADER : (position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A profile adds the header, and a non-empty question list adds its rows plus one footer.
        // Example: a profile and 5 questions give 7 rows.
        int itemsCount = 0;
        if (profile != null) {
            itemsCount += 1;
        }
        if (questions.size() != 0) {
            itemsCount += questions.size() + 1;
        }
        return itemsCount;
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public Question getLastQuestion() {
        return questions.size() > 0 ? questions.get(questions.size() - 1) : null;
    }

    /**
     * Stores the state first so that a footer bound later also receives it.
     */
    public void setFooterShown(boolean shown) {
        footerVisibility = shown ? View.VISIBLE : View.INVISIBLE;
        updateFooterVisibility();
    }

    /**
     * position is a question index; its row is one further on because of the header, and an index
     * outside questions throws IndexOutOfBoundsException.
     */
    public void updateLike(int position, LikeResponse likeResponse) {
        questions.get(position).setLiked(likeResponse.isLiked());
        questions.get(position).setLikeCount(likeResponse.getCount());
        notifyItemChanged(position + 1);
    }

    /**
     * For the listed answer views, position indexes questions, and the question is read at click
     * time rather than at bind time. Avatar clicks are reported only when the question has a
     * sender.
     */
    void handleItemClick(int position, View view) {
        switch (view.getId()) {
            case R.id.answer_item:
            case R.id.answers_name:
            case R.id.profile_remove_answer:
            case R.id.answers_image:
            case R.id.answers_likes:
                clickListener.call(position, view, questions.get(position));
                break;
            case R.id.answers_avatar:
                if (questions.get(position).getFrom() != null) {
                    clickListener.call(position, view, questions.get(position));
                }
                break;
            case R.id.profile_answers:
                if (questions.size() == 0) {
                    break;
                }
                // with answers present, reported without a question like any other view
            default:
                clickListener.call(position, view, null);
        }
    }

    /**
     * Old questions go at once, and the new list is added 150 ms later through the handler, so
     * removal and insertion reach the view as separate changes. A second call inside that window
     * drops what is still waiting from the first, so only the latest list is added.
     */
    public void setQuestions(ArrayList<Question> questions) {
        // Example: 4 old questions remove rows 1..5, the questions and the footer; an empty old
        // list removes nothing.
        int oldSize = this.questions.size();
        this.questions.clear();
        notifyItemRangeRemoved(1, oldSize == 0 ? 0 : oldSize + 1); // questions and footer
        // Clears every pending task on this handler, including a waiting SetProfileQuestionsTask
        // and the delayed refresh from removeQuestion, not only an earlier AddItemsTask.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(AddItemsTask.create(this, questions), 150);
    }

    /**
     * Runs from AddItemsTask after setQuestions emptied the list, so rows go in right after the
     * header: 3 questions insert rows 1..4 with the footer.
     */
    void addQuestionsNow(ArrayList questions) {
        this.questions.addAll(questions);
        notifyItemRangeInserted(1, this.questions.size() == 0 ? 0 : this.questions.size() + 1); // questions and footer
    }

    /**
     * Removes only the first question whose id equals id. An unknown id changes nothing and
     * schedules no refresh.
     */
    public void removeQuestion(String id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId().equals(id)) {
                questions.remove(i);
                if (questions.size() != 0) {
                    notifyItemRemoved(i + 1); // header
                } else {
                    notifyItemRangeRemoved(1, 2); // the last question and the footer
                }
                // A full refresh 500 ms later re-binds every row, so the new last question and the
                // footer are redrawn.
                scheduleFooterUpdate();
                break;
            }
        }
    }

    /**
     * Adds to the end with no delay; with 5 questions shown, the new rows start at position 6 and
     * the footer moves down.
     */
    public void appendQuestions(ArrayList<Question> questions) {
        int itemsCount = this.questions.size();
        this.questions.addAll(questions);
        notifyItemRangeInserted(itemsCount + 1, questions.size()); // after the header, before the footer
    }

    /**
     * A header appearing or vanishing shifts every position, so the whole list is refreshed.
     */
    public void setProfile(UserFull profile) {
        this.profile = profile;
        notifyDataSetChanged();
    }

    public UserFull getProfile() {
        return profile;
    }

    private void scheduleFooterUpdate() {
        handler.postDelayed(RefreshFooterTask.create(this), 500);
    }

    /**
     * Full rebind, run by RefreshFooterTask.
     */
    final void refreshFooter() {
        notifyDataSetChanged();
    }

    public void setProfileAndQuestions(UserFull profile, ArrayList<Question> questions) {
        // Counted before clearing so the removal covers every row shown, header and footer
        // included. The profile is nulled too, so getItemCount returns 0 to match until the task
        // adds both back.
        int oldSize = getItemCount();
        this.questions.clear();
        this.profile = null;
        notifyItemRangeRemoved(0, oldSize);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(SetProfileQuestionsTask.create(this, profile, questions), 150);
    }

    /**
     * Runs from SetProfileQuestionsTask on an empty adapter, so one insert from 0 covers
     * everything: a profile with 3 questions inserts 5 rows.
     */
    void addProfileAndQuestions(UserFull profile, ArrayList questions) {
        this.profile = profile;
        this.questions.addAll(questions);
        notifyItemRangeInserted(0, getItemCount());
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Wraps the footer view and looks up its progress indicator.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {

        View progressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.my_profile_footer_progress);
        }

    }
}
