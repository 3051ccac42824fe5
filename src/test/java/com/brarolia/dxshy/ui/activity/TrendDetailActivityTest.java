/*
 * Exercises the trend detail screen against the test server: each test opens a trend by its
 * trendId extra, usually waits until the author's name is filled in, and then checks shown fields,
 * the read record, favouriting, copying, sharing, the banner, the contact dialog or a missing
 * trend. The before step edits two seeded rows in place, so trend 101 has three images and its
 * author 1004 has contact fields. Tests that need a reader store a server token under KEY_TOKEN
 * before opening the screen. Afterwards they read the server's tables to see what the screen sent.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.SpUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrendDetailActivityTest extends ServerTest {
    /**
     * The counters and the viewer's images extra are compared against this exact string.
     */
    private static final String IMAGES = "http://localhost:1/a.png|http://localhost:1/b.png|http://localhost:1/c.png";

    @Before
    public void seed() {
        row("trends", "id", "101").put("dynamic_img", IMAGES);
        row("users", "user_id", "1004").put("wx", "xiaolu88").put("tel", "13800000000");
    }

    /**
     * Returns the first row whose field, read as text, equals the value, so edits go into the
     * server's live row. An absent row throws an AssertionError naming the table and value, which
     * fails the test before anything opens.
     */
    private ObjectNode row(String table, String field, String value) {
        for (JsonNode r : server.table(table)) {
            if (value.equals(r.path(field).asText())) {
                return (ObjectNode) r;
            }
        }
        throw new AssertionError(table + " " + value);
    }

    private TrendDetailActivity open(String trendId) {
        return open(TrendDetailActivity.class, intent(TrendDetailActivity.class).putExtra("trendId", trendId));
    }

    /** Opened and its detail shown. */
    private TrendDetailActivity openLoaded(String trendId) throws Exception {
        TrendDetailActivity activity = open(trendId);
        // The name view starts empty, so a non-empty name marks the detail reply as applied; tests
        // that expect no detail call open instead.
        waitFor(() -> text(activity, R.id.name_tv).length() > 0);
        return activity;
    }

    private static String text(TrendDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheDetailWithoutAnAdAndRecordsTheRead() throws Exception {
        // Signing in as 1002 is what makes the read land in browse_history; an anonymous test
        // below shows that no read is stored without a token.
        SpUtils.put("KEY_TOKEN", server.signIn("1002"));
        TrendDetailActivity activity = openLoaded("101");
        assertEquals("老王", text(activity, R.id.name_tv));
        assertEquals("新款春季针织开衫，三色可选，支持换码", text(activity, R.id.content_tv));
        assertEquals("商品编号：A0101", text(activity, R.id.good_num_tv));
        assertEquals("1/3", text(activity, R.id.activity_user_detail_photo_num));
        assertEquals("收藏", text(activity, R.id.collect_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surpport_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quanyi_2_tv).getVisibility());
        // The three images and the closing row.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.photo_rv)).getAdapter().getItemCount());
        // The ad stand-in loads nothing: the slot collapses.
        waitFor(() -> activity.findViewById(R.id.express_container).getVisibility() == View.GONE);

        // Only the first row is read, so the table must hold no earlier reads; one open yields
        // this single record for user 1002 and trend 101.
        JsonNode read = server.table("browse_history").get(0);
        assertEquals("1002", read.get("user_id").asText());
        assertEquals("101", read.get("dynamic_id").asText());
    }

    @Test
    @Config(application = SeeActivityTest.OppoApplication.class)
    public void onOppoTheClosingRowShowsWhileTheServersVersionIsNewer() throws Exception {
        // 2.0 is newer than the installed 1.0.0, though "20" is less than "100".
        SpUtils.put("KEY_SERVICE_VERSION", "2.0");
        // Under the OppoApplication config the same trend still gives four items, the three images
        // plus the closing row, because 2.0 compares as newer.
        TrendDetailActivity activity = openLoaded("101");
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.photo_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aSeedTrendShowsItsServedPicturesAndItsShopsSignBadgesAndContacts() throws Exception {
        TrendDetailActivity activity = openLoaded("1");
        assertEquals("正品保障，欢迎咨询", text(activity, R.id.sign_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quanyi_2_tv).getVisibility());
        activity.findViewById(R.id.share_iv).performClick();
        // The server serves picture paths under /files/ beside its /api/ base, so the expected
        // value is built from server.url(): files+red.png, a pipe, then files+blue.png.
        String files = server.url().replace("/api/", "/files/");
        assertEquals(files + "red.png|" + files + "blue.png",
                ((Trend) shadowOf(activity).getNextStartedActivity().getSerializableExtra("trend")).getDynamic_img());
        activity.findViewById(R.id.contact_tv).performClick();
        assertEquals("微信：xiaolu_wx",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contact_wx_tv)).getText().toString());
    }

    @Test
    public void collectTogglesTheFavourite() throws Exception {
        SpUtils.put("KEY_TOKEN", server.signIn("1002"));
        TrendDetailActivity activity = openLoaded("101");
        // The first click adds a favourite for the signed-in reader and switches the label; the
        // second click removes it and leaves the favorites table empty again.
        activity.findViewById(R.id.collect_tv).performClick();
        waitFor(() -> text(activity, R.id.collect_tv).equals("已收藏"));
        waitForToast("收藏成功");
        assertEquals("1002", server.table("favorites").get(0).get("user_id").asText());

        activity.findViewById(R.id.collect_tv).performClick();
        waitFor(() -> text(activity, R.id.collect_tv).equals("收藏"));
        waitForToast("取消收藏成功");
        assertEquals(0, server.table("favorites").size());
    }

    @Test
    public void favouriteStateIsTheReadersOwnAndAnonymousReadsAreNotRecorded() throws Exception {
        // The favourite belongs to 1003, so an anonymous reader must still see the plain label,
        // and with no token the read is not stored.
        server.table("favorites").addObject().put("id", "1").put("user_id", "1003").put("dynamic_id", "101");
        TrendDetailActivity anonymous = openLoaded("101");
        assertEquals("收藏", text(anonymous, R.id.collect_tv));
        assertEquals(0, server.table("browse_history").size());

        SpUtils.put("KEY_TOKEN", server.signIn("1003"));
        TrendDetailActivity owner = openLoaded("101");
        assertEquals("已收藏", text(owner, R.id.collect_tv));
        // A favourite taken out elsewhere (RxBus 30) flips the label too.
        RxBus.getDefault().post(30, "");
        // Posting code 30 with an empty string is enough to clear the label, with no change on the
        // server.
        waitFor(() -> text(owner, R.id.collect_tv).equals("收藏"));
    }

    @Test
    public void sellerProfileOpensTheAuthorsPage() throws Exception {
        TrendDetailActivity activity = openLoaded("101");
        // Both the shop name and the author name lead to the author's page. getNextStartedActivity
        // consumes each start, so each pass checks only the intent its own click produced.
        for (int id : new int[]{R.id.shop_tv, R.id.name_tv}) {
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("1004", started.getStringExtra("userId"));
        }
    }

    @Test
    public void copiesTheNumberAndTheText() throws Exception {
        TrendDetailActivity activity = openLoaded("101");
        // The copy icon puts the bare goods number on the clipboard, without the label prefix that
        // good_num_tv shows.
        activity.findViewById(R.id.copy_good_num_iv).performClick();
        assertEquals("A0101", clipboard());
        waitForToast("商品编号复制成功");

        // A long click, not a plain one, copies the whole description.
        activity.findViewById(R.id.content_tv).performLongClick();
        assertEquals("新款春季针织开衫，三色可选，支持换码", clipboard());
        waitForToast("文字复制成功");
    }

    @Test
    public void shareOpensTheShareScreenWhichAnswersEachPlatform() throws Exception {
        TrendDetailActivity activity = openLoaded("101");
        // The title bar's share button and the in-page share icon both open the share screen; the
        // second intent is also checked for the trend as a serializable extra.
        activity.findViewById(R.id.title_share_tv).performClick();
        assertEquals(OneKeyShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.share_iv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneKeyShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", ((Trend) started.getSerializableExtra("trend")).getId());

        // The share screen is opened from the very intent the detail screen started, so it
        // receives the same trend and shows its content as the title.
        OneKeyShareActivity share = open(OneKeyShareActivity.class, started);
        assertEquals("新款春季针织开衫，三色可选，支持换码",
                ((TextView) share.findViewById(R.id.share_title_tv)).getText().toString());
        // The share service stand-in answers that sharing is unavailable.
        share.findViewById(R.id.share_qq_tv).performClick();
        waitForToast("分享失败");
        // WeChat is not installed here.
        share.findViewById(R.id.share_wx_tv).performClick();
        waitForToast("请先安装微信");
    }

    @Test
    public void bannerPagesAndATapOpensTheImageViewer() throws Exception {
        TrendDetailActivity activity = openLoaded("101");
        // The banner's first child is its ViewPager. Pager index 2 shows image 2 of 3, so here
        // pager indexes run one ahead of image positions.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(2, false);
        assertEquals("2/3", text(activity, R.id.activity_user_detail_photo_num));
        View page = null;
        // Pages are matched by transition name, which holds each page's image URL, because the
        // pager's child order need not follow page order; b.png is the second image.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("http://localhost:1/b.png".equals(ViewCompat.getTransitionName(pager.getChildAt(i)))) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(IMAGES, started.getStringExtra("images"));
        // The viewer gets the whole image string and the zero-based position of b.png, which is 1.
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void contactShowsTheAuthorsContactsAndItsMiniProgramButtonAsksThisScreen() throws Exception {
        TrendDetailActivity activity = openLoaded("101");
        // The dialog shows the WeChat handle set on user 1004 in the before step, and the QQ line
        // stays hidden for this author.
        activity.findViewById(R.id.contact_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView wx = dialog.findViewById(R.id.contact_wx_tv);
        assertEquals("微信：xiaolu88", wx.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.contact_qq_tv).getVisibility());
        // Tapping the WeChat line copies just the handle, without its label prefix.
        wx.performClick();
        assertEquals("xiaolu88", clipboard());

        // RxBus 173 reaches this screen, which needs WeChat to open the mini program.
        dialog.findViewById(R.id.contact_app_tv).performClick();
        // The mini-program button dismisses the dialog, and the detail screen answers with the
        // install-WeChat toast.
        waitForToast("请先安装微信");
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aMissingTrendSaysSoAndTheActionsWaitForTheDetail() throws Exception {
        // Trend 999 has no row, so the screen reports the trend as missing and keeps its detail
        // empty.
        TrendDetailActivity activity = open("999");
        waitForToast("该动态不存在或已删除");
        // Each action is tried while no detail exists; none of them may start a screen, fill in
        // the name or write a favourite.
        for (int id : new int[]{R.id.collect_tv, R.id.shop_tv, R.id.share_iv, R.id.contact_tv, R.id.copy_good_num_iv}) {
            activity.findViewById(id).performClick();
        }
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", text(activity, R.id.name_tv));
        assertEquals(0, server.table("favorites").size());
    }
}
