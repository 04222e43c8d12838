/*
 * Placeholder widget that inflates a layout with an image and a label and fills them from XML
 * attributes when created from a layout. All constructors funnel into init, which must find the
 * views before reading attributes because the attribute values are written straight into them;
 * setText changes the label later.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.R;

public class ScreenPlaceHolder extends FrameLayout {

    private ImageView placeholderImage;
    private TextView placeholderText;

    public ScreenPlaceHolder(Context context) {
        super(context);
        init(context, null);
    }

    public ScreenPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScreenPlaceHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ScreenPlaceHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflateLayout(context);
        findViews();
        readAttributes(context, attrs);
    }


    private void findViews() {
        placeholderText = (TextView) findViewById(R.id.placeholder_text);
        placeholderImage = (ImageView) findViewById(R.id.placeholder_image);
    }

    /**
     * Without attrs, as when created from code, the text and the drawable keep the layout's
     * defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScreenPlaceHolder, 0, 0);
            // Once attrs exist, an unset attribute still applies: getDrawable returns null and
            // clears the image, and getString returns null, which the TextView shows as empty.
            placeholderImage.setImageDrawable(attributes.getDrawable(R.styleable.ScreenPlaceHolder_placeholderPicture));
            placeholderText.setText(attributes.getString(R.styleable.ScreenPlaceHolder_placeholderLabel));
            // The TypedArray is recycled once both values are read and must not be used after
            // this.
            attributes.recycle();
        }
    }



    private void inflateLayout(Context context) {
        inflate(context, R.layout.screen_placeholder_layout, this);
    }

    public void setText(String text) {
        placeholderText.setText(text);
    }
}
