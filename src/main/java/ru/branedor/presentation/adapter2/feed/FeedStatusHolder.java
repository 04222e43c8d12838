/*
 * Shows a feed entry about a status change: FeedViewHolder fills the header, and this holder puts
 * the status text into the content view. A row tap passes the bound FeedStatus and its position to
 * FeedStatusListener.
 */
package ru.branedor.presentation.adapter2.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedStatus;

public class FeedStatusHolder extends FeedViewHolder {
    private TextView statusView;
    /**
     * Kept from the last bind for the click handler; null until bind runs.
     */
    private FeedStatus status;

    public static FeedStatusHolder create(ViewGroup parent,
                                          FeedItemListener listener,
                                          FeedStatusListener statusListener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.feed_status_list_item, parent, false);
        return new FeedStatusHolder(itemView, listener, statusListener);
    }

    public FeedStatusHolder(View itemView,
                            FeedItemListener listener,
                            final FeedStatusListener statusListener) {
        super(itemView, listener);

        statusView = (TextView) itemView.findViewById(R.id.feed_content);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(statusListener, view);
            }
        });

        typeIconView.setImageResource(R.drawable.ic_status);
    }

    private void notifyClick(FeedStatusListener statusListener, View v) {
        statusListener.onClick(status, position);
    }

    @Override
    public void bind(Feed item, int position) {
        // The base bind must come first, since it sets the position that notifyClick reports and
        // applies the male or female title through the overrides below.
        super.bind(item, position);
        // The item must be a FeedStatus; any other subtype throws ClassCastException.
        status = (FeedStatus) item;
        statusView.setText(status.getStatus());
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.feed_status_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.feed_status_m_title);
    }

    public interface FeedStatusListener {
        void onClick(FeedStatus status, int position);
    }
}
