/*
 * Checks how ColumnGridLayoutManager sets its span count from the recycler's width under per-test
 * screen qualifiers, starting from a base of 3 columns.
 */
package com.FENLETEC.habibullahapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

    /**
     * Lays out a recycler of the given pixel width and a fixed height of 600 in a fresh activity.
     * It runs the loopers so a layout pass happens before the count is read.
     */
    private static int spanCountFor(int recyclerWidth) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        activity.setContentView(recycler, new ViewGroup.LayoutParams(recyclerWidth, 600));
        Host.idle();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void largeScreenFitsColumnsToTheScreenWidth() {
        // Target column width 1200 / 3 = 400 px: 1800 px fit 5 columns of 360 px best.
        assertEquals(5, spanCountFor(1800));
        // At the screen's own width the base count of 3 stays.
        assertEquals(3, spanCountFor(1200));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-mdpi")
    public void normalScreenKeepsTheBaseCount() {
        // On a normal screen the base count holds even at 1800 px.
        assertEquals(3, spanCountFor(1800));
    }
}
