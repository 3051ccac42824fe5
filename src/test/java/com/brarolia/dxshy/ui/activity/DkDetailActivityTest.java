/*
 * Tests the stall detail screen for stalls 2001, 2002 and 2003 held by the test server. It covers
 * badges, guarantee dialogs, the contact dialog, the album link, viewing and saving the QR code,
 * copying by long press, and leaving. stall2001 lets a test change that stall's server row before
 * the screen loads it.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;
import com.brarolia.dxshy.view.dialog.ContactDialog2;
import com.brarolia.dxshy.view.dialog.CopyDialog;
import com.brarolia.dxshy.view.dialog.GuaranteeDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

public class DkDetailActivityTest extends StallTest {

    /**
     * userInfo is filled in once the server answers, so every check reads a loaded screen.
     */
    private DkDetailActivity open(String userId) throws Exception {
        DkDetailActivity activity = open(DkDetailActivity.class, intent(DkDetailActivity.class).putExtra("userId", userId));
        waitFor(() -> activity.userInfo != null);
        return activity;
    }

    private static String text(DkDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(DkDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Finds the dk_users row whose user_id is "2001", which tests change before opening the
     * screen, and throws AssertionError if there is none.
     */
    private ObjectNode stall2001() {
        for (JsonNode row : server.table("dk_users")) {
            if ("2001".equals(row.path("user_id").asText())) {
                return (ObjectNode) row;
            }
        }
        throw new AssertionError("no stall 2001");
    }

    @Test
    public void showsTheStallWithItsBadgesAndHidesAnEmptyGuaranteeSection() throws Exception {
        DkDetailActivity a = open("2001");
        // Stall 2001 shows the badge row and the support label, with huanma as its second badge
        // image.
        assertEquals("阿芳童装档口", text(a, R.id.name_tv));
        assertEquals("ID：2001", text(a, R.id.id_tv));
        assertEquals("十三行童装批发，一件代发", text(a, R.id.id_source_textview));
        assertEquals(View.VISIBLE, visibility(a, R.id.quanyi_rl));
        assertEquals(View.VISIBLE, visibility(a, R.id.surpport_tv));
        assertEquals(R.mipmap.huanma, shadowOf(((ImageView) a.findViewById(R.id.quanyi_2_tv)).getDrawable()).getCreatedFromResId());

        // For 2003 the support label is hidden and the second badge uses the other image.
        DkDetailActivity unguaranteed = open("2003");
        assertEquals(View.GONE, visibility(unguaranteed, R.id.surpport_tv));
        assertEquals(R.mipmap.tian, shadowOf(((ImageView) unguaranteed.findViewById(R.id.quanyi_2_tv)).getDrawable()).getCreatedFromResId());

        // 2002 has no badge row at all.
        assertEquals(View.GONE, visibility(open("2002"), R.id.quanyi_rl));
    }

    @Test
    public void guaranteeBadgesOpenTheirExplanations() throws Exception {
        // The dialog texts come from these preferences, not from the stall's row.
        SpUtils.put("KEY_DANBAO_CONTENT_DK", "担保金由平台托管");
        SpUtils.put("KEY_HUANMA_CONTENT_DK", "七天内可换尺码");
        DkDetailActivity a = open("2001");
        a.findViewById(R.id.surpport_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuaranteeDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "担保金由平台托管"));
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.quanyi_2_tv).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "七天内可换尺码"));
    }

    @Test
    public void contactShowsTheStallsContactsAndCopiesItsWechat() throws Exception {
        open("2001").findViewById(R.id.contact_tv).performClick();
        ContactDialog2 dialog = (ContactDialog2) ShadowDialog.getLatestDialog();
        // All three contact lines must appear in the dialog, and its wx button copies the stall's
        // ID.
        assertTrue(shows(dialog, "阿芳童装档口") && shows(dialog, "电话：13800002001") && shows(dialog, "QQ：20012001"));
        dialog.findViewById(R.id.dialog_contact2_wx).performClick();
        assertEquals("afang_tz", clipboard());
    }

    @Test
    public void albumLinkOpensInTheWebPageOrIsCopied() throws Exception {
        DkDetailActivity a = open("2001");
        a.findViewById(R.id.link_see).performClick();
        // follow opens the activity the tap started, whose web view must have loaded the album
        // URL.
        WebViewLinkActivity web = follow(a, WebViewLinkActivity.class);
        assertEquals("查看链接", ((TextView) web.findViewById(R.id.public_title_tv)).getText().toString());
        assertEquals("https://example.com/album/2001", shadowOf(web.webView).getLastLoadedUrl());

        // Copying the link also shows a CopyDialog.
        a.findViewById(R.id.link_copy).performClick();
        assertEquals("https://example.com/album/2001", clipboard());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CopyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qrCodeOpensFullScreenAndIsSavedToTheGallery() throws Exception {
        String qr = pngFile();
        // A local PNG path is used as the QR code, so the viewer gets that path and the save can
        // be compared byte for byte.
        stall2001().put("photo_code", qr);
        DkDetailActivity a = open("2001");
        a.findViewById(R.id.code_see).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(qr, big.getStringExtra("image"));

        // Same thread snapshot as in the viewer tests: the last wait lasts until the save's
        // workers have ended.
        Set<Thread> workers = workers();
        a.findViewById(R.id.code_download).performClick();
        waitFor(() -> "下载成功".equals(toast()));
        assertArrayEquals(Files.readAllBytes(Paths.get(qr)), gallery.get(0).toByteArray());
        waitFor(() -> workers.containsAll(workers()));
    }

    @Test
    public void qrSaveOnOldAndroidAsksForStorageAndOffersSettingsWhenRefused() throws Exception {
        stall2001().put("photo_code", pngFile());
        DkDetailActivity a = open("2001");
        // Called after opening, so only the tap sees the old version; this screen asks with code
        // 194.
        pretendOldAndroid();
        a.findViewById(R.id.code_download).performClick();
        assertEquals(194, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(194, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "存储权限被拒绝,是否去设置"));
    }

    @Test
    public void longPressesCopyNameIdAndSignature() throws Exception {
        DkDetailActivity a = open("2001");
        a.findViewById(R.id.name_tv).performLongClick();
        waitFor(() -> "档口名称复制成功".equals(toast()));
        assertEquals("阿芳童装档口", clipboard());
        a.findViewById(R.id.id_tv).performLongClick();
        waitFor(() -> "档口ID复制成功".equals(toast()));
        assertEquals("2001", clipboard());
        a.findViewById(R.id.id_source_textview).performLongClick();
        waitFor(() -> "签名复制成功".equals(toast()));
        // The copy keeps two spaces at each end of the signature, while the text view shows it
        // without them.
        assertEquals("  十三行童装批发，一件代发  ", clipboard());
    }

    @Test
    public void closeGoesBackToTheHomeScreenAndBackLeaves() throws Exception {
        DkDetailActivity a = open("2002");
        // Both close and back finish the screen; the second check opens a fresh instance because
        // the first is already finishing.
        a.findViewById(R.id.close_iv).performClick();
        assertTrue(a.isFinishing());
        DkDetailActivity b = open("2002");
        b.findViewById(R.id.back_iv).performClick();
        assertTrue(b.isFinishing());
    }
}
