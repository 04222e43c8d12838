/*
 * Shows a picture thumbnail with a checkbox and implements Checkable. The checked field is the
 * true state: a tap on the picture toggles it, and a checkbox change is copied into it through
 * setChecked. setChecked notifies CheckListener once for each real change, so the listener must be
 * set before the first one. loadPicture loads the image into the thumbnail with Picasso.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.File;

import ru.branedor.R;

public class ImageViewCheckable extends RelativeLayout implements Checkable {
    private ImageView pictureView;
    private CheckBox checkBox;

    private boolean checked;

    private CheckListener checkListener;

    public ImageViewCheckable(Context context) {
        this(context, null);
    }

    public ImageViewCheckable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewCheckable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        inflateLayout();

        pictureView = (ImageView) findViewById(R.id.image_picture);
        pictureView.setOnClickListener(this::onPictureClick);

        checkBox = (CheckBox) findViewById(R.id.checkbox_picture);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    void onPictureClick(View v) {
        toggle();
    }

    /**
     * The checkbox change reaches setChecked, which notifies the listener. Its own
     * checkBox.setChecked call returns here with an equal value, so the guard in setChecked ends
     * the loop.
     */
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setChecked(isChecked);
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.image_view_checkable, this);
    }

    /**
     * Loads the image from the file at the given path through loadPicture.
     */
    public void setBackgroundPicture(String url) {
        File file = new File(url);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(url, bmOptions);

        loadPicture(file);
    }

    public void setCheckPhotoListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface CheckListener {
        void onCheckChanged(boolean isChecked);
    }

    public void loadPicture(File file) {
        // Picasso resizes the image to 90×90 pixels and center-crops it to fill that square.
        Picasso.with(getContext()).load(file).resize(90, 90).centerCrop().into(pictureView);
    }

    public void uncheck() {
        // Goes through the checkbox, then onCheckedChanged and setChecked(false), so the listener
        // hears of it if the item was checked.
        checkBox.setChecked(false);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Equal values are ignored, so each change reaches the listener only once.
        if (checked != isChecked) {
            checked = isChecked;
            checkBox.setChecked(checked);
            checkListener.onCheckChanged(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
