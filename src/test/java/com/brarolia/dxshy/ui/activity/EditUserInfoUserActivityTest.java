/*
 * Robolectric tests for the signed-in user's own profile screen, opened through openProfile, which
 * waits for userInfo to load. They cover which editor each row opens and the head upload through
 * the pick menu, driven by RxBus posts. They also cover saving the uploaded head from the
 * big-image screen, and how a head tap changes once a head URL is already set.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class EditUserInfoUserActivityTest extends ProfileTestBase {

    @Before
    public void signInAsNewUser() {
        signIn("1001");
    }

    private EditUserInfoUserActivity openProfile() throws Exception {
        EditUserInfoUserActivity activity = open(EditUserInfoUserActivity.class, intent(EditUserInfoUserActivity.class));
        waitFor(() -> activity.userInfo != null);
        return activity;
    }

    @Test
    public void showsProfileWithSpacedPhoneAndEachFieldOpensItsEditor() throws Exception {
        // The fields are seeded on the user record before opening, since the screen reads them
        // during its load.
        user("1001").put("tel", "13812345678").put("wx", "xiaolu_wx").put("qq", "123456").put("sign", "你好");
        EditUserInfoUserActivity activity = openProfile();
        assertEquals("个人资料", text(activity, R.id.public_title_tv));
        assertEquals("小鹿", text(activity, R.id.name_tv));
        // The phone is shown grouped 3-4-4 with spaces, while the editor extra below carries the
        // bare digits.
        assertEquals("138 1234 5678", text(activity, R.id.phone_tv));
        assertEquals("xiaolu_wx", text(activity, R.id.wx_tv));

        int[][] rows = {{R.id.name_tv, 1}, {R.id.wx_tv, 2}, {R.id.phone_tv, 3}, {R.id.qq_tv, 4}, {R.id.sign_tv, 1}};
        String[] contents = {"小鹿", "xiaolu_wx", "13812345678", "123456", "你好"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i][0]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // Only the sign row, the fifth, opens the long editor and its type restarts at 1; the
            // other four use types 1 to 4 in the short editor.
            Class<?> editor = i == 4 ? EditUserUserInfoItemLongActivity.class : EditUserUserInfoItemActivity.class;
            assertEquals(editor.getName(), sent.getComponent().getClassName());
            assertEquals(rows[i][1], sent.getIntExtra("type", 0));
            assertEquals(contents[i], sent.getStringExtra("content"));
        }
    }

    @Test
    public void headThroughPickMenuIsUploadedAndItsNewUrlShown() throws Exception {
        EditUserInfoUserActivity activity = openProfile();
        activity.findViewById(R.id.head_iv).performClick();
        // With no head set yet, the tap shows the pick menu rather than the big-image screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePickDialog);
        // The menu's "album" item, then the photo helper's answer.
        RxBus.getDefault().post(209, 0);
        byte[] photo = pickPhoto(59);
        // Waiting on both the record and the activity's userInfo covers the upload and the
        // screen's refresh; the same URL must then also be in the app's cached user.
        waitFor(() -> user("1001").hasNonNull("head_img") && activity.userInfo.getHeadImg() != null);
        String url = user("1001").get("head_img").asText();
        assertEquals(url, activity.userInfo.getHeadImg());
        assertEquals(url, AMTApplication.getUserInfo().getHeadImg());
        assertArrayEquals(photo, fetch(url));

        // Opened big and saved, the new head lands in the gallery and the save's thread ends.
        activity.findViewById(R.id.head_iv).performClick();
        BigImageActivity2 big = follow(activity, BigImageActivity2.class);
        Set<Thread> workers = workers();
        big.findViewById(R.id.save_tv).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertArrayEquals(photo, gallery.get(0).toByteArray());
        waitFor(() -> workers.containsAll(workers()));

        // A post carrying text on the same code that pickPhoto was given is shown as a toast.
        RxBus.getDefault().post(59, "取消了");
        waitFor(() -> "取消了".equals(toast()));
    }

    @Test
    public void headTapWithImageOpensBigImageWhoseChangeClosesIt() throws Exception {
        // With a head URL already set, the tap opens the big image instead of the pick menu.
        user("1001").put("head_img", server.url() + "files/none.png");
        EditUserInfoUserActivity activity = openProfile();
        activity.findViewById(R.id.head_iv).performClick();
        BigImageActivity2 big = follow(activity, BigImageActivity2.class);
        // The big-image screen is told it shows the user's own head through type 2 and isUser.
        assertEquals(2, big.getIntent().getIntExtra("type", 0));
        assertTrue(big.getIntent().getBooleanExtra("isUser", false));
        assertEquals("头像", text(big, R.id.public_title_tv));

        big.findViewById(R.id.change_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePickDialog);
        // Answering the pick menu's other item, 1 where 0 was the album, closes the big-image
        // screen.
        RxBus.getDefault().post(209, 1);
        waitFor(big::isFinishing);
    }
}
