/*
 * Tests the browse-history screen against rows seeded in the server's browse_history table. viewed
 * writes one row per trend with time a second apart, so call order is view order. The tests cover
 * newest-first listing, paging by scrolling, reload on RxBus event 30, the empty view and its
 * tap-to-retry, failure handling by pointing the "dxshy.api" property at an unreachable port, and
 * the row's poster, share, detail, picture and contact actions. A subclassed application overrides
 * the channel string to test the membership gate on contact.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.view.dialog.ContactDialog;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SeeActivityTest extends ServerTest {
    /**
     * One counter per test instance, so every viewed row gets a later time than the one before. It
     * is formatted as seconds, so it must stay below 60; these tests reach at most 14.
     */
    private int clock;

    /** Records that the user viewed the trends, in that order, one second apart. */
    private void viewed(String userId, int... ids) {
        for (int id : ids) {
            server.table("browse_history").addObject().put("user_id", userId).put("dynamic_id", String.valueOf(id))
                    .put("time", String.format("2025-06-01 10:00:%02d", clock++));
        }
    }

    /**
     * Signs in before the screen is created, so its first load is for that user.
     */
    private SeeActivity open(String userId) throws Exception {
        UserDetailActivityTest.signIn(server, userId);
        return open(SeeActivity.class, null);
    }

    private static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // A layout pass waits for the next frame.
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so the layout pass queued by
            // scrollToPosition gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SeeActivity loaded(SeeActivity activity, int items) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.attention_rv);
        // Requires the expected count and the refresh indicator off, so a load still in flight is
        // not taken as finished.
        waitFor(() -> rv.getAdapter().getItemCount() == items && !activity.swipeRefresh.isRefreshing());
        return activity;
    }

    @Test
    public void historyListsLatestFirstLoadsMoreAndReloadsOnEvent30() throws Exception {
        // 1003's view of trend 13 must not appear in 1002's list.
        viewed("1002", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        viewed("1003", 13);
        // 11 items are the first 10 rows plus the footer row.
        SeeActivity activity = loaded(open("1002"), 11);
        RecyclerView rv = activity.findViewById(R.id.attention_rv);
        assertEquals("浏览记录", text(activity.findViewById(R.id.public_title_fl), R.id.public_title_tv));
        // No search bar: the first row is the latest view, headed by its poster.
        View first = row(rv, 0);
        // Trend 12 was viewed last, so it heads the list.
        assertEquals("森海塞尔 Momentum 4", text(first, R.id.content_tv));
        assertEquals("小鹿", text(first, R.id.name_tv));
        assertEquals(View.GONE, first.findViewById(R.id.trend_share_tv).getVisibility());

        // Scrolling to the end loads page 2: the other 2 rows plus the no-more footer make 13
        // items.
        rv.scrollBy(0, 50000);
        loaded(activity, 13);
        assertEquals(2, activity.page);
        assertEquals(activity.getString(R.string.no_more_data), ((TextView) row(rv, 12)).getText().toString());

        // After a new view and event 30, the list restarts at page 1 with 10 rows plus the footer,
        // headed by trend 14.
        viewed("1002", 14);
        RxBus.getDefault().post(30, "");
        loaded(activity, 11);
        assertEquals(1, activity.page);
        assertEquals("大疆 Pocket 3 全能套装", text(row(rv, 0), R.id.content_tv));
    }

    @Test
    public void emptyHistoryShowsTheEmptyViewUntilItsTapRetries() throws Exception {
        // 1004 has no history, so the first load ends on the empty view.
        SeeActivity activity = open("1004");
        View emptyScroll = activity.findViewById(R.id.nestedscrollview_empty);
        waitFor(() -> emptyScroll.getVisibility() == View.VISIBLE && !activity.swipeRefresh.isRefreshing());
        TextView empty = activity.findViewById(R.id.public_empty_view);
        assertEquals(activity.getString(R.string.no_trend), empty.getText().toString());

        // The empty view stays: nothing asks again until the user does.
        viewed("1004", 3);
        // Waits half a second of wall time to show that nothing reloads on its own while the empty
        // view is up.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.VISIBLE, emptyScroll.getVisibility());
        // The list's refresh layout is hidden while the empty view shows, and is shown again after
        // a successful retry.
        assertEquals(View.GONE, activity.swipeRefresh.getVisibility());

        empty.performClick();
        // One row and no footer row, so this count is exactly 1.
        loaded(activity, 1);
        assertEquals(View.GONE, emptyScroll.getVisibility());
        assertEquals(View.VISIBLE, activity.swipeRefresh.getVisibility());
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyViewAndAFailedLoadMoreStopsLoadingMore() throws Exception {
        viewed("1002", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        String api = server.url();
        // Port 1 on localhost refuses connections, so the first page fails and the empty view
        // appears.
        System.setProperty("dxshy.api", "http://localhost:1/api/");
        SeeActivity activity = open("1002");
        View emptyScroll = activity.findViewById(R.id.nestedscrollview_empty);
        waitFor(() -> emptyScroll.getVisibility() == View.VISIBLE && !activity.swipeRefresh.isRefreshing());

        // The working API is restored before the tap, so the retry succeeds.
        System.setProperty("dxshy.api", api);
        activity.findViewById(R.id.public_empty_view).performClick();
        loaded(activity, 11);

        // Failing again only now makes the load-more request, not the first page, the one that
        // fails.
        System.setProperty("dxshy.api", "http://localhost:1/api/");
        RecyclerView rv = activity.findViewById(R.id.attention_rv);
        rv.scrollBy(0, 50000);
        waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())
                && !activity.swipeRefresh.isRefreshing());
        // Scrolling back and to the end again does not retry. The page stays at 2, the indicator
        // stays off and no rows are added to the 11.
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 50000);
        assertEquals(2, activity.page);
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensItsPosterDetailShareAndPictures() throws Exception {
        // 13 is viewed after 1, so trend 1 is the older row, at position 1.
        viewed("1002", 1, 13);
        SeeActivity activity = loaded(open("1002"), 2);
        RecyclerView rv = activity.findViewById(R.id.attention_rv);
        View older = row(rv, 1);
        assertEquals("iPhone 15 Pro 全新未拆封", text(older, R.id.content_tv));

        // Both the avatar and the name open the poster's page, with the poster's id 1001.
        for (int id : new int[]{R.id.head_iv, R.id.name_tv}) {
            older.findViewById(id).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("1001", profile.getStringExtra("userId"));
        }

        older.findViewById(R.id.share_tv).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneKeyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("1", ((Trend) share.getSerializableExtra("trend")).getId());

        // Reading the detail records the view: on refresh that trend comes first.
        older.findViewById(R.id.content_tv).performClick();
        // Tapping the text opens the detail with the trend's id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("trendId"));
        // Opening the detail and waiting for the poster's name to load is what records the new
        // view on the server.
        TrendDetailActivity reading = open(TrendDetailActivity.class, detail);
        waitFor(() -> text(reading.findViewById(android.R.id.content), R.id.name_tv).length() > 0);
        // After a refresh, trend 1 is first and the count is still 2, so a repeated view moves the
        // trend up rather than adding a row.
        activity.onRefresh();
        waitFor(() -> !activity.swipeRefresh.isRefreshing() && activity.trends.get(0).getId().equals("1"));
        assertEquals("iPhone 15 Pro 全新未拆封", text(row(rv, 0), R.id.content_tv));
        assertEquals(2, rv.getAdapter().getItemCount());

        // Last: the scene transition out pauses this window's layout until the viewer returns.
        row(rv, 0).findViewById(R.id.trend_iv).performClick();
        // The viewer gets every picture URL joined by "|", the tapped index 0, isUserTrend false
        // and the trend itself.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The files base is the server URL with "/api/" swapped for "/files/".
        String files = server.url().replace("/api/", "/files/");
        assertEquals(files + "red.png|" + files + "blue.png", viewer.getStringExtra("images"));
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertFalse(viewer.getBooleanExtra("isUserTrend", true));
        assertEquals("1", ((Trend) viewer.getSerializableExtra("trend")).getId());
    }

    @Test
    public void contactOnTheDefaultChannelShowsTheContactDialogWhoseAppButtonAsksForWeChat() throws Exception {
        viewed("1002", 1);
        SeeActivity activity = loaded(open("1002"), 1);
        // On the default channel, contact opens ContactDialog directly.
        row(activity.findViewById(R.id.attention_rv), 0).findViewById(R.id.contact_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContactDialog && ShadowDialog.getLatestDialog().isShowing());
        ContactDialog dialog = (ContactDialog) ShadowDialog.getLatestDialog();
        assertEquals("小鹿", ((TextView) dialog.findViewById(R.id.contact_name_tv)).getText().toString());

        // The dialog asks this screen (RxBus 174) to open the poster's mini program.
        dialog.findViewById(R.id.contact_app_tv).performClick();
        // The app button leads to the install_wx_hint toast in this environment, and the dialog is
        // closed afterwards.
        waitFor(() -> activity.getString(R.string.install_wx_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    /** The application of a build published on the "oppo" channel. */
    public static class OppoApplication extends AMTApplication {
        /**
         * Built once and cached, so every getResources call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // The wrapper reuses the base assets, metrics and configuration, so every resource
                // lookup except the one overridden below behaves as before.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the channel string changes; every other id falls through to the
                        // normal lookup.
                        return id == R.string.channel ? "oppo" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    @Config(application = OppoApplication.class)
    public void contactOnTheOppoChannelNeedsMembership() throws Exception {
        viewed("1002", 1);
        SeeActivity activity = loaded(open("1002"), 1);
        View contact = row(activity.findViewById(R.id.attention_rv), 0).findViewById(R.id.contact_tv);
        contact.performClick();
        // The signed-in user is not a member, so contact starts VipCenterActivity and shows no
        // dialog.
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), vip.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContactDialog);

        // is_member 1 makes the same user a member, so the next tap shows the dialog and starts no
        // screen.
        AMTApplication.setUserInfo(new ObjectMapper().readValue("{\"user_id\":\"1002\",\"is_member\":1}", UserInfo.class));
        contact.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
