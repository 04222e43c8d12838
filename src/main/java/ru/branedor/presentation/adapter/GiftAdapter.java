/*
 * Shows gifts in a two-column grid with one full-width footer after the last gift, and asks its
 * OnLoadMoreListener for the next page as the user scrolls near the end. The constructor installs
 * its own GridLayoutManager and scroll listener on the RecyclerView it receives, which ties the
 * adapter to that list. setGifts replaces the data and refreshes the empty view, and addGifts
 * appends a page. The load-more listener, click listener and empty view are dereferenced without
 * null checks, so they must be set before the list scrolls, an item is clicked or setGifts runs.
 */
package ru.branedor.presentation.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.util.AvatarImageLoader;

public class GiftAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list; setGifts copies the elements into it, so later changes to the
     * caller's list do not appear.
     */
    private List<Gift> gifts = new ArrayList<>();
    private OnLoadMoreListener listener;
    private GiftViewHolder.OnGiftClickListener itemClickListener;
    /**
     * Inflated once in the constructor and reused by the single footer view holder.
     */
    private View footerView;
    private View emptyView;
    private GridLayoutManager layoutManager;

    /**
     * The layout manager is created first because both the scroll listener and the span lookup
     * read it. The footer is inflated before any view holder can be requested.
     */
    public GiftAdapter(RecyclerView giftList) {
        setupLayoutManager(giftList);
        inflateFooter(giftList);
        setupScrollListener(giftList);
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int childCount = recyclerView.getChildCount();
                // Example: 20 gifts give 21 items. With the first visible item at 12 and 6
                // children on screen, 21 - 12 = 9 is below 12, so onLoadMore(20) is called. It is
                // called again on every further scroll event while the condition holds.
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // request the next page when the end of the list comes near
                if(totalItemCount - firstVisibleItem < childCount * 2) {
                    listener.onLoadMore(gifts.size());
                }
            }
        });
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // the footer takes both columns
            @Override
            public int getSpanSize(int position) {
                return getFooterPosition() != position ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * With no gifts the item count is 0, so this returns -1 and no position is treated as the
     * footer.
     */
    private int getFooterPosition() {
        return getItemCount() - 1;
    }

    private void inflateFooter(RecyclerView giftList) {
        footerView = LayoutInflater.from(giftList.getContext()).inflate(R.layout.gifts_footer, giftList, false);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(GiftViewHolder.OnGiftClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Requires setEmptyView to have been called; the view is shown only while there are no gifts.
     */
    public void updateEmptyView() {
        if (gifts.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // View type 1 is a gift and 4 is the footer, matching getItemViewType.
        if (viewType == 1)
            viewHolder = GiftViewHolder.create(parent, itemClickListener);
        else if (viewType == 4)
            viewHolder = new ProgressViewHolder(footerView);
        else
            throw new IllegalArgumentException("View type :" + viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder needs no binding; setFooterVisible controls its visibility directly.
        if (holder instanceof GiftViewHolder) {
            GiftViewHolder viewHolder = (GiftViewHolder) holder;
            viewHolder.bind(gifts.get(position), position);
        }
    }

    public Gift getGift(int position) {
        return gifts.get(position);
    }

    public int getGiftCount() {
        return gifts.size();
    }

    @Override
    public int getItemCount() {
        // The footer row exists only when there is at least one gift, so an empty list shows only
        // the empty view.
        return gifts.size() == 0 ? 0 : gifts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getFooterPosition() ? 4 : 1;
    }

    public void setFooterVisible(boolean visible) {
        // INVISIBLE keeps the footer's space in the grid, so the row keeps its height while
        // hidden.
        footerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
        updateEmptyView();
    }

    public void addGifts(List<Gift> gifts) {
        this.gifts.addAll(gifts);
        // Unlike setGifts, this does not update the empty view.
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        /**
         * start is the number of gifts already held, which is the offset of the next page.
         */
        void onLoadMore(int start);
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        private TextView costText;
        private ImageView image;
        private OnGiftClickListener listener;
        /**
         * bind stores gift and position, and a click hands back the values from the latest bind.
         */
        private int position;
        private Gift gift;

        public interface OnGiftClickListener {
            void onGiftClick(Gift gift, int position);
        }

        public static GiftViewHolder create(ViewGroup parent, OnGiftClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.choice_gifts_list_item, parent, false);
            return new GiftViewHolder(view, listener);
        }

        public GiftViewHolder(View itemView, OnGiftClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews();
            setupClickListener();
        }

        private void onItemClick(View view) {
            listener.onGiftClick(gift, position);
        }

        private void setupClickListener() {
            itemView.setOnClickListener(this::onItemClick);
        }

        private void bindViews() {
            image = (ImageView) itemView.findViewById(R.id.choice_gifts_item_img);
            costText = (TextView) itemView.findViewById(R.id.choice_gifts_item_cost_text);
        }

        public void bind(Gift gift, int position) {
            this.gift = gift;
            this.position = position;
            updateViews();
        }

        private void updateViews() {
            AvatarImageLoader.loadGift(image, gift, true);
            // The price selects the plural form and is also formatted into the text.
            costText.setText(itemView.getContext().getResources().getQuantityString(R.plurals.votes_plural, gift.getPrice(), gift.getPrice()));
        }
    }
}
