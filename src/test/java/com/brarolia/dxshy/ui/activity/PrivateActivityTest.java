/*
 * Exercises the privacy settings screen and the ad setting screen against the fake server. It
 * covers switches that ask for confirmation only in one direction and store their state in
 * SpUtils, clearing the signed-in user's browse history, and incognito browsing. It also covers
 * permission rows that read the granted state and post bus requests for the system settings, and
 * rows that start other screens. Dialogs are confirmed through their right button, and the main
 * looper is idled so a click's effects have landed before asserting.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PrivateActivityTest extends ServerTest {

    private PrivateActivity open() {
        return open(PrivateActivity.class, null);
    }

    /**
     * Clicks the right button of the newest dialog and runs the main looper until idle, so work
     * posted by the click has finished when the caller asserts; returns the dialog for further
     * checks.
     */
    private static Dialog confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Resource id that the view's drawable was created from, which tells the on and off images
     * apart.
     */
    private static int icon(PrivateActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesAskOnlyBeforeTheirPrivacyReducingSide() {
        PrivateActivity activity = open();
        assertEquals(R.mipmap.kg_on, icon(activity, R.id.kg_iv));
        // The first tap only opens a confirm dialog; the icon stays on until it is confirmed.
        activity.findViewById(R.id.kg_iv).performClick();
        assertEquals(R.mipmap.kg_on, icon(activity, R.id.kg_iv));
        assertEquals("关闭后将无法看到\n个性化推荐内容",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_msg)).getText().toString());
        confirm();
        assertEquals(R.mipmap.kg_off, icon(activity, R.id.kg_iv));
        assertFalse((Boolean) SpUtils.get("KEY_SETTING_TUIJIAN", Boolean.TRUE));
        // Turning it back on takes effect at once, with no dialog, since the icon is checked right
        // after the tap.
        activity.findViewById(R.id.kg_iv).performClick();
        assertEquals(R.mipmap.kg_on, icon(activity, R.id.kg_iv));

        activity.findViewById(R.id.kg_iv3).performClick();
        confirm();
        // The default passed is FALSE, so this passes only if the confirmed tap stored true.
        assertTrue((Boolean) SpUtils.get("KEY_SETTING_SEARCH", Boolean.FALSE));
        // For kg_iv4 the confirm comes when switching on, and switching off needs none, the
        // reverse of kg_iv.
        activity.findViewById(R.id.kg_iv4).performClick();
        confirm();
        assertEquals(R.mipmap.kg_on, icon(activity, R.id.kg_iv4));
        activity.findViewById(R.id.kg_iv4).performClick();
        assertEquals(R.mipmap.kg_off, icon(activity, R.id.kg_iv4));
        assertFalse((Boolean) SpUtils.get("KEY_SETTING_BROWSE", Boolean.TRUE));
    }

    @Test
    public void clearHistoryConfirmsThenClearsTheUsersHistoryOnTheServerAndSaysDone() throws Exception {
        // Two users' history rows, so the check below can tell that only the signed-in user's row
        // is removed and 1003's is left.
        server.table("browse_history").addObject().put("user_id", "1002").put("dynamic_id", "1").put("time", "2025-06-01 10:00:00");
        server.table("browse_history").addObject().put("user_id", "1003").put("dynamic_id", "2").put("time", "2025-06-01 10:00:00");
        UserDetailActivityTest.signIn(server, "1002");
        PrivateActivity activity = open();
        activity.findViewById(R.id.history_rl).performClick();
        confirm();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("清除成功", text.getText().toString());
        assertEquals("1003", server.table("browse_history").get(0).get("user_id").asText());
        // The see screen, reading the same server, then shows its empty view.
        SeeActivity see = open(SeeActivity.class, null);
        waitFor(() -> see.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReadWithIncognitoBrowseOnIsNotRecorded() throws Exception {
        UserDetailActivityTest.signIn(server, "1002");
        open().findViewById(R.id.kg_iv4).performClick();
        confirm();
        // With kg_iv4 switched on, reading trend 1 must leave browse_history empty; waiting for
        // name_tv makes sure the detail has loaded before the table is checked.
        TrendDetailActivity detail = open(TrendDetailActivity.class, intent(TrendDetailActivity.class).putExtra("trendId", "1"));
        waitFor(() -> ((TextView) detail.findViewById(R.id.name_tv)).length() > 0);
        assertEquals(0, server.table("browse_history").size());
    }

    /**
     * Collects strings posted on bus code 287 by the permission rows.
     */
    public static class SettingsRequests {
        final List<String> got = new ArrayList<>();

        @RxSubscribe(code = 287)
        public void openSettings(String s) {
            got.add(s);
        }
    }

    @Test
    public void permissionRowsShowTheRealStateAndTheirTaps() throws Exception {
        // Only CAMERA is granted, so quanxian2_tv reads as on while quanxian1_tv and quanxian4_tv
        // offer the settings link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrivateActivity activity = open();
        // Each row's permission is declared, so that a device can grant it.
        assertTrue(List.of(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(List.of(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION)));
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.quanxian2_tv)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.quanxian1_tv)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.quanxian4_tv)).getText().toString());

        SettingsRequests settings = new SettingsRequests();
        RxBus.getDefault().register(settings);
        try {
            // The row of an ungranted permission posts an empty string at once, without a dialog.
            activity.findViewById(R.id.sd_rl).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(""), settings.got);
            // The granted camera row first asks, and only after the confirm posts "2".
            activity.findViewById(R.id.camera_rl).performClick();
            assertEquals("关闭后，将无法录制视频、拍摄照片及无法使用与该权限相关的功能",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_msg)).getText().toString());
            confirm();
            assertEquals(List.of("", "2"), settings.got);
        } finally {
            // Unregistering in finally keeps the collector off the shared bus even when an
            // assertion fails.
            RxBus.getDefault().unregister(settings);
        }
    }

    @Test
    public void rowsOpenAdSettingsAndTheGuideAndBackFinishes() {
        PrivateActivity activity = open();
        activity.findViewById(R.id.activity_setting_ad).performClick();
        assertEquals(AdSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.activity_setting_user_info).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), guide.getComponent().getClassName());
        assertEquals(8, guide.getIntExtra("type", 0));
        // The two taps started exactly two screens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.public_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSettingSwitchIsStoredAndShown() {
        AdSettingActivity activity = open(AdSettingActivity.class, null);
        ImageView adSwitch = activity.findViewById(R.id.kg_iv);
        assertEquals(R.mipmap.kg_on, shadowOf(adSwitch.getDrawable()).getCreatedFromResId());
        // The ad switch changes straight away, without a confirm dialog, and stores false under
        // KEY_SETTING_AD.
        adSwitch.performClick();
        assertEquals(R.mipmap.kg_off, shadowOf(adSwitch.getDrawable()).getCreatedFromResId());
        assertFalse((Boolean) SpUtils.get("KEY_SETTING_AD", Boolean.TRUE));
        // A second instance reads the stored value, so the off state survives reopening.
        AdSettingActivity again = open(AdSettingActivity.class, null);
        assertEquals(R.mipmap.kg_off, shadowOf(((ImageView) again.findViewById(R.id.kg_iv)).getDrawable()).getCreatedFromResId());
    }
}
