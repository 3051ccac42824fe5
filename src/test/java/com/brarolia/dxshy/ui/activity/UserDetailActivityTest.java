/*
 * Exercises a merchant's page: each test signs a viewer in, opens the page for a userId, and waits
 * until the server's replies show up in views, dialogs, started intents or the server's tables.
 * The helpers wait on RecyclerView holders and on Robolectric's latest dialog because rows and
 * dialogs appear only after the screen's requests finish. The tests cover the header, own and
 * non-VIP pages, paging and category filtering of the trend list, the empty view, following,
 * contact, reporting through the report screen, and opening a trend or its picture.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.bean.UserHead;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.server.ApiServer;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.ContactDialog;
import com.brarolia.dxshy.view.dialog.FenLeiSelectDialog;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class UserDetailActivityTest extends ServerTest {
    /** Signs the viewer in, as the login screen leaves it. */
    static void signIn(ApiServer server, String userId) throws Exception {
        // Both steps are needed: the application's user info is parsed by Jackson from a JSON
        // object holding only the id, and the token stored under KEY_TOKEN comes from the test
        // server for that user. Package access lets other screens' tests reuse it.
        AMTApplication.setUserInfo(new ObjectMapper().readValue("{\"user_id\":\"" + userId + "\"}", UserInfo.class));
        SpUtils.put("KEY_TOKEN", server.signIn(userId));
    }

    private UserDetailActivity open(String viewer, String userId) throws Exception {
        // The viewer is signed in before the screen starts, so the page's first requests are
        // already made as that viewer.
        signIn(server, viewer);
        return open(UserDetailActivity.class, intent(UserDetailActivity.class).putExtra("userId", userId));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks up through the window's decor view, so the same helper also serves the report screen.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * A holder exists only once its row is laid out, so this waits for it; position 0 is the
     * search bar, so trends start at 1.
     */
    private static View row(RecyclerView rv, int position) throws Exception {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The latest dialog must both have the wanted type and be showing, so an earlier dialog still
     * on record is not taken for the new one.
     */
    private static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void headerShowsTheMerchantFromTheServer() throws Exception {
        UserDetailActivity activity = open("1002", "1001");
        waitFor(() -> text(activity, R.id.name_tv).equals("小鹿"));
        // The three tab counters are compared as displayed text, including the compacted 1K.
        assertEquals("ID：1001", text(activity, R.id.id_tv));
        assertEquals("12", text(activity, R.id.tab1_tv));
        assertEquals("1K", text(activity, R.id.tab2_tv));
        assertEquals("2", text(activity, R.id.tab3_tv));
        // 1002 follows 1001 in the seed data; the guarantee, badge and auth marks are on.
        assertEquals("已关注", text(activity, R.id.attention_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surpport_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quanyi_2_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_tv).getVisibility());
        assertEquals("正品保障，欢迎咨询", text(activity, R.id.id_source_textview));
    }

    @Test
    public void ownPageHidesFollowAndNonVipPageIsLeft() throws Exception {
        // Viewing one's own page hides the follow control; opening the page of 1003, who is not a
        // VIP, finishes the screen after an explaining toast.
        UserDetailActivity own = open("1001", "1001");
        waitFor(() -> text(own, R.id.name_tv).equals("小鹿"));
        assertEquals(View.GONE, own.findViewById(R.id.attention_rl).getVisibility());

        UserDetailActivity notVip = open("1001", "1003");
        waitFor(notVip::isFinishing);
        assertEquals("该商家不是VIP会员,无法查看TA的主页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trendListRefreshesLoadsMoreAndFiltersByCategory() throws Exception {
        UserDetailActivity activity = open("1002", "1001");
        RecyclerView rv = activity.findViewById(R.id.user_trend_rv);
        // The search bar, page 1 (10 of 12 trends, newest first) and a "loading" footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 12 && !activity.swipeRefresh.isRefreshing());
        assertEquals("森海塞尔 Momentum 4", text(row(rv, 1), R.id.content_tv));

        // A long scroll reaches the footer and fetches page 2, which appends the last two trends:
        // the bar, 12 trends and the footer make 14 items, and noMoreData is now set.
        rv.scrollBy(0, 20000);
        waitFor(() -> rv.getAdapter().getItemCount() == 14 && !activity.swipeRefresh.isRefreshing());
        assertEquals(2, activity.userPage);
        assertTrue(activity.noMoreData);

        // Refresh goes back to page 1 and the first ten trends, which is 12 items again.
        activity.onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 12 && !activity.swipeRefresh.isRefreshing());
        assertEquals(1, activity.userPage);

        activity.findViewById(R.id.fenlei_tv).performClick();
        FenLeiSelectDialog dialog = dialog(FenLeiSelectDialog.class);
        ViewGroup classes = dialog.findViewById(R.id.dialog_fenlei_ll);
        // The category dialog fills its list only after the server replies; two categories are
        // expected, with phones first.
        waitFor(() -> classes.getChildCount() == 2);
        assertEquals("手机", ((TextView) classes.getChildAt(0)).getText().toString());
        classes.getChildAt(0).performClick();
        // Only the 5 phones, no footer on a short first page.
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && !activity.swipeRefresh.isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fenlei_rl).getVisibility());
        assertEquals("手机", text(activity, R.id.fenlei_name_tv));
        assertEquals("vivo X100 Pro 白色", text(row(rv, 1), R.id.content_tv));

        // Clearing the category hides the filter bar and reloads the unfiltered first page.
        activity.findViewById(R.id.clear_fenlei_iv).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 12 && !activity.swipeRefresh.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.fenlei_rl).getVisibility());
    }

    @Test
    public void emptyListShowsEmptyViewAndItsTapReloads() throws Exception {
        // Rows are removed from the end backwards, so each removal leaves the indexes still to be
        // visited unchanged.
        for (int i = server.table("trends").size() - 1; i >= 0; i--) {
            if (server.table("trends").get(i).path("user_id").asText().equals("1002")) {
                server.table("trends").remove(i);
            }
        }
        UserDetailActivity activity = open("1001", "1002");
        TextView empty = activity.findViewById(R.id.public_empty_view);
        waitFor(() -> activity.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_trend), empty.getText().toString());

        // A single new trend for 1002 is added straight into the server table before the retry.
        server.table("trends").addObject().put("id", "99").put("user_id", "1002").put("dynamic_title", "新到货")
                .put("refresh_time", "2025-06-01 10:00");
        empty.performClick();
        RecyclerView rv = activity.findViewById(R.id.user_trend_rv);
        // The tap on the empty view reloads the list, which comes back visible with 2 items: the
        // search bar and the one trend, with no footer on a short page.
        waitFor(() -> activity.swipeRefresh.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void followButtonTogglesOnTheServer() throws Exception {
        // Viewer 1004 does not follow 1001 at first, so the label starts unfollowed; each click
        // flips it, and the attentions table is then checked for the pair.
        UserDetailActivity activity = open("1004", "1001");
        waitFor(() -> text(activity, R.id.attention_tv).equals("关注"));
        activity.findViewById(R.id.attention_rl).performClick();
        waitFor(() -> text(activity, R.id.attention_tv).equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows("1004", "1001"));

        activity.findViewById(R.id.attention_rl).performClick();
        waitFor(() -> text(activity, R.id.attention_tv).equals("关注"));
        assertEquals("关注已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(follows("1004", "1001"));
    }

    /**
     * Scans every attention row for this follower and target pair; duplicate rows still give true.
     */
    private boolean follows(String user, String target) {
        for (JsonNode a : server.table("attentions")) {
            if (a.path("user_id").asText().equals(user) && a.path("target_id").asText().equals(target)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contactOpensTheContactDialog() throws Exception {
        UserDetailActivity activity = open("1002", "1001");
        waitFor(() -> text(activity, R.id.name_tv).equals("小鹿"));
        activity.findViewById(R.id.contact_tv).performClick();
        assertNotNull(dialog(ContactDialog.class));
    }

    @Test
    public void reportFromTheMoreMenuIsStoredByTheServer() throws Exception {
        UserDetailActivity activity = open("1002", "1001");
        waitFor(() -> text(activity, R.id.name_tv).equals("小鹿"));
        activity.findViewById(R.id.title_more_iv).performClick();
        // The first entry of the more menu is the report action; its click starts the report
        // screen with the merchant's id and name.
        ImagePickDialog menu = dialog(ImagePickDialog.class);
        ((ViewGroup) menu.findViewById(R.id.dialog_pick_ll)).getChildAt(0).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("userId"));
        assertEquals("小鹿", intent.getStringExtra("name"));

        // The report screen is opened from the very intent captured above.
        UserReportActivity report = open(UserReportActivity.class, intent);
        assertEquals("小鹿", text(report, R.id.name_tv));
        // Submitting without a reason only shows a prompt and stores nothing.
        report.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> report.getString(R.string.report_choose_reason).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.table("reports").size());

        RadioGroup reasons = report.findViewById(R.id.reason_rg);
        // The third radio button supplies the reason stored below, and the reporter id comes from
        // the signed-in viewer 1002.
        reasons.getChildAt(2).performClick();
        ((EditText) report.findViewById(R.id.content_et)).setText("收款后不发货");
        report.findViewById(R.id.submit_tv).performClick();
        waitFor(report::isFinishing);
        JsonNode stored = server.table("reports").get(0);
        assertEquals("1002", stored.path("reporter_id").asText());
        assertEquals("1001", stored.path("user_id").asText());
        assertEquals("售卖假货", stored.path("reason").asText());
        assertEquals("收款后不发货", stored.path("content").asText());
    }

    @Test
    public void aTrendOpensItsDetailAndItsPictureTheViewer() throws Exception {
        UserDetailActivity activity = open("1002", "1001");
        RecyclerView rv = activity.findViewById(R.id.user_trend_rv);
        waitFor(() -> text(activity, R.id.name_tv).equals("小鹿") && rv.getAdapter().getItemCount() == 12);

        // Row 1 holds the newest trend, id 12. Clicking the row opens its detail, and clicking its
        // picture opens the viewer with that trend and its author.
        row(rv, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("trendId"));

        row(rv, 1).findViewById(R.id.trend_iv).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        String images = viewer.getStringExtra("images");
        // Pictures are served under /files/ beside the /api/ base, so only the prefix and the file
        // name are checked.
        assertTrue(images, images.startsWith(server.url().replace("/api/", "/files/")) && images.endsWith("gold.png"));
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals("12", ((Trend) viewer.getSerializableExtra("trend")).getId());
        assertEquals("1001", ((UserHead) viewer.getSerializableExtra("user")).getUser_id());
    }
}
