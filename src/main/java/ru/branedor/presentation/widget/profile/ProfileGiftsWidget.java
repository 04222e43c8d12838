/*
 * Compound view that shows a gift count title and up to three gift thumbnails. Construction
 * inflates the layout, caches the views and routes container clicks through
 * ProfileGiftsClickListener to the current OnGiftClickListener. setGiftsData then shows or hides
 * the whole widget and fills the title and thumbnails from a Gifts value.
 */
package ru.branedor.presentation.widget.profile;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ru.branedor.R;
import ru.branedor.domain.data.Gifts;
import ru.branedor.presentation.util.PluralUtils;

public class ProfileGiftsWidget extends LinearLayout {
    private TextView titleView;
    private ImageView gift1View;
    private ImageView gift2View;
    private ImageView gift3View;
    private OnGiftClickListener listener;

    public ProfileGiftsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the shared do-nothing listener, so a click before setOnGiftClickListener is
        // called is simply ignored.
        listener = ProfileGiftsEmptyClickListener.getInstance();
        init(context);
    }

    public ProfileGiftsWidget(Context context) {
        super(context);
        listener = ProfileGiftsEmptyClickListener.getInstance();
        init(context);
    }

    /**
     * Replaces the listener used by onGiftContainerClick; clicks on the container after this call
     * go to the new listener.
     */
    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.profile_gift_layout, this);
        titleView = (TextView) findViewById(R.id.profile_gifts_title);
        gift1View = (ImageView) findViewById(R.id.profile_gift_1);
        gift2View = (ImageView) findViewById(R.id.profile_gift_2);
        gift3View = (ImageView) findViewById(R.id.profile_gift_3);

        // Must follow inflate, because bindClickListeners looks up the container view that inflate
        // adds.
        bindClickListeners();
    }

    // Default gift click handler: does nothing.
    static void noOp() {
    }


    void onGiftContainerClick(View v) {
        // Reached from ProfileGiftsClickListener when the container is tapped; one tap anywhere in
        // the container counts as one gift click.
        listener.onGiftClick();
    }

    private void bindClickListeners() {
        View view = findViewById(R.id.profile_gift_container);
        view.setOnClickListener(ProfileGiftsClickListener.create(this));
    }

    public void setGiftsData(Gifts gifts) {
        // A null Gifts value or a count of 0 hides the widget entirely (GONE), and the title and
        // thumbnails are left as they were.
        if(gifts != null && gifts.getCount() > 0){
            setVisibility(View.VISIBLE);
            // The gifts_text array must hold at least three entries, the plural forms that
            // PluralUtils.pluralize picks from by count.
            String[] gifts_array = getResources().getStringArray(R.array.gifts_text);
            // Builds HTML with the count in bold black followed by the plural word. For example, a
            // count of 5 renders "5" in bold and then the form pluralize chooses for 5.
            titleView.setText(Html.fromHtml(String.format("<font color=\"#000000\"><strong>%s</strong></font> %s",gifts.getCount(), PluralUtils.pluralize(gifts_array[0], gifts_array[1], gifts_array[2], gifts.getCount()))));
            // Only the first three gifts are shown; the three bindGift calls cover positions 0 to
            // 2 whatever the total count is.
            bindGift(gift1View, gifts,0);
            bindGift(gift2View, gifts,1);
            bindGift(gift3View, gifts,2);
        }else {
            setVisibility(View.GONE);
        }
    }

    private void bindGift(ImageView view, Gifts gifts, int position) {
        // Uses getCount rather than the list size. With a count of 2, positions 0 and 1 are shown
        // and position 2 is set to GONE.
        boolean visible = gifts.getCount() > position;
        view.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // Glide shows gift_placeholder while loading and gift_error if the small image fails
            // to load.
            Glide.with(getContext())
                    .load(gifts.getGifts().get(position).getImageSmall())
                    .placeholder(R.drawable.gift_placeholder)
                    .error(R.drawable.gift_error)
                    .into(view);
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick();
    }


}
