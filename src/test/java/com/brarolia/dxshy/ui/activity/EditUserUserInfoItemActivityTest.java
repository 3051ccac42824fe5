/*
 * Robolectric tests for the user's short and long field editors, either opened directly through
 * openItem with a type and starting content or reached from the profile screen. They check the
 * input filters per type and the refusals for empty input and bad phone numbers. A good save must
 * reach the user record, the app's cached user and the profile, and the long editor must count and
 * save trimmed text. A save under an expired token must fire the sign-in-again event and change
 * nothing.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;

/** The user's own field editors, short and long, as the profile opens them. */
public class EditUserUserInfoItemActivityTest extends ProfileTestBase {

    @Before
    public void signInAsNewUser() {
        signIn("1001");
    }

    /**
     * The type picks the field as the tests use it: 1 name, 2 wx, 3 phone, 4 qq.
     */
    private EditUserUserInfoItemActivity openItem(int type, String content) {
        return open(EditUserUserInfoItemActivity.class,
                intent(EditUserUserInfoItemActivity.class).putExtra("type", type).putExtra("content", content));
    }

    @Test
    public void limitsClearEmptySaveAndBadPhoneAreRefused() throws Exception {
        EditUserUserInfoItemActivity phone = openItem(3, "");
        EditText et = phone.findViewById(R.id.et);
        assertEquals("手机号", text(phone, R.id.public_title_tv));
        // With empty content the save button starts disabled and turns on once text is entered.
        assertFalse(phone.findViewById(R.id.save_tv).isEnabled());
        // Non-digits are dropped and the rest capped at eleven, so 13a8-12345678999 keeps 1, 3, 8
        // and then 12345678 to give 13812345678.
        et.setText("13a8-12345678999");
        assertEquals("13812345678", et.getText().toString());
        assertTrue(phone.findViewById(R.id.save_tv).isEnabled());

        // Clearing empties the field and hides the clear icon, and a save on the empty field is
        // refused with a toast.
        phone.findViewById(R.id.clear_iv).performClick();
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, phone.findViewById(R.id.clear_iv).getVisibility());
        phone.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "请填写".equals(toast()));

        // Five digits fail the phone format check, and the user record still has no tel key
        // afterwards.
        et.setText("12345");
        phone.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "手机号码格式不正确".equals(toast()));
        assertFalse(user("1001").has("tel"));

        EditText wx = openItem(2, "").findViewById(R.id.et);
        // The wx filter keeps letters, digits, underscore and hyphen, so only the Chinese
        // character is removed.
        wx.setText("ab_中-1");
        assertEquals("ab_-1", wx.getText().toString());
        EditText qq = openItem(4, "").findViewById(R.id.et);
        // The qq field holds at most twelve characters, so the input is cut to 123456789012.
        qq.setText("1234567890123x");
        assertEquals("123456789012", qq.getText().toString());
        EditText name = openItem(1, "").findViewById(R.id.et);
        // Twenty-one characters are cut to the name limit of twenty.
        name.setText("一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(20, name.length());
    }

    @Test
    public void goodSaveIsStoredPostedAndShownOnTheProfile() throws Exception {
        EditUserInfoUserActivity profile = open(EditUserInfoUserActivity.class, intent(EditUserInfoUserActivity.class));
        waitFor(() -> profile.userInfo != null);
        profile.findViewById(R.id.phone_tv).performClick();
        EditUserUserInfoItemActivity editor = follow(profile, EditUserUserInfoItemActivity.class);
        ((EditText) editor.findViewById(R.id.et)).setText("13900001111");
        editor.findViewById(R.id.save_tv).performClick();

        // The profile shows the saved number spaced, and the success toast is the last one shown.
        waitFor(() -> editor.isFinishing() && "139 0000 1111".equals(text(profile, R.id.phone_tv)));
        assertEquals("13900001111", user("1001").get("tel").asText());
        assertEquals("13900001111", AMTApplication.getUserInfo().getTel());
        assertEquals("保存成功", toast());
    }

    @Test
    public void signatureEditorCountsTrimmedTextAndSavesIt() throws Exception {
        user("1001").put("sign", "旧签名");
        EditUserInfoUserActivity profile = open(EditUserInfoUserActivity.class, intent(EditUserInfoUserActivity.class));
        waitFor(() -> "旧签名".equals(text(profile, R.id.sign_tv)));
        profile.findViewById(R.id.sign_tv).performClick();
        EditUserUserInfoItemLongActivity editor = follow(profile, EditUserUserInfoItemLongActivity.class);
        EditText et = editor.findViewById(R.id.et);
        assertEquals("签名", text(editor, R.id.public_title_tv));
        // The counter starts at the existing sign's three characters out of the 500 limit.
        assertEquals("3/500", text(editor, R.id.num_tv));

        // Spaces alone count as empty, so this save is refused.
        et.setText("   ");
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "请填写".equals(toast()));
        // Six hundred characters are cut at the 500 limit.
        et.setText(new String(new char[600]).replace('\0', 'a'));
        assertEquals(500, et.length());
        // The counter and the saved value both use the trimmed text: two spaces on each side leave
        // four characters.
        et.setText("  新的签名  ");
        assertEquals("4/500", text(editor, R.id.num_tv));
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> editor.isFinishing() && "新的签名".equals(text(profile, R.id.sign_tv)));
        assertEquals("新的签名", user("1001").get("sign").asText());
    }

    @Test
    public void saveWithoutValidSignInStoresNothingAndStaysOpen() throws Exception {
        // An expired token makes the save fail, and the screen then posts RxBus code 4, which the
        // object registered below records.
        SpUtils.put("KEY_TOKEN", "expired");
        String[] signInAgain = new String[1];
        Object main = new Object() {
            @RxSubscribe(code = 4)
            public void tokenInvalid(String msg) {
                signInAgain[0] = msg;
            }
        };
        RxBus.getDefault().register(main);
        EditUserUserInfoItemActivity editor = openItem(1, "小鹿");
        ((EditText) editor.findViewById(R.id.et)).setText("别人");
        editor.findViewById(R.id.save_tv).performClick();
        waitFor(() -> signInAgain[0] != null);
        // Unregistered so this subscriber gets no events in later tests.
        RxBus.getDefault().unregister(main);
        // The nickname on the server keeps its old value and the editor stays open.
        assertEquals("小鹿", user("1001").get("nickname").asText());
        assertFalse(editor.isFinishing());
    }
}
