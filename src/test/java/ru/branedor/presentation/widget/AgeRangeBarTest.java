/*
 * Lays an AgeRangeBar out at 700x200 and records every pair its listener reports. It then sets a
 * range directly, or drags a thumb with synthetic touch events, and compares the reported ages.
 */
package ru.branedor.presentation.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.branedor.R;
import ru.branedor.presentation.widget.rangebar.RangeBar;

/** The people filter's age range (7..70) as the bar shows it and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class AgeRangeBarTest {

    private AgeRangeBar bar;
    private RangeBar rangeBar;
    /**
     * The latest left and right ages from the listener, null until the listener first fires.
     */
    private int[] last;

    @Before
    public void setUp() {
        bar = new AgeRangeBar(RuntimeEnvironment.getApplication());
        bar.setOnRangeChangeListener((b, left, right) -> last = new int[]{left, right});
        // Measuring and laying out give the inner RangeBar a width. Before that, getWidth is 0 and
        // drag would put every press at the thumb radius.
        bar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 700, 200);
        rangeBar = (RangeBar) bar.findViewById(R.id.rangebar);
    }

    @Test
    public void filterAgesComeBackUnchanged() {
        bar.setRange(18, 30);

        assertArrayEquals(new int[]{18, 30}, last);
        assertEquals("18", ((TextView) bar.findViewById(R.id.pin_text_left)).getText().toString());
        assertEquals("30", ((TextView) bar.findViewById(R.id.pin_text_right)).getText().toString());
    }

    @Test
    public void draggedThumbsGiveAgesWithinTheFilterRange() {
        bar.setRange(18, 30);

        drag(30, 10000f);
        // Positions past either end clamp to the range's limits: 10000 gives 70 and -100 gives 7.
        assertArrayEquals(new int[]{18, 70}, last);
        drag(18, -100f);
        assertArrayEquals(new int[]{7, 70}, last);
        drag(7, 350f);
        assertArrayEquals(new int[]{38, 70}, last);
        drag(38, 10000f); // the lower bound cannot pass the upper one
        assertArrayEquals(new int[]{70, 70}, last);
    }

    private void drag(int fromAge, float toX) {
        float radius = rangeBar.getThumbWidth() / 2;
        // This is the centre of the thumb now at fromAge, so the press grabs that thumb. The track
        // between the end thumb centres is split into 63 one-year steps (10/630), so age 18 sits
        // 11/63 of the way along.
        float fromX = radius + (rangeBar.getWidth() - 2 * radius) * (fromAge - 7) * 10 / 630;
        long t = SystemClock.uptimeMillis();
        rangeBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 24, 0));
        rangeBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 24, 0));
        rangeBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 24, 0));
    }
}
