/*
 * Tests the stall management container's two pages: their titles, tab colours and backgrounds. It
 * covers switching by tapping tab 2, swiping back, and choosing the page at launch with the "item"
 * extra.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;

import org.junit.Test;

public class DKManagerContainerActivityTest extends StallTest {

    /**
     * Checks one page state: the pager item, the title, the page's tab in on and the other tab in
     * off (tab 1 belongs to page 0, tab 2 to page 1), and the background. The cast fails if ll's
     * background is not a plain colour.
     */
    private static void assertPage(DKManagerContainerActivity a, int page, String title, int on, int off, int background) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.activity_main_vp)).getCurrentItem());
        assertEquals(title, ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        TextView selected = a.findViewById(page == 0 ? R.id.activity_main_tab1 : R.id.activity_main_tab2);
        TextView other = a.findViewById(page == 0 ? R.id.activity_main_tab2 : R.id.activity_main_tab1);
        assertEquals(a.getColor(on), selected.getCurrentTextColor());
        assertEquals(a.getColor(off), other.getCurrentTextColor());
        assertEquals(a.getColor(background), ((ColorDrawable) a.findViewById(R.id.ll).getBackground()).getColor());
    }

    @Test
    public void tabsSwitchPagesByTapAndSwipeWithTheirTitlesAndColours() {
        DKManagerContainerActivity a = open(DKManagerContainerActivity.class, intent(DKManagerContainerActivity.class));
        assertPage(a, 0, "档口管理", R.color.color_00c785, R.color.color_aababa, R.color.color_f7f7f7);

        a.findViewById(R.id.activity_main_tab2_rl).performClick();
        assertPage(a, 1, "找档口", R.color.color_00c785, R.color.color_aababa, R.color.color_ffffff);

        a.viewPager.setCurrentItem(0, true);
        assertPage(a, 0, "档口管理", R.color.color_00c785, R.color.color_aababa, R.color.color_f7f7f7);
        // Swiping back also changes the activity's own title, not only the title view.
        assertEquals("档口管理", a.getTitle().toString());
    }

    @Test
    public void opensOnTheFindPageWhenAskedFor() {
        DKManagerContainerActivity a = open(DKManagerContainerActivity.class,
                intent(DKManagerContainerActivity.class).putExtra("item", 1));
        assertPage(a, 1, "找档口", R.color.color_00c785, R.color.color_aababa, R.color.color_ffffff);
        assertEquals("找档口", a.getTitle().toString());
    }
}
