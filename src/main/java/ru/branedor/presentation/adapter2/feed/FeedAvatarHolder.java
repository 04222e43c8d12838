/*
 * Shows a feed entry about a new avatar picture. FeedViewHolder fills the header, and this holder
 * loads the avatar's large image into the content area and sets the image type icon and
 * sex-specific titles. Taps on the content view and on the rest of the row both reach
 * FeedAvatarListener with the bound FeedAvatar and its position.
 */
package ru.branedor.presentation.adapter2.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedAvatar;
import ru.branedor.presentation.util.transform.WidthScaleTransform;

public class FeedAvatarHolder extends FeedViewHolder {
    private final ImageView avatarImage;

    /**
     * Replaced on each bind; both click handlers read it, so before the first bind they would pass
     * null.
     */
    private FeedAvatar avatar;

    public static FeedAvatarHolder create(ViewGroup parent,
                                          FeedItemListener listener,
                                          FeedAvatarListener avatarListener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.feed_avatar_list_item, parent, false);
        return new FeedAvatarHolder(itemView, listener, avatarListener);
    }

    public FeedAvatarHolder(View itemView,
                            FeedItemListener listener,
                            final FeedAvatarListener avatarListener) {
        super(itemView, listener);

        avatarImage = (ImageView) itemView.findViewById(R.id.feed_new_avatar);
        // The content view has its own listener, so a tap there is handled by it rather than by
        // the row listener; both paths end in the same onClick call.
        itemView.findViewById(R.id.feed_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAvatarClick(avatarListener, view);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(avatarListener, view);
            }
        });

        typeIconView.setImageResource(R.drawable.ic_img);
    }

    /**
     * Same effect as notifyClick below; the two entry points differ only in which view was tapped.
     */
    final void notifyAvatarClick(FeedAvatarListener avatarListener, View v) {
        avatarListener.onClick(avatar, position);
    }

    private void notifyClick(FeedAvatarListener avatarListener, View v) {
        avatarListener.onClick(avatar, position);
    }

    @Override
    public void bind(Feed item, int position) {
        super.bind(item, position);
        // The item must be a FeedAvatar; any other subtype throws ClassCastException.
        avatar = (FeedAvatar) item;
        // Uses the application context rather than the row's, and passes the big image through
        // WidthScaleTransform before it is shown in avatarImage.
        Picasso.with(App.getAppContext())
                .load(avatar.getImageUrlBig())
                .transform(new WidthScaleTransform())
                .into(avatarImage);
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.feed_avatar_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.feed_avatar_m_title);
    }

    public interface FeedAvatarListener {
        void onClick(FeedAvatar avatar, int position);
    }
}
