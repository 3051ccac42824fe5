/*
 * Checks the signed-in user's participations across tasks. All rows page in to the end, and
 * tapping a row starts PrizeDetailActivity for its task. A user with none sees no_join_prize,
 * which reloads on tap.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;

import org.junit.Test;

public class JoinPrizeAllActivityTest extends PrizeScreenTest {

    @Test
    public void myParticipationsPageToTheEndAndARowOpensItsTask() throws Exception {
        signIn("1001");
        // 1001 joined task 1 three times and task 2 three times.
        for (int i = 0; i < 6; i++) {
            // Six more, on task 3, bring the user's rows to 3 + 3 + 6 = 12, the count paged below.
            addCode("3", "1001", null);
        }
        JoinPrizeAllActivity screen = open(JoinPrizeAllActivity.class, null, null);
        RecyclerView rv = list(screen, R.id.rv);
        pagesToTheEnd(screen, rv, 12);

        // Row 11, the last, is expected to open task 3, the task of the six added codes.
        rv.getLayoutManager().findViewByPosition(11).performClick();
        Intent started = next(screen);
        assertEquals(PrizeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("prizeId"));
    }

    @Test
    public void noParticipationShowsEmptyViewAndItsTapReloads() throws Exception {
        signIn("2001");
        JoinPrizeAllActivity screen = open(JoinPrizeAllActivity.class, null, null);
        emptyThenRetry(screen, list(screen, R.id.rv), screen.getString(R.string.no_join_prize),
                () -> addCode("2", "2001", null));
    }
}
