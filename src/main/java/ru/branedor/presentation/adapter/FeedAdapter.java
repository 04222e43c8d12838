/*
 * Drives a RecyclerView of feed entries. The constructor installs a SafeLinearLayoutManager, a
 * slow item animator and a scroll listener on the given view, and the adapter gives each Feed
 * subclass its own holder type, with one progress footer row after the data rows whenever any feed
 * is held. replaceFeeds removes every row at once and adds the new list after a 150 ms delay,
 * while appendFeeds inserts rows in place before the footer. Scrolling near the end asks
 * LoadMoreListener for more, passing the current feed count, and the caller returns results
 * through appendFeeds. Click listeners are handed to holders when the holders are created.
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
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedAnswer;
import ru.branedor.domain.data.feed.FeedAvatar;
import ru.branedor.domain.data.feed.FeedGift;
import ru.branedor.domain.data.feed.FeedStatus;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.adapter2.feed.FeedAnswerHolder;
import ru.branedor.presentation.adapter2.feed.FeedAvatarHolder;
import ru.branedor.presentation.adapter2.feed.FeedGiftHolder;
import ru.branedor.presentation.adapter2.feed.FeedStatusHolder;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

public class FeedAdapter extends RecyclerView.Adapter {

	private LinearLayoutManager    layoutManager;
	/**
	 * Holds data rows only; the footer row is not stored here, so row positions 0 to size-1 match
	 * list indexes directly.
	 */
	private List<Feed>             feeds = new ArrayList<>();
	private FeedViewHolder.FeedItemListener   feedClickListener;
	private FeedAnswerHolder.AnswerClickListener answerListener;
	private FeedAvatarHolder.FeedAvatarListener  avatarListener;
	private FeedGiftHolder.FeedGiftListener    giftListener;
	private FeedStatusHolder.FeedStatusListener statusListener;
	private LoadMoreListener       loadMoreListener;
	private View                   footerView;
	/**
	 * The last requested footer state, kept so a footer that is inflated or rebound later picks it
	 * up; starts as INVISIBLE.
	 */
	private int                    footerVisibility = View.INVISIBLE;
	private View                   emptyView;
	/**
	 * new Handler() binds to the looper of the thread that builds the adapter, so the delayed part
	 * of replaceFeeds runs on that same thread.
	 */
	private Handler                handler          = new Handler();

	/**
	 * Does not call setAdapter on recyclerView; the caller still has to attach this adapter.
	 */
	public FeedAdapter(RecyclerView recyclerView) {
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
				int visibleItemCount   = recyclerView.getChildCount();
				int totalItemCount     = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				// Fires when fewer than two screens of rows remain below the first visible row: 21
				// rows (20 feeds plus the footer), first visible 12 and 5 on screen give 21 - 12 =
				// 9 < 10, so the listener is called.
				if (totalItemCount - firstVisibleItem < visibleItemCount * 2) {
					// Passes feeds.size(), which leaves out the footer row. The condition is
					// checked on every onScrolled call, so the listener can be called many times
					// while the end stays in reach.
					loadMoreListener.onLoadMore(feeds.size());
				}
			}
		});
	}

	private void setupLayoutManager(RecyclerView recyclerView) {
		layoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);
	}

	private void addFooter(ViewGroup parent) {
		// Inflated against parent for layout params but not attached to it; each call replaces the
		// view that footerView points to.
		footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_footer, parent, false);
		applyFooterVisibility();
	}

	private void applyFooterVisibility() {
		footerView.setVisibility(footerVisibility);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setFeedClickListener(FeedViewHolder.FeedItemListener feedClickListener) {
		this.feedClickListener = feedClickListener;
	}

	public void setAnswerListener(FeedAnswerHolder.AnswerClickListener answerListener) {
		this.answerListener = answerListener;
	}

	public void setAvatarListener(FeedAvatarHolder.FeedAvatarListener avatarListener) {
		this.avatarListener = avatarListener;
	}

	public void setGiftListener(FeedGiftHolder.FeedGiftListener giftListener) {
		this.giftListener = giftListener;
	}

	public void setStatusListener(FeedStatusHolder.FeedStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	/**
	 * The listeners are read only here, so a setter called after holders exist does not reach
	 * those holders.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == 0) {
			holder = FeedAnswerHolder.create(parent, feedClickListener, answerListener);
		} else if (viewType == 1) {
			holder = FeedGiftHolder.create(parent, feedClickListener, giftListener);
		} else if (viewType == 2) {
			holder = FeedStatusHolder.create(parent, feedClickListener, statusListener);
		} else if (viewType == 3) {
			holder = FeedAvatarHolder.create(parent, feedClickListener, avatarListener);
		} else if (viewType == 4) {
			// Each footer holder gets a freshly inflated view, which becomes the new footerView
			// with footerVisibility already applied.
			addFooter(parent);
			holder = new ProgressViewHolder(footerView);
		} else {
			// Reached for type -1, which getItemViewType returns for a Feed that is none of the
			// four known subclasses.
			throw new IllegalArgumentException("View type :" + viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FeedViewHolder) {
			((FeedViewHolder) holder).bind(feeds.get(position), position);
		} else if (holder instanceof ProgressViewHolder) {
			// The bound holder may be a recycled one, so footerView is repointed at its view;
			// setFooterVisible then acts on the footer that is on screen.
			footerView = holder.itemView;
			applyFooterVisibility();
		}
	}

	public Feed getFeed(int position) {
		return feeds.get(position);
	}

	public int getFeedCount() {
		return feeds.size();
	}

	@Override
	public int getItemCount() {
		// No footer while the list is empty; 3 feeds give 4 rows, and row 3 is the footer.
		return (feeds.size() == 0) ? 0 : feeds.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first, so feeds.get is never called with position equal to
		// feeds.size(), which would be out of range.
		return (position == getItemCount() - 1) ? 4 :
				(feeds.get(position) instanceof FeedAnswer) ? 0 :
						(feeds.get(position) instanceof FeedGift) ? 1 :
								(feeds.get(position) instanceof FeedStatus) ? 2 :
										(feeds.get(position) instanceof FeedAvatar) ? 3 : -1;
	}

	public void setFooterVisible(boolean visible) {
		// Hiding uses INVISIBLE, so the footer row keeps its height.
		footerVisibility = visible ? View.VISIBLE : View.INVISIBLE;
		applyFooterVisibility();
	}

	public void replaceFeeds(List<Feed> newFeeds) {
		// Read before clear so the range covers the old rows plus the footer row, if any.
		int size = getItemCount();
		feeds.clear();
		notifyItemRangeRemoved(0, size);
		// newFeeds is read when the posted task runs, 150 ms later. Until then the adapter holds
		// no feeds and getFeedCount returns 0. A list still waiting from an earlier call is
		// dropped, so only the latest one is added.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(() -> showFeeds(newFeeds), 150);
	}

	private void showFeeds(List newFeeds) {
		feeds.addAll(newFeeds);
		// getItemCount counts the footer as well, matching the removal in replaceFeeds, which also
		// counted it; an empty list inserts 0 rows.
		notifyItemRangeInserted(0, getItemCount());
		updateEmptyState();
	}

	public void appendFeeds(List<Feed> newFeeds) {
		// Taken before addAll, so the new feeds go in before the footer: 10 held and 5 new feeds give notifyItemRangeInserted(10, 5).
		int lastSize = feeds.size();
		feeds.addAll(newFeeds);
		notifyItemRangeInserted(lastSize, newFeeds.size());
		updateEmptyState();
	}

	private void updateEmptyState() {
		// emptyView must be set through setEmptyView before any replace or append runs. The footer
		// view is set directly here and footerVisibility is left unchanged, so a later bind
		// applies the stored value again.
		emptyView.setVisibility(feeds.size() != 0 ? View.GONE : View.VISIBLE);
		footerView.setVisibility(feeds.size() != 0 ? View.VISIBLE : View.GONE);
	}

	public interface LoadMoreListener {
		/**
		 * currentSize is the number of data rows held, not counting the footer.
		 */
		void onLoadMore(int currentSize);
	}
}
