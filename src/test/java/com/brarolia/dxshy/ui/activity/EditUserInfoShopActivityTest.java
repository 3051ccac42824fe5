/*
 * Robolectric tests for the shop profile editor, whose fields are read from the signed-in user's
 * merchant_ keys. The set-up seeds those keys on user 1003 before signing in, so no wait for a
 * load is needed. Each field row opens one shared item editor. The tests check the intents that
 * editor gets, the head upload through the image-source menu, phone validation and the save path.
 * They also check that saved values land in the merchant_ keys of the user record and the app's
 * cached user rather than in the personal ones.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.view.dialog.ImageSourceDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shop's profile, read from the signed-in user, and its field editor. */
public class EditUserInfoShopActivityTest extends ProfileTestBase {
    /**
     * Opened fresh for each test by the set-up method.
     */
    private EditUserInfoShopActivity shop;

    /**
     * The merchant keys must be written before signIn, since the opened screen shows the values
     * the signed-in user carries.
     */
    @Before
    public void signInAsShopOwner() {
        user("1003").put("merchant_nickname", "糖糖小店").put("merchant_tel", "13500003333")
                .put("merchant_wx", "tangtang").put("merchant_qq", "3333").put("merchant_sign", "欢迎光临");
        signIn("1003");
        shop = open(EditUserInfoShopActivity.class, intent(EditUserInfoShopActivity.class));
    }

    @Test
    public void showsTheShopFieldsAndEachOpensTheShopEditor() {
        assertEquals("商家资料", text(shop, R.id.public_title_tv));
        assertEquals("糖糖小店", text(shop, R.id.name_tv));
        // Unlike the stall and user profiles, the shop phone is shown unspaced.
        assertEquals("13500003333", text(shop, R.id.phone_tv));
        // Each row's type extra is its position plus one, 1 for the name through 5 for the sign,
        // and every row opens the same editor.
        int[] rows = {R.id.name_tv, R.id.phone_tv, R.id.wx_tv, R.id.qq_tv, R.id.sign_tv};
        String[] contents = {"糖糖小店", "13500003333", "tangtang", "3333", "欢迎光临"};
        for (int i = 0; i < rows.length; i++) {
            shop.findViewById(rows[i]).performClick();
            Intent sent = shadowOf(shop).getNextStartedActivity();
            assertEquals(EditUserInfoItemActivity.class.getName(), sent.getComponent().getClassName());
            assertEquals(i + 1, sent.getIntExtra("type", 0));
            assertEquals(contents[i], sent.getStringExtra("content"));
        }
    }

    @Test
    public void headFromTheSourceMenuIsUploadedAndShown() throws Exception {
        shop.findViewById(R.id.change_head_hint).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(ImageSourceDialog.class, menu.getClass());
        // Picking the camera item dismisses the menu before the photo arrives.
        menu.findViewById(R.id.camera_tv).performClick();
        assertFalse(menu.isShowing());
        byte[] photo = pickPhoto(59);
        // The result is read from the app's cached user, which the upload updates once it
        // finishes.
        waitFor(() -> AMTApplication.getUserInfo().getMerchant_head_img() != null);
        assertArrayEquals(photo, fetch(AMTApplication.getUserInfo().getMerchant_head_img()));
        // Stored as the shop's head; the personal head stays as it was.
        assertEquals(AMTApplication.getUserInfo().getMerchant_head_img(), user("1003").get("merchant_head_img").asText());
        assertTrue(user("1003").get("head_img").isNull());
    }

    @Test
    public void shopEditorRefusesBadPhoneThenSavesAndTheShopShowsIt() throws Exception {
        shop.findViewById(R.id.phone_tv).performClick();
        EditUserInfoItemActivity editor = follow(shop, EditUserInfoItemActivity.class);
        EditText et = editor.findViewById(R.id.et);
        assertEquals("手机号", text(editor, R.id.public_title_tv));
        et.setText("");
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "请填写".equals(toast()));
        // Letters are filtered out as they are typed, so 1350000x becomes the seven digits
        // 1350000, which then fail the phone format check.
        et.setText("1350000x");
        assertEquals("1350000", et.getText().toString());
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "手机号码格式不正确".equals(toast()));

        et.setText("13500004444");
        editor.findViewById(R.id.save_tv).performClick();
        // After a good number the editor closes and the shop row shows it as typed; it is stored
        // under merchant_tel both on the server and in the cached user.
        waitFor(() -> editor.isFinishing() && "13500004444".equals(text(shop, R.id.phone_tv)));
        assertEquals("13500004444", user("1003").get("merchant_tel").asText());
        assertEquals("13500004444", AMTApplication.getUserInfo().getMerchant_tel());
    }

    @Test
    public void signatureIsTheFifthFieldAndIsSavedAsTheShops() throws Exception {
        shop.findViewById(R.id.sign_tv).performClick();
        EditUserInfoItemActivity editor = follow(shop, EditUserInfoItemActivity.class);
        assertEquals("签名", text(editor, R.id.public_title_tv));
        ((EditText) editor.findViewById(R.id.et)).setText("新品上架");
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "新品上架".equals(text(shop, R.id.sign_tv)));
        assertEquals("新品上架", user("1003").get("merchant_sign").asText());
        // The signature goes to merchant_sign only; the personal sign key is never created.
        assertFalse(user("1003").has("sign"));
        // The shop's page shows it.
        record("shops", "1003").put("is_vip", 1);
        // The shop's detail page, opened for the same user id, reads the new signature back.
        UserDetailActivity page = open(UserDetailActivity.class, intent(UserDetailActivity.class).putExtra("userId", "1003"));
        waitFor(() -> "新品上架".equals(text(page, R.id.id_source_textview)));
    }
}
