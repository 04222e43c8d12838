/*
 * Shows a feed entry about a gift. FeedViewHolder fills the header, and this holder sets the
 * source line from the gift's sender and loads the gift picture through AvatarImageLoader. A tap
 * on the row hands the bound FeedGift and its position to FeedGiftListener; the gift type icon and
 * sex-specific titles are set here too.
 */
package ru.branedor.presentation.adapter2.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedGift;
import ru.branedor.presentation.util.AvatarImageLoader;

public class FeedGiftHolder extends FeedViewHolder {
    private final ImageView imageView;
    /**
     * Updated on every bind so the row click reports the item now on screen; null until the first
     * bind.
     */
    private FeedGift gift;

    public static FeedGiftHolder create(ViewGroup parent,
                                        FeedItemListener listener,
                                        FeedGiftListener giftListener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.feed_gift_list_item, parent, false);
        return new FeedGiftHolder(itemView, listener, giftListener);
    }

    public FeedGiftHolder(View itemView, FeedItemListener listener, final FeedGiftListener giftListener) {
        super(itemView, listener);
        imageView = (ImageView) itemView.findViewById(R.id.feed_gift_image);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(giftListener, view);
            }
        });
        typeIconView.setImageResource(R.drawable.ic_giftt_2);
    }

    private void notifyClick(FeedGiftListener giftListener, View v) {
        giftListener.onClick(gift, position);
    }

    @Override
    public void bind(Feed item, int position) {
        super.bind(item, position);
        // The item must be a FeedGift; any other subtype throws ClassCastException.
        gift = (FeedGift) item;
        // A null sender shows the anonymous source text, as handled in bindSource.
        bindSource(gift.getGift().getFrom());
        AvatarImageLoader.loadGift(imageView, gift.getGift(), true);
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.feed_gift_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.feed_gift_m_title);
    }

    public interface FeedGiftListener {
        void onClick(FeedGift feedGift, int position);
    }
}
