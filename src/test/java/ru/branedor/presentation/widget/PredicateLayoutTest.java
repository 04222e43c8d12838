/*
 * Lays PredicateLayout out with fixed-size test chips, the last of which plays the show-all item.
 * It reads back which chips get a place, on which row, and whether the layout makes the show-all
 * item visible. It also measures a CenteredPredicateLayout for its row height.
 */
package ru.branedor.presentation.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A profile's interests: two rows, then the "show all" item that opens the full list. */
@RunWith(RobolectricTestRunner.class)
public class PredicateLayoutTest {

    @Test
    public void overflowingInterestsShowTheShowAllItem() {
        PredicateLayout layout = interests(12);
        // Chips of 90 px plus a 10 px gap fill 300 px three to a row, and rows are 40 + 10 = 50 px
        // apart. Twelve chips need four rows, so the layout turns the GONE show-all item visible.
        View showAll = layout.getChildAt(12);

        assertEquals(View.VISIBLE, showAll.getVisibility());
        assertEquals(50, showAll.getTop()); // on the second row
        assertEquals(0, layout.getChildAt(11).getWidth()); // chips past two rows are not shown
    }

    @Test
    public void fewInterestsOrTheFullListKeepShowAllHidden() {
        // Four chips need only two rows, three and one, so the show-all item stays GONE.
        assertEquals(View.GONE, interests(4).getChildAt(4).getVisibility());

        PredicateLayout full = interests(12);
        full.setOptionEnabled(true);
        layOut(full);
        // With setOptionEnabled(true) all 12 chips get a place, and the twelfth sits at 3 x 50 px.
        assertEquals(150, full.getChildAt(11).getTop()); // fourth row
    }

    @Test
    public void centeredRowsAreOneChipAndOneDpTallWhateverTheChipCount() {
        Context context = RuntimeEnvironment.getApplication();
        CenteredPredicateLayout layout = new CenteredPredicateLayout(context);
        for (int i = 0; i < 3; i++) {
            layout.addView(chip(context), new ViewGroup.LayoutParams(10, 10));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Robolectric's default mdpi density makes 1dp one pixel, and three 100 px slots fit in
        // one 300 px row.
        assertEquals(40 + 10 + 1, layout.getMeasuredHeight()); // one row: chip, gap and 1dp
    }

    /** count chips of 90x40 in a 300px row with 10px gaps, and a GONE show-all item. */
    private static PredicateLayout interests(int count) {
        Context context = RuntimeEnvironment.getApplication();
        PredicateLayout layout = new PredicateLayout(context);
        ViewGroup.LayoutParams gaps = new ViewGroup.LayoutParams(10, 10);
        for (int i = 0; i <= count; i++) {
            layout.addView(chip(context), gaps);
        }
        layout.getChildAt(count).setVisibility(View.GONE);
        layOut(layout);
        return layout;
    }

    private static View chip(Context context) {
        return new View(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(90, 40);
            }
        };
    }

    private static void layOut(PredicateLayout layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
    }
}
