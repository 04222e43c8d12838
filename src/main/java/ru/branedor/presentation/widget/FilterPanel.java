/*
 * Shows a one-line summary of a Filter: city name, age range, a marker for whether any interests
 * are set, and a sex icon. The constructors inflate the layout and bind the child views; setFilter
 * then pushes a filter's values into them and can be called again to refresh.
 */
package ru.branedor.presentation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.Filter;

public class FilterPanel extends RelativeLayout {

    private ImageView filterImage;
    private TextView cityText;
    private ImageView sexImage;
    private TextView ageText;
    private ImageView interestsImage;

    public FilterPanel(final Context context) {
        super(context);
        init(context);
    }

    public FilterPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterPanel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * RelativeLayout's four-argument constructor exists only from Lollipop, API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterPanel(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Binding must follow inflation because the views are looked up in the inflated layout.
     */
    protected void init(final Context context) {
        inflateLayout(context);
        bindViews(context);
        initListeners(context);
    }

    private void inflateLayout(final Context context) {
        inflate(context, R.layout.filter_panel, this);
    }

    private void bindViews(final Context ctx) {
        cityText = (TextView)findViewById(R.id.filter_panel_city_text);
        filterImage = (ImageView)findViewById(R.id.filter_panel_filter_image);
        sexImage = (ImageView)findViewById(R.id.filter_panel_sex_image);
        ageText = (TextView)findViewById(R.id.filter_panel_age_text);
        interestsImage = (ImageView)findViewById(R.id.filter_panel_interests_image);
    }

    private void initListeners(final Context ctx) {
    }

    public void setFilter(final Filter filter) {
        // A null city shows as empty text.
        cityText.setText(filter.getCity() != null ? filter.getCity().getName() : "");

        // A maximum range hides the age text. INVISIBLE keeps its space, so the neighbouring views
        // in the RelativeLayout stay in place.
        if(filter.isMaxRange())
        {
            ageText.setVisibility(INVISIBLE);
            ageText.setText("");
        }
        else
        {
            ageText.setVisibility(VISIBLE);
            // filter_age_format receives ageFrom and then ageTo as its two format arguments.
            ageText.setText(getContext().getString(R.string.filter_age_format, filter.getAgeFrom(), filter.getAgeTo()));
        }

        // getInterests must not return null. Only emptiness matters here; the interests themselves
        // are not shown.
        if(filter.getInterests().size() != 0)
        {
            interestsImage.setVisibility(VISIBLE);
        }
        else
        {
            interestsImage.setVisibility(INVISIBLE);
        }


        // A null sex leaves whatever icon the previous filter set.
        if(filter.getSex() != null)
            switch (filter.getSex())
            {
                case UNKNOWN:
                    // UNKNOWN clears the icon with a transparent drawable while the view keeps its
                    // size.
                    sexImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    break;
                case MALE:
                    sexImage.setImageResource(R.drawable.ic_filter_m_yes);
                    break;
                case FEMALE:
                    sexImage.setImageResource(R.drawable.ic_filter_w_yes);
                    break;
            }
    }
}
