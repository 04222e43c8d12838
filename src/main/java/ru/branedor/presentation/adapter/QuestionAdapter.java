/*
 * Lists questions in a RecyclerView with one answer row type and a progress footer that appears
 * after the rows whenever any question is held. The constructor configures the view's layout
 * manager, scroll listener, footer and animator, and stores a load-more listener and a row action.
 * Taps from each row go through onItemAction, which skips an avatar tap when the question has no
 * sender and otherwise passes position, view and question to the action. Lists are replaced with a
 * 150 ms delayed insert or appended before the footer, and applyLikeResponse updates one row in
 * place.
 */
package ru.branedor.presentation.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.presentation.adapter2.AnswerViewHolder;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

import rx.functions.Action3;

public class QuestionAdapter extends RecyclerView.Adapter {

	private LinearLayoutManager    layoutManager;
	private List<Question>         questions        = new ArrayList<>();
	/**
	 * Both callbacks are final and are given at construction, unlike the setter-based listeners of
	 * the other adapters.
	 */
	private final QuestionAdapter.LoadMoreListener listener;
	private final Action3<Integer, View, Question> action;
	private View                   footerView;
	private int                    footerVisibility = View.INVISIBLE;
	private View                   emptyView;
	/**
	 * Bound to the constructing thread's looper; showQuestions runs there after the delay.
	 */
	private Handler                handler          = new Handler();

	public QuestionAdapter(
			RecyclerView recyclerView,
			QuestionAdapter.LoadMoreListener listener,
			Action3<Integer, View, Question> action) {

		setupLayoutManager(recyclerView);
		setupScrollListener(recyclerView);
		createFooterView(recyclerView);
		setupItemAnimator(recyclerView);
		this.listener = listener;
		this.action = action;
	}

	private void setupItemAnimator(RecyclerView recyclerView) {
		recyclerView.setItemAnimator(AnimatorFactory.createSlowAnimator());
	}

	private void setupScrollListener(RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount   = recyclerView.getChildCount();
				int totalItemCount     = layoutManager.getItemCount();
				int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();

				// Fires once the last row is on screen, but not when every row fits: 11 rows with
				// first visible 7 and 4 shown give 7 + 4 = 11 >= 11 and 4 != 11.
				if ((firstVisibleItems + visibleItemCount) >= totalItemCount && visibleItemCount != totalItemCount) {
					listener.onLoadMore();
				}
			}
		});
	}

	private void setupLayoutManager(RecyclerView recyclerView) {
		layoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);
	}

	private void createFooterView(RecyclerView recyclerView) {
		// Unlike addFooter, this does not apply footerVisibility, so the view keeps whatever
		// visibility the layout gives it until a footer holder is created.
		footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.my_profile_footer, recyclerView, false);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			return AnswerViewHolder.create(parent, (position, view) ->
					onItemAction(position, view));
		} else {
			// Every view type other than 0 is built as the footer.
			addFooter(parent);
			return new ProgressViewHolder(footerView);
		}
	}

	private void addFooter(ViewGroup parent) {
		footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_footer, parent, false);
		applyFooterVisibility();
	}

	private void applyFooterVisibility() {
		footerView.setVisibility(footerVisibility);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AnswerViewHolder) {
			((AnswerViewHolder) holder).bind(questions.get(position), position);
		} else if (holder instanceof ProgressViewHolder) {
			// Repoints footerView at the bound holder's view so later visibility changes reach the
			// footer on screen.
			footerView = holder.itemView;
			applyFooterVisibility();
		}
	}

	@Override
	public int getItemCount() {
		// No footer while empty; 5 questions give 6 rows, and row 5 is the footer.
		return (questions.size() == 0) ? 0 : questions.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the footer, and it is checked before questions.get is reached, since the
		// footer position equals questions.size().
		return (position == getItemCount() - 1) ? 1 : 0;
	}

	private void onItemAction(int position, View view) {
		// Guards taps that arrive while the list is empty, such as during the delay inside
		// replaceQuestions.
		if (questions.size() > 0) {
			switch (view.getId()) {
				case R.id.answers_avatar:
					// An avatar tap on a question whose getFrom() is null is dropped; taps on any
					// other view id go straight to the action.
					if (questions.get(position).getFrom() == null) {
						return;
					}
					break;
			}
			action.call(position, view, questions.get(position));
		}
	}

	public void setFooterVisible(boolean visible) {
		// Writes the view directly with GONE rather than INVISIBLE and does not store the state,
		// so a footer bound later gets footerVisibility, which stays INVISIBLE.
		footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void applyLikeResponse(int position, LikeResponse likeResponse) {
		questions.get(position).setLiked(likeResponse.isLiked());
		questions.get(position).setLikeCount(likeResponse.getCount());
		// The model is changed first, so the rebind triggered by notifyItemChanged shows the new
		// like state and count.
		notifyItemChanged(position);
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void replaceQuestions(List<Question> newQuestions) {
		int size = getItemCount();
		questions.clear();
		notifyItemRangeRemoved(0, size);
		// newQuestions is read when the task runs 150 ms later. Until then the old rows and the
		// footer are gone. A list still waiting from an earlier call is dropped.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(() -> showQuestions(newQuestions), 150);
	}

	private void showQuestions(List newQuestions) {
		questions.addAll(newQuestions);
		// getItemCount includes the footer, matching the count removed in replaceQuestions.
		notifyItemRangeInserted(0, getItemCount());
		updateEmptyState();
	}

	public void appendQuestions(List<Question> newQuestions) {
		// The new rows go in before the footer: 10 held and 5 new give notifyItemRangeInserted(10, 5).
		int lastSize = questions.size();
		questions.addAll(newQuestions);
		notifyItemRangeInserted(lastSize, newQuestions.size());
		updateEmptyState();
	}

	private void updateEmptyState() {
		emptyView.setVisibility(questions.size() != 0 ? View.GONE : View.VISIBLE);
		// emptyView must be set before any replace or append. An empty list makes the footer
		// INVISIBLE, and a non-empty one makes it VISIBLE.
		footerView.setVisibility(questions.size() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	public interface LoadMoreListener {
		/**
		 * Receives no count; the caller keeps track of how many questions it has loaded.
		 */
		void onLoadMore();
	}

}
