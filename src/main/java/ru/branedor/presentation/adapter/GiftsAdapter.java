/*
 * Lays gifts out in a two-column grid with a full-width progress footer after the last gift, and
 * asks a listener for more gifts as the user nears the end. Scrolling drives paging: the scroll
 * listener compares the items left with the visible children and requests the next page, using the
 * current gift count as the offset, and the caller feeds the result back through appendGifts. The
 * footer is one view inflated up front and shared with its holder, so its visibility is set on the
 * view directly rather than through binding. Click listeners are handed to each holder when it is
 * created.
 */
package ru.branedor.presentation.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.adapter2.ProgressViewHolder;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;

public class GiftsAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_GIFT = 1;
    private static final int ITEM_TYPE_FOOTER = 4;

    public interface OnLoadMoreListener {
        void onLoadMore(int offset);
    }

    private List<Gift> gifts = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;

    private View footerView;
    private View emptyView;
    private GiftViewHolder.OnGiftClickListener giftClickListener;
    private GiftViewHolder.OnUserClickListener userClickListener;
    private GridLayoutManager layoutManager;

    public GiftsAdapter(RecyclerView recyclerView) {
        // Runs before setupScrollListener because the scroll callback reads the layoutManager
        // field.
        setupLayoutManager(recyclerView);
        inflateFooter(recyclerView);
        setupScrollListener(recyclerView);
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Asks for the next page once fewer than twice the visible children are left
                if (layoutManager.getItemCount() - pastVisiblesItems < visibleItemCount * 2) {
                    // Fires on every qualifying scroll event with the same offset until gifts are
                    // appended, e.g. 21 items, first visible 14 and 6 children give 7 < 12 and
                    // request offset 20; the listener must already be set or this call throws.
                    loadMoreListener.onLoadMore(gifts.size());
                }
            }
        });
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans both columns so it sits on its own row; with no gifts the
                // footer position is -1 and never matches.
                if (getFooterPosition() != position) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private int getFooterPosition() {
        return getItemCount() - 1;
    }

    private void inflateFooter(RecyclerView recyclerView) {
        // Inflated once without attaching to the RecyclerView; this same view backs every footer
        // holder.
        footerView = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.gifts_footer, recyclerView, false);
    }


    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setGiftClickListener(GiftViewHolder.OnGiftClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    public void setUserClickListener(GiftViewHolder.OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_GIFT:
                holder = GiftViewHolder.create(parent, giftClickListener, userClickListener);
                break;
            case ITEM_TYPE_FOOTER:
                // Reuses the single footerView, which is why setFooterVisible can act on it
                // without a rebind.
                holder = new ProgressViewHolder(footerView);
            break;
            default:
                throw new IllegalArgumentException("View type :" + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only gifts are bound; a gift's index equals its adapter position because gifts start at
        // 0 and the footer comes after them.
        if (holder instanceof GiftViewHolder) {
            ((GiftViewHolder) holder).bind(gifts.get(position), position);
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
        // An empty list shows no footer either, e.g. 5 gifts give 6 items with the footer at
        // position 5.
        return gifts.size() == 0 ? 0 : gifts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getFooterPosition() ? ITEM_TYPE_FOOTER : ITEM_TYPE_GIFT;
    }

    public void setFooterVisible(boolean visible) {
        // INVISIBLE keeps the footer's row space reserved while hidden.
        footerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
        // Requires setEmptyView to have been called first.
        updateEmptyView();
    }

    public void appendGifts(List<Gift> gifts) {
        // Does not refresh the empty view, so an empty view shown by setGifts stays as it was.
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void updateEmptyView() {
        if (gifts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Keeps the bound gift and its position so the click callbacks can report them.
     */
    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView messageView;

        private OnUserClickListener userListener;
        private OnGiftClickListener giftListener;

        private Gift gift;
        private int position;

        public interface OnUserClickListener {
            void onUserClicked(User user, int position);
        }

        public interface OnGiftClickListener {
            void onGiftClicked(Gift gift, int position);
        }

        /**
         * Listeners are captured here, so holders created before a later setGiftClickListener or
         * setUserClickListener call keep the old ones.
         */
        public static GiftViewHolder create(ViewGroup parent,
                                            OnGiftClickListener giftListener, OnUserClickListener userListener) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GiftViewHolder(inflater.inflate(R.layout.user_gifts_list_item, parent, false),
                    giftListener, userListener);
        }

        public GiftViewHolder(View itemView,
                              OnGiftClickListener giftListener, OnUserClickListener userListener) {
            super(itemView);
            this.giftListener = giftListener;
            this.userListener = userListener;
            bindViews();
            setClickListeners();
        }

        private void onGiftClicked(View view) {
            giftListener.onGiftClicked(gift, position);
        }

        private void setClickListeners() {
            // A click anywhere on the row reports the gift, while a click on the sender name
            // reports the sender.
            itemView.setOnClickListener(view -> onGiftClicked(view));
            nameView.setOnClickListener(view -> onFromClicked(view));
        }

        private void onFromClicked(View view) {
            // Anonymous gifts have no sender, so a name click on them does nothing.
            if (gift.getFrom() != null) {
                userListener.onUserClicked(gift.getFrom(), position);
            }
        }

        private void bindViews() {
            avatarView = (ImageView) itemView.findViewById(R.id.user_gifts_item_img);
            nameView = (TextView) itemView.findViewById(R.id.user_gifts_item_from_text);
            dateView = (TextView) itemView.findViewById(R.id.user_gifts_item_when_text);
            messageView = (TextView) itemView.findViewById(R.id.user_gifts_item_message_text);
        }

        public void bind(Gift gift, int position) {
            this.gift = gift;
            this.position = position;
            renderContent();
        }

        private void renderContent() {
            AvatarImageLoader.loadGift(avatarView, gift, true);
            renderFrom();
            dateView.setText(FormatUtils.formatRelativeDate(App.getAppContext(), gift.getTime()));
            messageView.setText(gift.getMessage());
        }

        private void renderFrom() {
            User user = gift.getFrom();
            // Both branches set the text and the colour because a recycled holder would otherwise
            // keep the previous gift's sender style.
            if (user == null) {
                nameView.setText(R.string.anonim);
                nameView.setTextColor(
                        ContextCompat.getColor(App.getAppContext(), R.color.anon_user_nickname_color));
            } else {
                nameView.setText(user.getAuthorName());
                nameView.setTextColor(
                        ContextCompat.getColor(App.getAppContext(), R.color.user_nickname_color));
            }
        }
    }

}
