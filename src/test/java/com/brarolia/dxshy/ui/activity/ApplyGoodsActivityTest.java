/*
 * Exercises the merchant/stall application form against the test server: validation toasts, what a
 * good application stores for each type, copying the service ID, the agreement check box and the
 * agreement link. open(type) starts the form with its type extra.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ApplyGoodsActivityTest extends StallTest {

    private ApplyGoodsActivity open(int type) {
        return open(ApplyGoodsActivity.class, intent(ApplyGoodsActivity.class).putExtra("type", type));
    }

    /**
     * The wait's condition is already true, so it ends on its first check, and callers read the
     * toast straight after.
     */
    private static void submit(ApplyGoodsActivity a, String wx, String phone) throws Exception {
        a.wxEt.setText(wx);
        a.phoneEt.setText(phone);
        a.subTv.performClick();
        waitFor(() -> true);
    }

    @Test
    public void theFormWantsAWechatIdAndAGoodPhoneNumber() throws Exception {
        ApplyGoodsActivity a = open(1);
        // A single space counts as empty, so the ID is trimmed before the check. A ten-digit phone
        // number fails the format check that the eleven-digit one passes.
        submit(a, " ", "13800001111");
        assertEquals("请输入您的微信号", toast());
        submit(a, "wx_a", "");
        assertEquals("请输入您的手机号码", toast());
        submit(a, "wx_a", "1380000111");
        assertEquals("手机号码格式不正确", toast());
        // Failed validation sends nothing: no row is stored and no success page starts.
        assertEquals(0, server.table("shop_applies").size());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aGoodApplicationIsStoredAndShowsTheSuccessPageOfItsType() throws Exception {
        // Signing in as 1001 puts its token in preferences; the stored user_id shows the server
        // took the user from that token.
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        // Each row holds the type extra, the server table the application must land in, and the
        // first line of the success page.
        String[][] cases = {{"1", "shop_applies", "你申请的商家入驻提交成功"}, {"2", "dk_applies", "你申请的档口入驻提交成功"}};
        for (String[] c : cases) {
            ApplyGoodsActivity a = open(Integer.parseInt(c[0]));
            // Spaces around the ID are dropped, so " wx_1 " is stored as "wx_1".
            submit(a, " wx_" + c[0] + " ", "13800001111");
            waitFor(a::isFinishing);
            assertEquals("wx_" + c[0], server.table(c[1]).get(0).get("wx").asText());
            assertEquals("1001", server.table(c[1]).get(0).get("user_id").asText());
            ApplySucActivity done = follow(a, ApplySucActivity.class);
            assertEquals(c[2] + "\n我们的工作人员将在1~2个工作日内与您联系",
                    ((TextView) done.findViewById(R.id.tv)).getText().toString());
            done.findViewById(R.id.btn).performClick();
            assertTrue(done.isFinishing());
        }
    }

    @Test
    public void theServiceWechatIsCopiedAndConfirmOpensWechatOrSaysToInstallIt() throws Exception {
        SpUtils.put("KEY_WX_SERVICE", "kefu_88");
        ApplyGoodsActivity a = open(2);
        // The ID shown comes from the KEY_WX_SERVICE preference set above.
        assertEquals("kefu_88", a.wxContentTv.getText().toString());
        a.wxCopyTv.performClick();
        assertEquals("kefu_88", clipboard());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, a.getString(R.string.open_wx_hint)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_confirm_icon).getVisibility());
        dialog.findViewById(R.id.dialog_confirm_right).performClick();
        // Confirming tries to open the chat app, and in this test environment that ends in the
        // install hint toast.
        waitFor(() -> a.getString(R.string.install_wx_hint).equals(toast()));
    }

    @Test
    public void theUncheckedAgreementBoxShowsOnTheWhitePageUnlikeTheChecked() {
        ApplyGoodsActivity a = open(1);
        // The box starts checked, and one tap unchecks it.
        int checked = centre(a.checkServiceIv);
        a.checkServiceIv.performClick();
        int unchecked = centre(a.checkServiceIv);
        assertNotEquals(Color.WHITE, unchecked);
        assertNotEquals(checked, unchecked);
    }

    /**
     * Reads the middle pixel of the box's bitmap, for example (24, 24) for a 48×48 image. A
     * drawable that is not a BitmapDrawable fails the cast.
     */
    private static int centre(ImageView box) {
        Bitmap bitmap = ((BitmapDrawable) box.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void theServiceAgreementOpensItsWebPage() {
        ApplyGoodsActivity a = open(1);
        a.serviceHintTv.performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getIntExtra("type", 0));
    }
}
