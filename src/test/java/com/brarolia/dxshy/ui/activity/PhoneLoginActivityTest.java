/*
 * Drives phone sign-in: the number is typed key by key, and the code button turns on at 11 digits.
 * The server's texted code is looked up in its sms_codes table; a wrong code is refused and the
 * right one signs in. After success, the test checks the session in SpUtils, the application's
 * user, the local user table and the stored token.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.data.dao.UserInfoDao;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.SmsCodeRequest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginActivityTest extends HomeTestBase {

    /**
     * Appends one character at a time, as a keyboard would, so anything watching the field reacts
     * to each key.
     */
    private static void type(EditText et, String keys) {
        for (char c : keys.toCharArray()) {
            et.getText().append(c);
        }
    }

    /**
     * Answers the latest dialog only while it is a showing SmsCodeRequest, otherwise null.
     */
    private static SmsCodeRequest codeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SmsCodeRequest && d.isShowing() ? (SmsCodeRequest) d : null;
    }

    /** The code the server texted to the number, as its owner reads it on the phone. */
    private String smsTo(String tel) {
        // Answers the first code sent to tel, or null when none is left.
        for (JsonNode sms : server.table("sms_codes")) {
            if (tel.equals(sms.path("tel").asText())) {
                return sms.path("code").asText();
            }
        }
        return null;
    }

    /** Types the number as a user does and asks for the code. */
    private SmsCodeRequest requestCode(PhoneLoginActivity screen, String tel) throws Exception {
        type(screen.findViewById(R.id.activity_login_mobile_et), tel);
        screen.findViewById(R.id.get_code_tv).performClick();
        waitFor(() -> codeDialog() != null);
        return codeDialog();
    }

    @Test
    public void aValidNumberGetsAnSmsCode() throws Exception {
        PhoneLoginActivity screen = open(PhoneLoginActivity.class, null);
        EditText mobile = screen.findViewById(R.id.activity_login_mobile_et);
        type(mobile, "1381234567");
        // Ten digits keep the code button off. The eleventh turns it on, and the field shows the
        // number grouped 3-4-4 with spaces.
        assertFalse(screen.findViewById(R.id.get_code_tv).isEnabled());
        type(mobile, "8");
        assertEquals("138 1234 5678", mobile.getText().toString());
        assertTrue(screen.findViewById(R.id.get_code_tv).isEnabled());

        screen.findViewById(R.id.get_code_tv).performClick();
        waitFor(() -> codeDialog() != null);
        // The server sent a six-digit code to the number without spaces.
        assertEquals(6, smsTo("13812345678").length());
        assertEquals("验证码已发送至 13812345678",
                ((TextView) codeDialog().findViewById(R.id.dialog_sms_phone)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTextedCodeSignsIn() throws Exception {
        PhoneLoginActivity screen = open(PhoneLoginActivity.class, null);
        SmsCodeRequest dialog = requestCode(screen, "13900001111");
        String code = smsTo("13900001111");
        EditText codeEt = dialog.findViewById(R.id.dialog_sms_code_et);

        // Picks a code sure to differ from the real one.
        codeEt.setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.dialog_sms_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the dialog up, no user set and no screen started.
        assertTrue(dialog.isShowing());
        assertNull(AMTApplication.getUserInfo());
        assertNull(nextStarted(screen));

        codeEt.setText(code);
        dialog.findViewById(R.id.dialog_sms_login).performClick();
        waitFor(screen::isFinishing);
        // Runs pending main-thread work before the started screen is read.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue((Boolean) SpUtils.get("KEY_IS_LOGIN", false));
        String userId = SpUtils.getString("KEY_LOGIN_USERID", "");
        assertEquals(userId, AMTApplication.getUserInfo().getUserId());
        // The user is kept once in the local user table, with the typed number.
        assertEquals(1, UserInfoDao.getInstance().queryByUserId(userId).size());
        assertEquals("13900001111", UserInfoDao.getInstance().queryByUserId(userId).get(0).getTel());
        assertFalse(SpUtils.getString("KEY_TOKEN", "").isEmpty());
        // The used code is gone from the server.
        assertNull(smsTo("13900001111"));
    }
}
