/*
 * Positions are kept as tick indices, not pixels: xOf maps an index onto the bar and indexAt maps
 * a touch back to the nearest index, over a span inset by the thumb radius from each padded edge
 * so end thumbs stay inside the view. A press picks a thumb in pressedThumb, moves and the release
 * snap it through setRange, and release or cancel clears the choice. Since setRange is the only
 * writer of the indices, every change redraws and reaches the listener.
 */
package ru.branedor.presentation.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import ru.branedor.R;

/**
 * A bar of ticks 0..630 with a left and a right thumb; the owner sets the range in code. Dragging a
 * thumb snaps it to the nearest tick, and every new pair of indices, also from setRange, goes to the
 * listener.
 */
public class RangeBar extends View {

    /**
     * 631 ticks give indices 0 to 630, so xOf and indexAt both scale by 630.
     */
    private static final int TICK_COUNT = 631;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connectingLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private int leftIndex = 0;
    private int rightIndex = TICK_COUNT - 1;
    private int pressedThumb; // 0 none, 1 left, 2 right
    private OnRangeChangeListener listener;

    public interface OnRangeChangeListener {
        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);
    }

    public RangeBar(Context context) {
        super(context);
        init(context);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int green = ContextCompat.getColor(context, R.color.main_green);
        barPaint.setColor(0xFFCCCCCC);
        connectingLinePaint.setColor(green);
        thumbPaint.setColor(green);
    }

    public void setOnRangeBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setBarWeight(float barWeight) {
        barPaint.setStrokeWidth(barWeight);
        invalidate();
    }

    public void setConnectingLineWeight(float connectingLineWeight) {
        connectingLinePaint.setStrokeWidth(connectingLineWeight);
        invalidate();
    }

    public float getThumbWidth() {
        return thumbRadius * 2;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * Indices are stored as given, without clamping or ordering, so a caller must pass 0 ≤ left ≤
     * right ≤ 630; the touch path always does. The listener fires even when nothing changed.
     */
    public void setRange(int leftIndex, int rightIndex) {
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        invalidate();
        if (listener != null)
            listener.onRangeChanged(this, leftIndex, rightIndex);
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barLength() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float xOf(int index) {
        // E.g. width 1000px, no padding, radius 24px: the bar starts at 24 and is 952 long, so
        // index 315 lands at 24 + 952 * 315 / 630 = 500.
        return barLeft() + barLength() * index / (TICK_COUNT - 1);
    }

    private int indexAt(float x) {
        // The inverse of xOf, rounded to the nearest tick and clamped, so a touch left of the bar
        // gives 0, right of it 630, and x 500 above gives back 315.
        int index = Math.round((x - barLeft()) / barLength() * (TICK_COUNT - 1));
        return Math.max(0, Math.min(TICK_COUNT - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // Order matters: the grey full bar first, the green stretch between the thumbs over it,
        // then both thumbs on top.
        canvas.drawLine(barLeft(), y, barLeft() + barLength(), y, barPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, connectingLinePaint);
        canvas.drawCircle(xOf(leftIndex), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(rightIndex), y, thumbRadius, thumbPaint);
    }

    /**
     * A press grabs the nearer thumb (the right one when both share a tick and the press is to
     * their right). Thumbs cannot pass each other.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - xOf(leftIndex));
                float toRight = Math.abs(event.getX() - xOf(rightIndex));
                // The distances are equal only when the thumbs share a tick: both at 630 with a
                // press to their left takes the left thumb so it can move down; both at 0 with a
                // press at or past them takes the right one.
                pressedThumb = toLeft < toRight || (toLeft == toRight && index < leftIndex) ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag while a thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The release applies its point too, so a tap moves the chosen thumb there; min
                // and max stop it at the other thumb, and the index check keeps moves within one
                // tick from calling the listener again.
                if (pressedThumb == 1 && index != leftIndex)
                    setRange(Math.min(index, rightIndex), rightIndex);
                else if (pressedThumb == 2 && index != rightIndex)
                    setRange(leftIndex, Math.max(index, leftIndex));
                if (event.getActionMasked() == MotionEvent.ACTION_UP)
                    pressedThumb = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                return true;
        }
        return false;
    }
}
