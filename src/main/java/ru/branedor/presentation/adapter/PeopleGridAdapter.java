/*
 * Shows a list of users as a three-column grid framed by three fixed full-width rows. The
 * constructor installs its own GridLayoutManager and scroll listener on the given RecyclerView and
 * inflates the fixed views once. View types 0, 1 and 3 reuse those views, while type 2 builds a
 * new user cell. Positions are derived from the user list on every call, so the span lookup, view
 * types and bindings agree as the list grows. Scrolling near the end asks the load-more listener
 * for more, and taps on cells go to the item click listener.
 */
package ru.branedor.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.AvatarImageLoader;

import rx.functions.Action1;

/**
 * Rows are the header at 0, the placeholder at 1, users from 2 and the footer last. With 4 users
 * the footer is at 6 and getItemCount is 7.
 */
public class PeopleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * One shared view for the whole adapter. Every PlaceholderHolder wraps this same instance, and
	 * setPlaceholderVisible changes it directly.
	 */
	private View                         placeholderView;
	private GridLayoutManager            layoutManager;
	private List<User>                   users;
	private View                         headerView;
	private View                         footerView;
	private PeopleGridAdapter.LoadMoreListener loadMoreListener;
	/**
	 * Handed to each UserHolder when it is created, so it must be set before the grid first builds
	 * user cells. Replacing it later does not reach holders that already exist.
	 */
	private Action1<User>                itemClickListener;

	/**
	 * The three fixed views are inflated with container as parent but are not attached. They join
	 * the list only when their holders are created.
	 */
	public PeopleGridAdapter(Context context, RecyclerView container, List<User> users) {
		// The caller's list object is kept, and counts and bindings read it directly, so changes
		// to it must go together with notifying the adapter.
		this.users = users;

		setupGridLayout(context, container);
		setupScrollListener(container);

		createHeader(context, container);
		createPlaceholder(context, container);
		createFooter(context, container);
	}

	private void setupScrollListener(RecyclerView container) {
		container.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount   = recyclerView.getChildCount();
				int totalItemCount     = layoutManager.getItemCount();
				int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();

				// Same two-screen threshold: totalItemCount 40, firstVisibleItems 30 and 12
				// children give 10 < 24 and ask for more with users.size(). loadMoreListener must
				// be set before scrolling.
				if (totalItemCount - firstVisibleItems < visibleItemCount * 2) {
					// Fires on every onScrolled call inside the threshold, so the same size can be
					// reported many times in a row. users.size() leaves out the fixed rows; for
					// example, 37 users give onLoadMore(37).
					loadMoreListener.onLoadMore(users.size());
				}
			}
		});
	}

	private void createFooter(Context context, RecyclerView container) {
		footerView = LayoutInflater.from(context).inflate(R.layout.people_grid_footer, container, false);
	}

	private void createPlaceholder(Context context, RecyclerView container) {
		// Inflating with container as parent gives the view RecyclerView.LayoutParams, which
		// setPlaceholderVisible casts to.
		placeholderView = LayoutInflater.from(context).inflate(R.layout.people_place_holder, container, false);
		// Starts hidden with zero height, so there is no gap under the header until a caller shows
		// the placeholder.
		setPlaceholderVisible(false);
	}

	private void createHeader(Context context, RecyclerView container) {
		headerView = LayoutInflater.from(context).inflate(R.layout.people_grid_header, container, false);
	}

	private void setupGridLayout(Context context, RecyclerView container) {
		// Three columns. Header, placeholder and footer span all three; each user takes one cell.
		layoutManager = new GridLayoutManager(context, 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// getFooterPosition reads getItemCount, so the full-width span moves along with
				// the footer. For example, 10 users put the footer at 12, and that position gets
				// span 3.
				return (getHeaderPosition() == position ||
						getFooterPosition() == position ||
						getPlaceholderPosition() == position) ? 3 : 1;
			}
		});

		container.setLayoutManager(layoutManager);
	}

	private int getPlaceholderPosition() {
		// The placeholder always directly follows the header.
		return getHeaderPosition() + 1;
	}

	public void setItemClickListener(Action1<User> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPlaceholderVisible(boolean visible) {
		// Height follows the flag as well: WRAP_CONTENT when shown, 0 when hidden.
		placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)placeholderView.getLayoutParams();
		params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		// The params are set again so that the next layout pass picks up the changed height.
		placeholderView.setLayoutParams(params);
	}

	public void setLoadMoreListener(PeopleGridAdapter.LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setFooterVisible(boolean visibility) {
		// INVISIBLE keeps the footer row's space, unlike the placeholder's GONE and zero height,
		// so the grid length does not change when the footer hides.
		footerView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
	}

	public int getHeaderPosition() {
		return 0;
	}

	private int getFooterPosition() {
		// Moves with every user added, since it derives from getItemCount.
		return getItemCount() - 1;
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * Each new user holder gets a freshly inflated cell and the itemClickListener value current at
	 * that moment.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Any type other than 0, 1 or 2 gets the footer holder. Header, placeholder and footer
		// holders wrap the single views inflated in the constructor.
		return viewType == 0 ? new HeaderHolder(headerView) :
				viewType == 1 ? new PlaceholderHolder(placeholderView) :
						viewType == 2 ? UserHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.people_greed_item, parent, false), itemClickListener) :
								new FooterHolder(footerView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only user cells need binding; the fixed rows keep whatever their shared views already
		// show. position - 2 maps the first user row to index 0, so for example position 5 binds
		// users.get(3).
		if (holder instanceof HeaderHolder) {

		} else if (holder instanceof PlaceholderHolder) {

		} else if (holder instanceof UserHolder) {
			((UserHolder) holder).bind(users.get(position - 2));
		} else if (holder instanceof FooterHolder) {

		}
	}

	@Override
	public int getItemViewType(int position) {
		// Header, placeholder and footer are tested in that order. With an empty list the footer
		// sits at 2 and gets type 3, so type 2 appears only when there is at least one user.
		return position == getHeaderPosition() ? 0 :
				position == getPlaceholderPosition() ? 1 :
						position == getFooterPosition() ? 3 : 2;
	}

	@Override
	public int getItemCount() {
		// Header, placeholder and footer are always counted, so an empty list still gives 3 rows.
		return users.size() + 3;
	}


	/**
	 * currentSize is the number of users in the adapter's list when the threshold was reached.
	 */
	public interface LoadMoreListener {
		void onLoadMore(int currentSize);
	}

	private static class FooterHolder extends RecyclerView.ViewHolder {
		private View progressBar;

		public FooterHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.people_greed_footer_progress);
		}
	}

	public static class HeaderHolder extends RecyclerView.ViewHolder {

		public HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	private static class PlaceholderHolder extends RecyclerView.ViewHolder {

		public PlaceholderHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * One per grid cell. It keeps the last bound user, so a click reports whoever the recycled
	 * cell currently shows.
	 */
	public static class UserHolder extends RecyclerView.ViewHolder {
		private final ImageView                   avatarView;
		private final Action1<User>               clickListener;
		private       User                        user;
		private View    itemView;

		public UserHolder(View itemView, Action1<User> clickListener) {
			super(itemView);
			this.itemView = itemView;
			avatarView = (ImageView) itemView.findViewById(R.id.image);
			this.clickListener = clickListener;
			avatarView.bringToFront();
			bindClickListener();
		}

		private void onItemClick(View v) {
			// user stays null until bind has run, so an earlier click passes null.
			clickListener.call(user);
		}

		private void bindClickListener() {
			// The lambda reads the user field at click time, so one listener set in the
			// constructor serves every later bind.
			itemView.setOnClickListener(v -> onItemClick(v));
		}

		public static UserHolder create(View itemView, Action1<User> clickListener) {
			return new UserHolder(itemView, clickListener);
		}

		/**
		 * Runs on every reuse. It replaces the user that clicks report and reloads the avatar for
		 * the new user.
		 */
		public void bind(User user) {
			this.user = user;
			AvatarImageLoader.setUserAvatar(avatarView,user);
		}
	}
}
