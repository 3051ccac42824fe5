/*
 * Drives the home screen: the five tabs, chosen by tap and by RxBus event 189, and the startup
 * settings stored in SpUtils together with the running-activity popup. It covers the ways an ended
 * session sends the user back to LoginActivity: a forced-offline notice, RxBus event 4, and a
 * stale token on a network call. It also checks exit on a second back press. TABS, LABELS and
 * TITLES are parallel arrays indexed by tab position, which assertTab reads together.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.presenter.LoginPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.NoScrollViewPager;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.popup.ServerRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class MainActivityTest extends HomeTestBase {
    /**
     * Tap targets, label views and title strings for tabs 0 to 4, in the same order.
     */
    private static final int[] TABS = {R.id.activity_main_tab1_rl, R.id.activity_main_tab2_rl,
            R.id.activity_main_tab3_rl, R.id.activity_main_tab4_rl, R.id.activity_main_tab5_rl};
    private static final int[] LABELS = {R.id.activity_main_tab1, R.id.activity_main_tab2, R.id.activity_main_tab3,
            R.id.activity_main_tab4, R.id.activity_main_tab5};
    private static final int[] TITLES = {R.string.main_tab1, R.string.main_tab2, R.string.main_tab3,
            R.string.main_tab4, R.string.main_tab5};

    /**
     * Checks the pager page and the window title. Only the chosen tab's label may have
     * color_27242f, while the other four have color_959595.
     */
    private static void assertTab(MainActivity main, int index) {
        assertEquals(index, ((NoScrollViewPager) main.findViewById(R.id.activity_main_vp)).getCurrentItem());
        assertEquals(main.getString(TITLES[index]), main.getTitle().toString());
        for (int i = 0; i < LABELS.length; i++) {
            int color = main.getColor(i == index ? R.color.color_27242f : R.color.color_959595);
            assertEquals(color, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    /**
     * Asserts that the next started screen is LoginActivity and hands back its intent.
     */
    private static Intent startedLogin(MainActivity main) {
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fiveTabsByTapAndByRxBus189() {
        MainActivity main = open(MainActivity.class, null);
        // Taps from the last tab down, so each tap moves away from the tab the previous one chose
        // and a tap that changed nothing would be caught.
        for (int i = TABS.length - 1; i >= 0; i--) {
            main.findViewById(TABS[i]).performClick();
            assertTab(main, i);
        }
        // Event 189 carries the tab index, and the looper is run so the event reaches the screen
        // before the check.
        RxBus.getDefault().post(189, 3);
        ShadowLooper.idleMainLooper();
        assertTab(main, 3);
    }

    @Test
    public void startupConfigIsStoredAndTheRunningActivityPopsUp() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The config arrives from the server after the screen opens, and the keys below are read
        // only after these three are filled.
        waitFor(() -> !"".equals(SpUtils.getString("KEY_HUANMA_CONTENT_DK", ""))
                && !"".equals(SpUtils.getString("KEY_DANBAO_CONTENT", "")) && !"".equals(SpUtils.getString("KEY_WX_APP_ID", "")));
        assertEquals("店铺支持七天无理由退换货", SpUtils.getString("KEY_SEVEN_CONTENT", ""));
        assertEquals("店铺已缴纳担保金，交易有保障", SpUtils.getString("KEY_DANBAO_CONTENT", ""));
        assertEquals("档口支持抽奖码失效换码", SpUtils.getString("KEY_HUANMA_CONTENT_DK", ""));
        assertEquals("档口支持同价换款，可换其他款式", SpUtils.getString("KEY_HUANKUAN_CONTENT_DK", ""));
        assertEquals("gh_000000000000", SpUtils.getString("KEY_WX_APP_USER_ID", ""));
        // The settings the screens read: service WeChat, shop expiry reminder, channel gates.
        assertEquals("dxshy_kefu", SpUtils.getString("KEY_WX_SERVICE", ""));
        assertEquals(1, (int) SpUtils.get("KEY_SHOP_DIALOG_OPEN", 0));
        assertEquals(7, (int) SpUtils.get("KEY_SHOP_DIALOG_DAY", 0));
        // The server's version setting is expected to equal this build's versionName.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                SpUtils.getString("VERSION_SERVICE", ""));
        assertEquals("1001", SpUtils.getString("SPECIAL_ID_NUM", ""));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("新人抽奖周", ((TextView) popup.findViewById(R.id.activity_popup_title)).getText().toString());
        // The popup's close button hides it and leaves the home screen open.
        popup.findViewById(R.id.activity_popup_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedOfflineNoticeSendsTheUserToSignIn() throws Exception {
        SpUtils.put("KEY_IS_LOGIN", true);
        SpUtils.put("KEY_LOGIN_USERID", "1001");
        // The first sign-in's token is stored as this session's, and the second sign-in below
        // makes it stale on the server.
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        // The account signs in on another device; this session's next call hears of it.
        server.signIn("1001");
        MainActivity main = open(MainActivity.class, null);
        new LoginPresenter("login", main).login(new HashMap<>());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ServerRequest);
        ServerRequest notice = (ServerRequest) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("您的账号已在其他设备登录", ((TextView) notice.findViewById(R.id.dialog_confirm_msg)).getText().toString());
        // The notice offers one button only, and the stored sign-in flag is already cleared before
        // that button is tapped.
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_confirm_left).getVisibility());
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));

        notice.findViewById(R.id.dialog_confirm_right).performClick();
        ShadowLooper.idleMainLooper();
        startedLogin(main);
        assertTrue(main.isFinishing());
        // After confirming, the stored user id is reset to "0" along with the switch to
        // LoginActivity.
        assertEquals("0", SpUtils.getString("KEY_LOGIN_USERID", ""));
    }

    @Test
    public void tokenExpirySendsTheUserToSignIn() {
        SpUtils.put("KEY_IS_LOGIN", true);
        MainActivity main = open(MainActivity.class, null);
        // Event 4 with an empty payload ends the session: a toast, LoginActivity, finish, and the
        // flag cleared.
        RxBus.getDefault().post(4, "");
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.token_fiale), ShadowToast.getTextOfLatestToast());
        startedLogin(main);
        assertTrue(main.isFinishing());
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
    }

    @Test
    public void aStaleTokenOnTheNetworkReachesMainActivity() throws Exception {
        // A token the server does not know makes the renewal call end the home screen and start
        // LoginActivity.
        SpUtils.put("KEY_TOKEN", "no-longer-valid");
        MainActivity main = open(MainActivity.class, null);
        // The session renewal a stored user's start sends (UserDetailActivity's auto sign-in).
        new LoginPresenter("login", main).login(new HashMap<>());
        waitFor(main::isFinishing);
        startedLogin(main);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        SpUtils.put("SEL_KEY_LAT", "30.5");
        MainActivity main = open(MainActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the exit hint.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.double_click_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press right after finishes the screen and leaves the stored latitude empty.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertEquals("", SpUtils.getString("SEL_KEY_LAT", null));
    }
}
