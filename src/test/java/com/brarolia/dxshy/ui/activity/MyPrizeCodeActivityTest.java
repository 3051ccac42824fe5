/*
 * Checks the screen of a user's lottery codes for one task. Codes load into a two-column grid with
 * a count, and a refresh plus a scroll to the end bring in further pages. A task without codes
 * shows the empty view, reloads on tap and closes from the back button.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.utils.SpUtils;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Before;
import org.junit.Test;

public class MyPrizeCodeActivityTest extends ServerTest {

    /**
     * Every test runs as user 1001 with a fresh token and a stored code count of 3.
     */
    @Before
    public void signIn() {
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        SpUtils.put("KEY_PRIZE_CODE_NUM", "3");
    }

    private MyPrizeCodeActivity open(String prizeId) {
        return open(MyPrizeCodeActivity.class, intent(MyPrizeCodeActivity.class).putExtra("prizeId", prizeId));
    }

    @Test
    public void showsTheUsersCodesInTwoColumnsAndRefreshes() throws Exception {
        MyPrizeCodeActivity activity = open("1");
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && !activity.swipeRefresh.isRefreshing());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("共3个抽奖码", ((TextView) activity.findViewById(R.id.num_tv)).getText().toString());
        // The first cell is expected to show the code of the fourth prize_codes row.
        assertEquals(server.table("prize_codes").get(3).get("prize_code").asText(),
                ((TextView) rv.getLayoutManager().findViewByPosition(0)).getText().toString());

        // Adding 110 codes for user 1001 on task 1 makes 3 + 110 = 113.
        for (int i = 0; i < 110; i++) {
            server.table("prize_codes").add(JsonNodeFactory.instance.objectNode().put("id", "n" + i).put("task_id", "1")
                    .put("user_id", "1001").put("prize_code", "c" + i));
        }
        activity.onRefresh();
        // A page holds 100 codes; scrolling to its end brings the other 13.
        waitFor(() -> rv.getAdapter().getItemCount() == 100 && !activity.swipeRefresh.isRefreshing());
        // A large scroll reaches the end of the 100 rows and loads the second page.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 113);
    }

    @Test
    public void noCodesShowsEmptyViewRetryAndBack() throws Exception {
        MyPrizeCodeActivity activity = open("3");
        waitFor(() -> activity.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        TextView empty = activity.findViewById(R.id.public_empty_view);
        assertEquals(activity.getString(R.string.no_data), empty.getText().toString());
        // While the list is empty, the refresh layout is hidden so only the empty view shows.
        assertTrue(activity.findViewById(R.id.myswiperefresh).getVisibility() == View.GONE);

        server.table("prize_codes").add(JsonNodeFactory.instance.objectNode().put("id", "99").put("task_id", "3")
                .put("user_id", "1001").put("prize_code", "555555"));
        // With one code added for task 3, tapping the empty text reloads and shows the list with
        // that row.
        empty.performClick();
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.public_title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
