/*
 * Drives the sign-in screen through several cases: the agreement checkbox and its two links, and
 * the switch to phone sign-in. It checks that WeChat sign-in is refused without consent or without
 * the app, and that a WeChat result lacking a unionid signs the stored user out. It also covers
 * the startup version check, which offers an update only when the server's version is newer and
 * its type is not 0. Dialogs and toasts are read through Robolectric shadows, and results from the
 * test server are awaited with waitFor.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.UpdateDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;

public class LoginActivityTest extends HomeTestBase {

    /**
     * Searches every dialog shown so far, not only the latest, since other dialogs can open after
     * the update dialog. Answers null when none was shown.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog) {
                return (UpdateDialog) d;
            }
        }
        return null;
    }

    /**
     * Answers the resource id the checkbox image was created from, so its states compare as mipmap
     * ids.
     */
    private static int checkIcon(LoginActivity login) {
        return shadowOf(((ImageView) login.findViewById(R.id.check_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the link over the given character of the agreement text; answers the linked words. */
    private static String tapLink(TextView hint, int at) {
        Spanned text = (Spanned) hint.getText();
        // Takes the span covering character at; indexing [0] throws if that character carries no
        // link.
        ClickableSpan link = text.getSpans(at, at + 1, ClickableSpan.class)[0];
        link.onClick(hint);
        return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
    }

    @Test
    public void agreementTogglesAndItsLinksOpenThePages() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.check_iv).performClick();
        assertEquals(R.mipmap.check_pressed, checkIcon(login));
        // Tapping the row around the checkbox toggles the same state, here back to unchecked.
        login.findViewById(R.id.hint_ll).performClick();
        assertEquals(R.mipmap.check_normal, checkIcon(login));

        TextView hint = login.findViewById(R.id.hint);
        // Character 4 falls in the user agreement link and character 11 in the privacy link. Each
        // tap starts WebViewActivity2, with type 1 or 2 respectively.
        assertEquals("《用户协议》", tapLink(hint, 4));
        assertEquals(1, nextStarted(login).getIntExtra("type", 0));
        assertEquals("《隐私政策》", tapLink(hint, 11));
        Intent privacy = nextStarted(login);
        assertEquals(WebViewActivity2.class.getName(), privacy.getComponent().getClassName());
        assertEquals(2, privacy.getIntExtra("type", 0));

        WebViewActivity2 page = open(WebViewActivity2.class, privacy);
        TextView title = page.findViewById(R.id.title_tv);
        // The title is awaited rather than read at once; the HTML checked below is what the page
        // last passed to loadDataWithBaseURL.
        waitFor(() -> "隐私政策".equals(title.getText().toString()));
        String html = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>隐私政策</h3>"));
    }

    @Test
    public void accountLoginOpensPhoneLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.account_login).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Phone sign-in opens on top, and the login screen stays.
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginIsRefusedUnagreedThenWithoutWeChat() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        waitFor(() -> updateDialog() != null);
        View wx = login.findViewById(R.id.wx_login);
        wx.performClick();
        // Toasts are posted to the main looper, so it is run before the toast text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.check_iv).performClick();
        wx.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        // No progress dialog may be left showing after the refusal.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        assertNull(nextStarted(login));
    }

    @Test
    public void aWeChatSignInWithoutUnionIdIsRefusedAndSignsOut() throws Exception {
        // Starts as a stored signed-in user 1001, so the failed WeChat result can be seen to sign
        // out.
        SpUtils.put("KEY_IS_LOGIN", true);
        SpUtils.put("KEY_LOGIN_USERID", "1001");
        LoginActivity login = open(LoginActivity.class, null);
        // What the sign-in service hands over when it completes: its user store has no unionid.
        login.thirdPartyListener.onComplete(Wechat.NAME, new HashMap<>());
        // The stored user id turning to "0" marks the sign-out; the looper then runs so the toast
        // is shown.
        waitFor(() -> "0".equals(SpUtils.getString("KEY_LOGIN_USERID", "")));
        ShadowLooper.idleMainLooper();
        assertEquals("微信授权失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theVersionCheckOffersTheUpdate() throws Exception {
        open(LoginActivity.class, null);
        waitFor(() -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        // The server offers 1.0.1, so the dialog names it, keeps a later button and stores the
        // version.
        assertEquals("发现新版本 v1.0.1", ((TextView) dialog.findViewById(R.id.dialog_update_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_later).getVisibility());
        assertEquals("1.0.1", SpUtils.getString("KEY_SERVICE_VERSION", ""));

        // 2.0 is newer than the installed 1.0.0, though "20" is less than "100".
        ((ObjectNode) server.table("app_version").get(0)).put("newversion", "2.0");
        open(LoginActivity.class, null);
        // The first dialog stays in the shown list, so the test waits for a different
        // UpdateDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != dialog);
        assertEquals("发现新版本 v2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_version)).getText().toString());
    }

    @Test
    public void noUpdateIsOfferedForTypeZeroOrTheSameVersion() throws Exception {
        ObjectNode version = (ObjectNode) server.table("app_version").get(0);
        version.put("updtype", "0");
        open(LoginActivity.class, null);
        // The stored server version shows the check has finished, so the missing dialog is a real
        // result rather than a wait cut short.
        waitFor(() -> "1.0.1".equals(SpUtils.getString("KEY_SERVICE_VERSION", "")));
        assertNull(updateDialog());

        // Type 1 with the installed version 1.0.0 also offers nothing.
        version.put("updtype", "1").put("newversion", "1.0.0");
        open(LoginActivity.class, null);
        waitFor(() -> "1.0.0".equals(SpUtils.getString("KEY_SERVICE_VERSION", "")));
        assertNull(updateDialog());
    }
}
