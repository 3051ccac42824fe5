/*
 * Tests the screen that shows a prize picture and lets the user replace, crop or save it. open
 * wraps a path or URL in a TImage under the "image" extra, and remote pictures come from the test
 * server's files path. A replaced picture is posted on RxBus and collected by a registered Bus,
 * while saved copies land in gallery.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

import org.devio.takephoto.model.TImage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

public class ChangePrizeGoodImageActivityTest extends PrizeEditTest {

    ChangePrizeGoodImageActivity open(String path) {
        return open(ChangePrizeGoodImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChangePrizeGoodImageActivity.class).putExtra("image", TImage.of(path, TImage.FromType.OTHER)));
    }

    @Test
    public void showsTheImageOrThePlaceholderAndCloses() throws Exception {
        ImageView image = open(png("a.png")).findViewById(R.id.activity_touch_imageview);
        waitFor(() -> image.getDrawable() != null);
        // An empty path still gives the image view a drawable: the placeholder.
        ChangePrizeGoodImageActivity empty = open("");
        ImageView placeholder = empty.findViewById(R.id.activity_touch_imageview);
        waitFor(() -> placeholder.getDrawable() != null);
        empty.findViewById(R.id.close_iv).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void replacesFromTheGalleryAndPostsTheNewPicture() throws Exception {
        ChangePrizeGoodImageActivity activity = open(png("a.png"));
        activity.findViewById(R.id.change_tv).performClick();
        // Registered after the menu opens and before the pick, so it catches the picture the
        // screen posts. It is unregistered in finally so that a failing test leaves no subscriber
        // on the default bus.
        Bus bus = new Bus();
        RxBus.getDefault().register(bus);
        try {
            // The menu's "从相册选择" (index 0) on the code it was opened with.
            RxBus.getDefault().post(200, 0);
            idle();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            // The gallery pick is a GET_CONTENT request, and its result carries the new file's URI
            // as data.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(png("new.png")))));
            waitFor(() -> !bus.got.isEmpty());
        } finally {
            RxBus.getDefault().unregister(bus);
        }
        // The posted value is the new file's path, and by then the screen has closed.
        assertTrue(((String) bus.got.get(0)).endsWith("new.png"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropsARemoteImageOnceDownloaded() throws Exception {
        ChangePrizeGoodImageActivity activity = open(server.url().replace("api/", "files/goods_3.png"));
        activity.findViewById(R.id.cut_tv).performClick();
        // The crop starts only after the download, so the test waits for the request instead of
        // reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop input is a local file as long as the served resource, so the whole picture was
        // downloaded first.
        Uri source = crop.intent.getParcelableExtra("org.devio.takephoto.InputUri");
        assertEquals(getClass().getResourceAsStream("/com/brarolia/dxshy/server/files/goods_3.png").readAllBytes().length,
                new File(source.getPath()).length());

        // A cancelled crop answers no picture: the screen stays for another go.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savesLocalAndRemoteCopiesToTheGalleryAndSaysWhenACopyFails() throws Exception {
        // A local copy is saved at once: the gallery holds it without any wait.
        open(png("a.png")).findViewById(R.id.download_tv).performClick();
        assertArrayEquals(Files.readAllBytes(Paths.get(png("a.png"))), gallery.get(0).toByteArray());

        Set<Thread> workers = workers();
        open(server.url().replace("api/", "files/goods_3.png")).findViewById(R.id.download_tv).performClick();
        // A remote copy is saved in the background, so the wait covers both the second gallery
        // entry and the end of its worker threads.
        waitFor(() -> gallery.size() == 2 && workers.containsAll(workers()));
        assertArrayEquals(getClass().getResourceAsStream("/com/brarolia/dxshy/server/files/goods_3.png").readAllBytes(),
                gallery.get(1).toByteArray());

        // A path with no file behind it fails with a toast and adds no gallery entry.
        open("/sdcard/missing.png").findViewById(R.id.download_tv).performClick();
        assertEquals("保存失败,请稍后再试", toast());
        assertEquals(2, gallery.size());
    }

    @Test
    public void deniedStorageBeforeQOffersTheSettings() {
        ChangePrizeGoodImageActivity activity = open("/sdcard/a.png");
        // Only the tap sees Android P, so the screen asks for storage before cropping. The level
        // is put back to 35 in finally even if the tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.findViewById(R.id.cut_tv).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(198, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The denial comes back under the same code 198 and leads to a confirm dialog whose right
        // button offers the settings.
        activity.onRequestPermissionsResult(198, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("存储权限被拒绝,是否去设置", ((TextView) dialog.findViewById(R.id.dialog_confirm_msg)).getText().toString());
        assertEquals("去设置", ((TextView) dialog.findViewById(R.id.dialog_confirm_right)).getText().toString());
    }
}
