/*
 * Shows notifications in a RecyclerView that this adapter configures itself with a
 * SafeLinearLayoutManager, a slow animator and a near-end scroll listener. Each Notification
 * subclass (follow, gift, comment, like) maps to its own holder, and one progress footer follows
 * the data rows whenever any notification is held. replaceNotifications removes all rows and adds
 * the new list 150 ms later, appendNotifications inserts before the footer, and the scroll
 * listener reports the current count to LoadMoreListener so the caller can append the next page.
 * Callbacks reach holders only when those holders are created.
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
import ru.branedor.domain.data.notification.Notification;
import ru.branedor.domain.data.notification.NotificationComment;
import ru.branedor.domain.data.notification.NotificationFollow;
import ru.branedor.domain.data.notification.NotificationGift;
import ru.branedor.domain.data.notification.NotificationLike;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder;
import ru.branedor.presentation.notification.CommentHolder;
import ru.branedor.presentation.notification.FollowHolder;
import ru.branedor.presentation.notification.GiftHolder;
import ru.branedor.presentation.notification.LikeHolder;
import ru.branedor.presentation.notification.NotificationHolder;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

public class NotificationAdapter extends RecyclerView.Adapter {

	private LinearLayoutManager    layoutManager;
	/**
	 * Data rows only; the footer is appended by getItemCount, so positions below size index this
	 * list directly.
	 */
	private List<Notification>     notifications = new ArrayList<>();
	private NotificationAdapter.LoadMoreListener loadMoreListener;
	private FeedViewHolder.FeedItemListener itemListener;
	private CommentHolder.CommentClickCallback commentListener;
	private GiftHolder.GiftClickCallback   giftListener;
	private LikeHolder.LikeClickCallback   likeListener;
	private View                   footerView;
	/**
	 * Remembered footer state that applyFooterVisibility writes onto whichever footer view is
	 * current; starts INVISIBLE.
	 */
	private int                    footerVisibility = View.INVISIBLE;
	private View                   emptyView;
	/**
	 * Bound to the constructing thread's looper; the delayed insert of replaceNotifications runs
	 * there.
	 */
	private Handler                handler          = new Handler();

	public NotificationAdapter(RecyclerView recyclerView) {
		setupLayoutManager(recyclerView);
		addFooter(recyclerView);
		setupScrollListener(recyclerView);
		setupItemAnimator(recyclerView);
	}

	private void setupScrollListener(RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount   = recyclerView.getChildCount();
				int totalItemCount     = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				// With 31 rows (30 notifications plus the footer), first visible row 20 and 6 rows
				// on screen, 31 - 20 = 11 < 12, so more are requested.
				if (totalItemCount - firstVisibleItem < visibleItemCount * 2) {
					// Reports notifications.size(), footer excluded; each onScrolled call that
					// meets the condition calls the listener again.
					loadMoreListener.onLoadMore(notifications.size());
				}
			}
		});
	}

	private void setupLayoutManager(RecyclerView recyclerView) {
		layoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);
	}

	private void setupItemAnimator(RecyclerView recyclerView) {
		recyclerView.setItemAnimator(AnimatorFactory.createSlowAnimator());
	}

	private void addFooter(ViewGroup parent) {
		// Not attached to parent; parent only supplies the context and layout params, and
		// footerView is replaced on every call.
		footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_footer, parent, false);
		applyFooterVisibility();
	}

	private void applyFooterVisibility() {
		footerView.setVisibility(footerVisibility);
	}

	public void setLoadMoreListener(NotificationAdapter.LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setItemListener(FeedViewHolder.FeedItemListener listener) {
		this.itemListener = listener;
	}

	public void setCommentListener(CommentHolder.CommentClickCallback commentListener) {
		this.commentListener = commentListener;
	}

	public void setGiftListener(GiftHolder.GiftClickCallback giftListener) {
		this.giftListener = giftListener;
	}

	public void setLikeListener(LikeHolder.LikeClickCallback likeListener) {
		this.likeListener = likeListener;
	}

	/**
	 * Type numbers here must match getItemViewType: 0 follow, 1 gift, 2 comment, 3 like, 4 footer.
	 * The follow holder gets only the shared item listener.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == 0) {
			holder = FollowHolder.create(parent, itemListener);
		} else if (viewType == 1) {
			holder = GiftHolder.create(parent, itemListener, giftListener);
		} else if (viewType == 3) {
			holder = LikeHolder.create(parent, itemListener, likeListener);
		} else if (viewType == 2) {
			holder = CommentHolder.create(parent, itemListener, commentListener);
		} else if (viewType == 4) {
			// A new footer view is inflated per footer holder and becomes footerView.
			addFooter(parent);
			holder = new ProgressViewHolder(footerView);
		} else {
			// getItemViewType returns -1 for a Notification that matches none of the four
			// subclasses, which ends here.
			throw new IllegalArgumentException("View type :" + viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof NotificationHolder) {
			((NotificationHolder) holder).bind(notifications.get(position), position);
		} else if (holder instanceof ProgressViewHolder) {
			// Tracks the view of the holder actually bound, which may be recycled, so later
			// setFooterVisible calls reach the visible footer.
			footerView = holder.itemView;
			applyFooterVisibility();
		}
	}

	public Notification getNotification(int position) {
		return notifications.get(position);
	}

	public int getNotificationCount() {
		return notifications.size();
	}

	@Override
	public int getItemCount() {
		// Empty list means no rows at all, not even the footer; 8 notifications give 9 rows with
		// the footer at row 8.
		return (notifications.size() == 0) ? 0 : notifications.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first so notifications.get is never called with the footer's
		// position. The instanceof checks run follow, comment, gift, like, so a class matching
		// more than one gets the earliest type.
		return (position == getItemCount() - 1) ? 4 :
				(notifications.get(position) instanceof NotificationFollow) ? 0 :
						(notifications.get(position) instanceof NotificationComment) ? 2 :
								(notifications.get(position) instanceof NotificationGift) ? 1 :
										(notifications.get(position) instanceof NotificationLike) ? 3 : -1;
	}

	public void setFooterVisible(boolean visible) {
		footerVisibility = visible ? View.VISIBLE : View.INVISIBLE;
		applyFooterVisibility();
	}

	public void replaceNotifications(List<Notification> newNotifications) {
		// Read before clear so the range spans the old rows plus the footer, if any.
		int size = getItemCount();
		notifications.clear();
		notifyItemRangeRemoved(0, size);
		// The list passed in is read 150 ms later. Meanwhile getNotificationCount returns 0. A list
		// still waiting from an earlier call is dropped, so only the latest one is added.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(() -> showNotifications(newNotifications), 150);
	}

	private void showNotifications(List newNotifications) {
		notifications.addAll(newNotifications);
		// Counts the footer too, mirroring the removal count taken in replaceNotifications.
		notifyItemRangeInserted(0, getItemCount());
		updateEmptyState();
	}

	public void appendNotifications(List<Notification> newNotifications) {
		// Taken before addAll, so the new rows go in before the footer: 8 held and 4 new give notifyItemRangeInserted(8, 4).
		int lastSize = notifications.size();
		notifications.addAll(newNotifications);
		notifyItemRangeInserted(lastSize, newNotifications.size());
		timber.log.Timber.e("add notifications, lastSize: " + lastSize + " new data size " + newNotifications.size() + "1");
		updateEmptyState();
	}

	private void updateEmptyState() {
		// Only the empty view is toggled here; the footer keeps its own state. emptyView must be
		// set before any replace or append.
		emptyView.setVisibility(notifications.size() != 0 ? View.GONE : View.VISIBLE);
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public interface LoadMoreListener {
		/**
		 * currentSize is the count of data rows, not of adapter rows.
		 */
		void onLoadMore(int currentSize);
	}
}
