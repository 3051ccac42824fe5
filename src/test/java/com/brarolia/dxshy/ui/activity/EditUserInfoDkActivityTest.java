/*
 * Robolectric tests for the stall profile editor. Each test signs in as a stall user through
 * openStall, which waits until the activity's userInfo has loaded before any view is clicked. Taps
 * on rows are checked by the editor intent they start. Taps on the head and QR-code images are
 * checked by what lands in the stall and user records and on the activity. Field editors are
 * followed into their own activity, saved, and read back from both the records and the stall
 * screen; the last test also drives the big-image screen's save, change and storage-permission
 * paths.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The stall's profile editor and its field, image and save paths. */
public class EditUserInfoDkActivityTest extends ProfileTestBase {

    /**
     * Sign-in has to come first so the opened screen loads that account's stall, and the wait for
     * userInfo keeps the tests' clicks from running before that load ends.
     */
    private EditUserInfoDkActivity openStall(String userId) throws Exception {
        signIn(userId);
        EditUserInfoDkActivity activity = open(EditUserInfoDkActivity.class, intent(EditUserInfoDkActivity.class));
        waitFor(() -> activity.userInfo != null);
        return activity;
    }

    @Test
    public void loadsTheStallAndEachFieldOpensItsEditor() throws Exception {
        EditUserInfoDkActivity activity = openStall("1002");
        assertEquals("编辑档口资料", text(activity, R.id.title_tv));
        assertEquals("阿杰档口", text(activity, R.id.name_tv));
        assertEquals("138 0000 1002", text(activity, R.id.phone_tv));
        assertEquals("http://example.com/album/1002", text(activity, R.id.link_tv));

        // Each pair is a row's view id and the "type" extra its editor should get; the numbering
        // restarts at 1 for the sign and link rows, which open the long editor as chosen below by
        // i < 4.
        int[][] rows = {{R.id.name_tv, 1}, {R.id.wx_tv, 2}, {R.id.phone_tv, 3}, {R.id.qq_tv, 4}, {R.id.sign_tv, 1},
                {R.id.link_tv, 2}};
        // The phone's extra is the bare number 13800001002 even though the row shows it spaced as
        // 138 0000 1002.
        String[] contents = {"阿杰档口", "ajie_dk", "13800001002", "10021002", "主营男装，一件代发",
                "http://example.com/album/1002"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i][0]).performClick();
            // Taking the next started intent consumes it, so each loop pass sees only the intent
            // started by its own click.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            Class<?> editor = i < 4 ? EditDkUserInfoItemActivity.class : EditDkUserInfoItemLongActivity.class;
            assertEquals(editor.getName(), sent.getComponent().getClassName());
            assertEquals(rows[i][1], sent.getIntExtra("type", 0));
            assertEquals(contents[i], sent.getStringExtra("content"));
        }
    }

    @Test
    public void headAndQrCodeUploadEachToTheirOwnPlace() throws Exception {
        EditUserInfoDkActivity activity = openStall("1004");
        activity.findViewById(R.id.head_iv).performClick();
        byte[] head = pickPhoto(205);
        // The upload finishes off the main thread, so the wait covers both the stall record and
        // the activity's copy; a head upload must leave photo_code unset.
        waitFor(() -> stall("1004").hasNonNull("head_img") && activity.userInfo.getHead_img() != null);
        assertFalse(stall("1004").hasNonNull("photo_code"));
        assertArrayEquals(head, fetch(stall("1004").get("head_img").asText()));

        // The QR-code upload goes to photo_code, leaves the earlier head bytes untouched, and its
        // URL is also written to the user record.
        activity.findViewById(R.id.code_iv).performClick();
        byte[] code = pickPhoto(205);
        waitFor(() -> stall("1004").hasNonNull("photo_code") && activity.userInfo.getPhoto_code() != null);
        assertArrayEquals(code, fetch(stall("1004").get("photo_code").asText()));
        assertArrayEquals(head, fetch(stall("1004").get("head_img").asText()));
        assertEquals(stall("1004").get("photo_code").asText(), user("1004").get("photo_code").asText());
    }

    @Test
    public void fieldEditorsSaveToTheStallAndPost192() throws Exception {
        EditUserInfoDkActivity activity = openStall("1002");
        activity.findViewById(R.id.phone_tv).performClick();
        EditDkUserInfoItemActivity phone = follow(activity, EditDkUserInfoItemActivity.class);
        EditText et = phone.findViewById(R.id.et);
        assertEquals("手机号", text(phone, R.id.public_title_tv));
        et.setText("123");
        phone.findViewById(R.id.save_tv).performClick();
        // A three-digit number is refused with a toast and the editor stays open, so the same
        // field can be retried.
        waitFor(() -> "手机号码格式不正确".equals(toast()));
        et.setText("13900009999");
        phone.findViewById(R.id.save_tv).performClick();
        waitFor(() -> phone.isFinishing() && "139 0000 9999".equals(text(activity, R.id.phone_tv)));
        // The saved number is stored on the stall record only; the user record gains no tel key.
        assertEquals("13900009999", stall("1002").get("tel").asText());
        assertFalse(user("1002").has("tel"));

        activity.findViewById(R.id.link_tv).performClick();
        EditDkUserInfoItemLongActivity link = follow(activity, EditDkUserInfoItemLongActivity.class);
        assertEquals("链接", text(link, R.id.public_title_tv));
        ((EditText) link.findViewById(R.id.et)).setText(" http://example.com/new ");
        link.findViewById(R.id.save_tv).performClick();
        // Surrounding spaces are trimmed before the link is saved, and editing the link leaves the
        // stall's sign as it was.
        waitFor(() -> link.isFinishing() && "http://example.com/new".equals(text(activity, R.id.link_tv)));
        assertEquals("主营男装，一件代发", stall("1002").get("sign").asText());
    }

    @Test
    public void bigImageSavesAndChangesTheHeadAndADeniedPermissionOffersSettings() throws Exception {
        EditUserInfoDkActivity activity = openStall("1004");
        activity.findViewById(R.id.head_iv).performClick();
        byte[] head = pickPhoto(205);
        waitFor(() -> activity.userInfo.getHead_img() != null);
        // Once a head is set, a second tap opens the big-image screen with the stall's head URL
        // instead of starting another upload.
        activity.findViewById(R.id.head_iv).performClick();
        BigImageActivity2 big = follow(activity, BigImageActivity2.class);
        assertEquals("头像", text(big, R.id.public_title_tv));
        assertEquals(stall("1004").get("head_img").asText(), big.getIntent().getStringExtra("image"));

        // Snapshot of running threads taken before the save; the later wait passes only once every
        // thread started by the save has ended.
        Set<Thread> workers = workers();
        big.findViewById(R.id.save_tv).performClick();
        // Success is shown as a toast with a custom view, and the picture written to the gallery
        // has the same bytes as the uploaded head.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertArrayEquals(head, gallery.get(0).toByteArray());
        assertEquals("保存成功",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        waitFor(() -> workers.containsAll(workers()));

        // Change opens a source menu whose album item closes the big-image screen.
        big.findViewById(R.id.change_tv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.album_tv).performClick();
        waitFor(big::isFinishing);

        // Below Android 10 the save asks for storage first; a refusal offers the settings.
        activity.onRequestPermissionsResult(203, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal is fed straight into the activity, which then shows a ConfirmDialog asking
        // whether to go to the settings.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("存储权限被拒绝,是否去设置", ((TextView) dialog.findViewById(R.id.dialog_confirm_msg)).getText().toString());
    }
}
