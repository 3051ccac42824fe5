/*
 * Drives the app from MainActivity the way a user would. mainOnTab opens the launcher screen with
 * no extras and clicks a tab. Each test then clicks a row or button and uses follow to get the
 * screen that was started. The tests cover the 我的 rows in order, the signed-out case, the home
 * search across all users, and editing a draft's prizes through to publishing.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/** The screens a user reaches from the launcher: the 我的 rows, the 首页 search, a draft's 设置奖项. */
public class ReachFromMainTest extends ProfileTestBase {
    /** The 我的 rows' screens, top to bottom. */
    private static final Class<?>[] MINE = {HitPrizeAllActivity.class, JoinPrizeAllActivity.class,
            PrizeCaoGaoActivity.class, SeeActivity.class, PrivateActivity.class, EditUserInfoUserActivity.class,
            EditUserInfoShopActivity.class, EditUserInfoDkActivity.class, ApplySJOrDKActivity.class,
            DKManagerContainerActivity.class, OpenSupportDKActivity.class, DkDetailActivity.class};

    /**
     * The tab is chosen by clicking its view, as a user would, rather than by setting any state
     * directly.
     */
    private MainActivity mainOnTab(int tab) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(tab).performClick();
        return main;
    }

    @Test
    public void eachMineRowOpensItsScreen() {
        signIn("1002");
        MainActivity main = mainOnTab(R.id.activity_main_tab5_rl);
        ViewGroup rows = main.findViewById(R.id.mine_rows_ll);
        // The row count must equal MINE's length, so adding or removing a 我的 row means updating
        // MINE in the same order.
        assertEquals(MINE.length, rows.getChildCount());
        for (int i = 0; i < MINE.length; i++) {
            rows.getChildAt(i).performClick();
            // asSubclass narrows MINE's Class<?> entries so follow can return the typed screen. Of
            // all the rows, only DkDetailActivity receives extras: the signed-in user's id under
            // "userId".
            Bundle extras = follow(main, MINE[i].asSubclass(Activity.class)).getIntent().getExtras();
            if (MINE[i] == DkDetailActivity.class) {
                assertEquals("1002", extras.getString("userId"));
            } else {
                assertNull(extras);
            }
        }
    }

    @Test
    public void signedOutAMineRowSignsInFirst() {
        // The user is cleared before MainActivity is created, so the screen starts out signed out.
        AMTApplication.setUserInfo(null);
        MainActivity main = mainOnTab(R.id.activity_main_tab5_rl);
        ((ViewGroup) main.findViewById(R.id.mine_rows_ll)).getChildAt(11).performClick();
        // Row 11 is DkDetailActivity in MINE's order. Signed out, its click leads to LoginActivity
        // instead.
        follow(main, LoginActivity.class);
    }

    @Test
    public void theHomeSearchFindsEveryonesTrendsAndOpensOne() throws Exception {
        MainActivity main = mainOnTab(R.id.activity_main_tab1_rl);
        main.findViewById(R.id.home_search_tv).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        // Without a userId extra, the search covers every user's trends, which the two-poster
        // result below confirms.
        assertNull(search.getIntent().getStringExtra("userId"));
        assertEquals("搜索动态", ((PublicTitle) search.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        ((EditText) search.findViewById(R.id.search_et)).setText("原装");
        search.findViewById(R.id.search_tv).performClick();
        RecyclerView rv = search.findViewById(R.id.search_rv);
        // 1001's trend 6 and 1002's trend 103, newest first.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the older of the two matches, 1002's trend 103, so its id is what the
        // detail screen must receive.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("103", follow(search, TrendDetailActivity.class).getIntent().getStringExtra("trendId"));
    }

    @Test
    public void aDraftsPrizesSetAndSavedArePublishedWithIt() throws Exception {
        signIn("1001");
        MainActivity main = mainOnTab(R.id.activity_main_tab5_rl);
        ((ViewGroup) main.findViewById(R.id.mine_rows_ll)).getChildAt(2).performClick();
        PrizeCaoGaoActivity drafts = follow(main, PrizeCaoGaoActivity.class);
        RecyclerView rv = drafts.findViewById(R.id.attention_rv);
        // 1001 has three drafts. Row 0 is draft 4, which is tasks index 3 on the server.
        PrizeScreenTest.waitRows(drafts, rv, 3);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.edit_tv).performClick();
        ReleasePrizeActivity release = follow(drafts, ReleasePrizeActivity.class);
        release.findViewById(R.id.release_set_prize_tv).performClick();

        // Draft 4's prize, its picture on the server, renamed.
        PrizeGoodSetActivity set = follow(release, PrizeGoodSetActivity.class);
        // Row 0 of the prize editor holds the draft's first prize, loaded from the server.
        EditText name = PrizeGoodSetActivityTest.row(set, 0).findViewById(R.id.name_et);
        assertEquals("野餐垫", name.getText().toString());
        name.setText("野餐篮");
        set.findViewById(R.id.save_tv).performClick();
        TextView prizes = release.findViewById(R.id.release_prize_tv);
        // The release screen summarises each prize as "grade: name xcount". Waiting for the new
        // name proves the save passed the edit back to it.
        waitFor(() -> prizes.getText().toString().equals("一等奖: 野餐篮 x2"));

        release.findViewById(R.id.release_tv).performClick();
        waitFor(release::isFinishing);
        // Index 3 of "tasks" is draft 4, the one just published.
        JsonNode prize = server.table("tasks").get(3).path("prizes").get(0);
        assertEquals("野餐篮", prize.path("prize_name").asText());
        // Equal byte lengths show the published prize still points at goods_4.png's picture, not
        // at a fresh upload. The served file path is built by replacing "api/" in the server URL
        // with "files/".
        assertEquals(fetch(server.url().replace("api/", "files/goods_4.png")).length,
                fetch(prize.path("photo").asText()).length);
    }
}
