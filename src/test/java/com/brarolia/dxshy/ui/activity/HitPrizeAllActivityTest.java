/*
 * Checks the signed-in user's list of won prizes. Its rows load page by page to the end, and
 * tapping a row starts PrizeDetailActivity with that task's prizeId. A user without wins sees the
 * no_hit_prize_all text, and tapping it reloads once a win has been added.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;

import org.junit.Test;

public class HitPrizeAllActivityTest extends PrizeScreenTest {

    @Test
    public void myWinsPageToTheEndAndARowOpensItsTask() throws Exception {
        signIn("1001");
        for (int i = 0; i < 10; i++) {
            addCode("2", "1001", "1");
        }
        HitPrizeAllActivity screen = open(HitPrizeAllActivity.class, null, null);
        RecyclerView rv = list(screen, R.id.rv);
        pagesToTheEnd(screen, rv, 12);

        // After paging, row 0 has scrolled away and findViewByPosition would answer null, so the
        // test brings it back and waits for its view.
        rv.scrollToPosition(0);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(0) != null);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        Intent started = next(screen);
        assertEquals(PrizeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("prizeId"));
    }

    @Test
    public void noWinsShowsEmptyViewAndItsTapReloads() throws Exception {
        signIn("2001");
        HitPrizeAllActivity screen = open(HitPrizeAllActivity.class, null, null);
        emptyThenRetry(screen, list(screen, R.id.rv), screen.getString(R.string.no_hit_prize_all),
                () -> addCode("1", "2001", "3"));
    }
}
