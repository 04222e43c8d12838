/*
 * Wraps an inflated RangeBar and floats two pins with age labels above its thumbs. Indexes and
 * ages convert as index = (age - 7) * 10 and age = index / 10 + 7, so one year spans ten indexes.
 * A pin's offset is its index's share of 630 applied to travelWidth, recomputed on each measure;
 * bar changes become ages, go to the listener, are clamped, then move the pins.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.rangebar.RangeBar;

/**
 * Range bar that displays selected age range
 */
public class AgeRangeBar extends FrameLayout {

    private TextView leftLabel;
    private TextView rightLabel;
    private View leftPin;
    private View rightPin;
    private RangeBar rangeBar;
    private View container;
    private int travelWidth;
    private RangeChangeListener rangeListener;

    public interface RangeChangeListener {
        void onRangeChanged(AgeRangeBar rangeBar, int leftAge, int rightAge);
    }

    public AgeRangeBar(Context context) {
        super(context);
        init(context);
    }

    public AgeRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AgeRangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AgeRangeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnRangeChangeListener(RangeChangeListener listener) {
        this.rangeListener = listener;
    }

    public void setRange(int leftAge, int rightAge) {
        // Example: ages 18 and 35 become indexes 110 and 280. The forced update refreshes the
        // labels even when an offset is unchanged, such as before the first measure while
        // travelWidth is still 0.
        rangeBar.setRange((leftAge - 7)*10, (rightAge - 7)*10);
        updatePins(true);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.age_range_bar_layout, this);
    }

    private void computeTravelWidth() {
        // Example: a 600 px bar, a 40 px thumb and a 50 px pin give 600 - 20 - 25 = 555 px of
        // travel.
        travelWidth = rangeBar.getWidth()
                - (int) (rangeBar.getThumbWidth() / 2.0F)
                - leftPin.getWidth() / 2;
    }

    private void findViews() {
        container = findViewById(R.id.container);
        leftPin = findViewById(R.id.pin_left);
        rightPin = findViewById(R.id.pin_right);
        leftLabel = (TextView) findViewById(R.id.pin_text_left);
        rightLabel = (TextView) findViewById(R.id.pin_text_right);
        rangeBar = (RangeBar) findViewById(R.id.rangebar);
    }

    private void updatePins(boolean force) {
        updatePin(leftPin, leftLabel, rangeBar.getLeftIndex(), force);
        updatePin(rightPin, rightLabel, rangeBar.getRightIndex(), force);
    }

    private void updatePin(View pin, TextView pinLabel, int pinIndex, boolean force) {
        float oldTranslationX = pin.getTranslationX();
        // Float division: index 630 (age 70) gives the full travelWidth, index 315 gives half and
        // index 0 gives 0.
        float newTranslationX = (float) pinIndex / 10 / 63 * travelWidth;
        if (newTranslationX != oldTranslationX || force) {
            pin.setTranslationX(newTranslationX);
            pinLabel.setText(String.valueOf(pinIndex/10 + 7));
        }
    }

    private void init(Context context) {
        // Views must be inflated before they are looked up, and rangeBar must be found before the
        // listener and line weights are applied to it.
        inflateLayout(context);
        findViews();
        bindRangeListener();
        setLineWeights();
    }

    private void setLineWeights() {
        rangeBar.setBarWeight(ViewUtils.dpToPx(1.0F, getContext()));
        rangeBar.setConnectingLineWeight(ViewUtils.dpToPx(1.0F, getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeTravelWidth();
        updatePins(false); // Pin translations are off until we know the bounds of the parent.
    }

    private void bindRangeListener() {
        rangeBar.setOnRangeBarChangeListener(AgeRangeChangeListener.create(this));
    }

    final void onRangeBarChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
        onRangeChanged(leftPinIndex/10 + 7, rightPinIndex/10 + 7);
    }

    private void onRangeChanged(int leftAge, int rightAge) {
        AppLog.debug("new range " + leftAge + " " + rightAge);
        // The listener is not null-checked and receives the ages before clamping, so a right age
        // of 71 is reported and only then is the right thumb moved back to index 630, age 70.
        rangeListener.onRangeChanged(this, leftAge, rightAge);
        if (rightAge > 70)
            rangeBar.setRange(rangeBar.getLeftIndex(), 70 * 9);
        if (leftAge < 7)
            rangeBar.setRange(0, rangeBar.getRightIndex());
        updatePins(false);
    }
}
