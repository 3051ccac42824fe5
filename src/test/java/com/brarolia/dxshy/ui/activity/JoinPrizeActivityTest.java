/*
 * Checks the participation list of one task: its 25 rows page in to the end and a refresh returns
 * to the first 11. A task with none shows no_join_prize, reloads on tap after a participation is
 * added, and keeps a working title bar.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class JoinPrizeActivityTest extends PrizeScreenTest {

    @Test
    public void participationsOfATaskPageToTheEndAndRefresh() throws Exception {
        JoinPrizeActivity screen = open(JoinPrizeActivity.class, "prizeId", "1");
        RecyclerView rv = list(screen, R.id.rv);
        // One participation per lottery code: task 1 has 25.
        pagesToTheEnd(screen, rv, 25);
        screen.onRefresh();
        waitRows(screen, rv, 11);
    }

    @Test
    public void noParticipationShowsEmptyViewRetryAndTheTitleBar() throws Exception {
        JoinPrizeActivity screen = open(JoinPrizeActivity.class, "prizeId", "4");
        emptyThenRetry(screen, list(screen, R.id.rv), screen.getString(R.string.no_join_prize),
                () -> addCode("4", "1003", null));

        // The title bar's more button opens MoreMenuDialog, and close_iv finishes the screen.
        screen.findViewById(R.id.title_more_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreMenuDialog);
        screen.findViewById(R.id.close_iv).performClick();
        assertTrue(screen.isFinishing());
    }
}
