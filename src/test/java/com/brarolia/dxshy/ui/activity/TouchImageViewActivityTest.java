/*
 * Opens the full-screen image pager with three pipe-joined image URLs, a start position and the
 * isUserTrend flag, then checks the page counter and what the screen hands back when it closes.
 * The counter shows the one-based page over the total. Both back and a tap on the image finish the
 * screen with an index extra holding the zero-based page being shown.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class TouchImageViewActivityTest extends ServerTest {

    /**
     * The tests read only the counter and the result intent, never loaded pixels, so the URLs need
     * only be well formed.
     */
    private TouchImageViewActivity open(int position) {
        return open(TouchImageViewActivity.class, intent(TouchImageViewActivity.class)
                .putExtra("images", "http://localhost:1/a.png|http://localhost:1/b.png|http://localhost:1/c.png")
                .putExtra("position", position).putExtra("isUserTrend", true));
    }

    private static String number(TouchImageViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.touch_image_num_tv)).getText().toString();
    }

    @Test
    public void pagesFromThePositionAndBackHandsTheIndexBack() {
        TouchImageViewActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.touch_image_vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", number(activity));
        // Moving to page 2 updates the counter at once, so the counter follows the pager's page
        // changes and not just the start position.
        pager.setCurrentItem(2);
        assertEquals("3/3", number(activity));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void aTapOnTheImageClosesWithTheIndexShown() {
        TouchImageViewActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.touch_image_vp);
        assertEquals("1/3", number(activity));
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
    }
}
