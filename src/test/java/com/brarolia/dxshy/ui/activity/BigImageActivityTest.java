/*
 * Tests the full-screen image viewer. It shows the file named by the "image" extra and saves it to
 * the gallery, asking for storage permission first on old Android and offering the settings when
 * that is refused.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

public class BigImageActivityTest extends StallTest {

    private BigImageActivity open() throws Exception {
        return open(BigImageActivity.class, intent(BigImageActivity.class).putExtra("image", pngFile()));
    }

    @Test
    public void showsTheImageAndDownloadsItToTheGallery() throws Exception {
        BigImageActivity a = open();
        assertEquals("微商相册二维码", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        waitFor(() -> ((ImageView) a.findViewById(R.id.activity_touch_imageview_pager)).getDrawable() != null);
        // Snapshot of the running threads. The last wait holds until no thread outside it remains,
        // so the save's background work has ended before the test does.
        Set<Thread> workers = workers();
        a.findViewById(R.id.download_tv).performClick();
        waitFor(() -> "下载成功".equals(toast()));
        assertArrayEquals(Files.readAllBytes(Paths.get(a.getIntent().getStringExtra("image"))), gallery.get(0).toByteArray());
        waitFor(() -> workers.containsAll(workers()));
    }

    @Test
    public void onOldAndroidTheDownloadAsksForStorageFirst() throws Exception {
        // Must come before the tap, so the screen sees the old version and asks for storage
        // permission.
        pretendOldAndroid();
        BigImageActivity a = open();
        a.findViewById(R.id.download_tv).performClick();
        // 198 is the request code this screen asks with, and the denial below is passed back under
        // the same code.
        assertEquals(198, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(198, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "存储权限被拒绝,是否去设置"));

        // With the permission granted, the second tap saves directly, leaving one more stored
        // image than before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = savedImages();
        a.findViewById(R.id.download_tv).performClick();
        waitFor(() -> "下载成功".equals(toast()));
        assertEquals(before + 1, savedImages());
    }
}
