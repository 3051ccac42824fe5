/*
 * Opens the prize detail for task 1 as user 1001 and checks the shown title, status line and prize
 * rows, the code count saved to SpUtils, and the recorded browse. It also checks that each link
 * starts its screen with the prize id, and that an unknown id shows the server's error message.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.SpUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrizeDetailActivityTest extends PrizeScreenTest {

    /**
     * Taps a view and checks that the next started screen is target, with prizeId "1" carried on
     * from this screen.
     */
    private static void assertOpens(PrizeDetailActivity screen, int id, Class<?> target) {
        screen.findViewById(id).performClick();
        Intent started = next(screen);
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("prizeId"));
    }

    @Test
    public void showsTheTaskStoresMyCodeCountAndReachesItsLists() throws Exception {
        signIn("1001");
        PrizeDetailActivity screen = open(PrizeDetailActivity.class, "prizeId", "1");
        LinearLayout prizes = screen.findViewById(R.id.detail_prize_ll);
        // Three prize rows mean the detail response has been bound.
        waitFor(() -> prizes.getChildCount() == 3);
        assertEquals("年货节抽奖", ((TextView) screen.findViewById(R.id.detail_title_tv)).getText().toString());
        assertEquals("已开奖 · 6人参与 · 我有3个抽奖码",
                ((TextView) screen.findViewById(R.id.detail_info_tv)).getText().toString());
        // The same count as in the info line is stored under KEY_PRIZE_CODE_NUM.
        assertEquals("3", SpUtils.getString("KEY_PRIZE_CODE_NUM", ""));
        // Reading it recorded the browse.
        JsonNode browse = server.table("task_browses").get(server.table("task_browses").size() - 1);
        assertEquals("1/1001", browse.path("task_id").asText() + "/" + browse.path("user_id").asText());

        // The second prize row opens its hit screen with grade "2" and that prize's name.
        prizes.getChildAt(1).performClick();
        Intent started = next(screen);
        assertEquals(HitPrizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("grade"));
        assertEquals("蓝牙耳机", started.getStringExtra("name"));
        assertOpens(screen, R.id.detail_hit_tv, HitPrizeListActivity.class);
        assertOpens(screen, R.id.detail_code_tv, MyPrizeCodeActivity.class);
        assertOpens(screen, R.id.detail_join_tv, JoinPrizeActivity.class);
        assertOpens(screen, R.id.detail_see_tv, SeePrizeActivity.class);
    }

    @Test
    public void anUnknownTaskShowsTheServersMessage() throws Exception {
        open(PrizeDetailActivity.class, "prizeId", "99");
        waitFor(() -> "抽奖不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
