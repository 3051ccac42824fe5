/*
 * Drives the screen that lists who browsed a prize task: browse rows are put straight into the
 * test server's task_browses table, then the screen is opened with a prizeId extra. One test pages
 * a task with eight added browses to the end and refreshes. The other starts with no browses,
 * retries after one is added, and then checks the more menu and the close button.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SeePrizeActivityTest extends PrizeScreenTest {

    /**
     * The id is read after addObject has already grown the table, so on an empty table the first
     * call gives b1 and each later call gives the next number.
     */
    private void addBrowse(String taskId, String userId) {
        server.table("task_browses").addObject().put("id", "b" + server.table("task_browses").size())
                .put("task_id", taskId).put("user_id", userId).put("add_time", "2024-03-20 10:00");
    }

    @Test
    public void browsesOfATaskPageToTheEndAndRefresh() throws Exception {
        for (int i = 0; i < 8; i++) {
            addBrowse("1", "1006");
        }
        SeePrizeActivity screen = open(SeePrizeActivity.class, "prizeId", "1");
        RecyclerView rv = list(screen, R.id.rv);
        pagesToTheEnd(screen, rv, 12);
        screen.onRefresh();
        waitRows(screen, rv, 11);
    }

    @Test
    public void noBrowseShowsEmptyViewRetryAndTheTitleBar() throws Exception {
        SeePrizeActivity screen = open(SeePrizeActivity.class, "prizeId", "7");
        emptyThenRetry(screen, list(screen, R.id.rv), screen.getString(R.string.no_see_prize),
                () -> addBrowse("7", "1001"));

        screen.findViewById(R.id.title_more_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreMenuDialog);
        screen.findViewById(R.id.close_iv).performClick();
        assertTrue(screen.isFinishing());
    }
}
