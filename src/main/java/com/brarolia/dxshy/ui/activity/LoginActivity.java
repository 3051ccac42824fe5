/*
 * Login screen offering WeChat login through ShareSDK and a route to phone login, with an
 * agreement checkbox that must be ticked before WeChat login starts. initData registers with RxBus
 * and starts a version check at once. The login and version responses both arrive in onDataLoaded
 * and are told apart by tag. A successful login stores the token and flags in SpUtils and the
 * local DAO, posts RxBus event 14, then opens MainActivity or, when started with isSplash,
 * UserDetailActivity for the passed userId. A newer server version can open an update dialog,
 * whose download either starts directly or waits for a storage-permission result delivered through
 * RxBus code 12.
 */
package com.brarolia.dxshy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.bean.VersionInfo;
import com.brarolia.dxshy.data.dao.UserInfoDao;
import com.brarolia.dxshy.listener.DialogClickListener;
import com.brarolia.dxshy.thirdlogin.ThirdPartyLogin;
import com.brarolia.dxshy.thirdlogin.ThirdPartyLoginListener;
import com.brarolia.dxshy.presenter.LoginPresenter;
import com.brarolia.dxshy.presenter.VersionPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.UpdateDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.SpanMovementMethod;
import com.brarolia.dxshy.update.ApkDownloader;

import java.util.HashMap;
import java.util.Map;

/** 登录页面 */
public class LoginActivity extends BaseActivity2 {

    /**
     * Passed to LoginPresenter and matched in onDataLoaded and onRequestError to tell login
     * responses apart.
     */
    String loginTag = "login";
    /**
     * Passed to VersionPresenter so its response can be told apart from the login response.
     */
    String versionTag = "versionUpdate";
    private TextView accountLoginTv;
    private TextView wxLoginTv;
    private LinearLayout hintLayout;
    private TextView hintTv;
    private ImageView checkIv;

    LoginPresenter loginPresenter;
    RelativeLayout rootLayout;

    /**
     * Toggled by both the hint row and the check icon. WeChat login is refused while it is false.
     */
    boolean agreed = false;
    /**
     * Filled from the ShareSDK platform data in onComplete and sent on in the login request.
     */
    private String gender, nickname, avatarUrl, unionId;
    private ThirdPartyLogin thirdPartyLogin;
    private UpdateDialog updateDialog;
    VersionInfo versionInfo;
    VersionPresenter versionPresenter;

    @Override
    public void initData() {
        // Registration is needed for writeExternalStorage to receive permission results, and
        // onDestroy undoes it.
        RxBus.getDefault().register(this);
        versionPresenter = new VersionPresenter(versionTag, this);
        // The version check starts as soon as the page opens. Its result is handled under
        // versionTag in onDataLoaded.
        versionPresenter.checkVersion();
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // When the extra is absent, isSplash is false, so a successful login opens MainActivity.
        isSplash = intent.getBooleanExtra("isSplash", false);
    }

    String userId;
    private ImageView bgIv;

    @Override
    public void initView(Bundle savedInstanceState) {
        accountLoginTv = (TextView) findViewById(R.id.account_login);
        wxLoginTv = (TextView) findViewById(R.id.wx_login);
        hintTv = (TextView) findViewById(R.id.hint);
        checkIv = (ImageView) findViewById(R.id.check_iv);
        hintLayout = (LinearLayout) findViewById(R.id.hint_ll);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        bgIv = (ImageView) findViewById(R.id.bg_iv);
        ViewStyleUtils.setShape(wxLoginTv, 0, 0, 35, R.color.color_10bf02);

        ViewClickUtils.setOnClick(wxLoginTv, this);
        ViewClickUtils.setOnClick(accountLoginTv, this);
        ViewClickUtils.setOnClick(checkIv, this);
        ViewClickUtils.setOnClick(hintLayout, this);
        hintTv.setMovementMethod(new SpanMovementMethod());
        // A transparent highlight stops a tapped span from being tinted when it is clicked.
        hintTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementSpan(getString(R.string.login_registration_agreement));

    }

    @Override
    public void initListener() {

    }

    private void setAgreementSpan(String content) {
        Spannable spanned = new SpannableString(content);
        // Clicks on characters 2 to 7 of the agreement string open WebViewActivity2 with type 1.
        // This relies on the fixed layout of that string resource.
        spanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity2.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0173ff));
                ds.setUnderlineText(false);
            }
        }, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clicks from character 9 to the end of the string open WebViewActivity2 with type 2.
        spanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity2.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0173ff));
                ds.setUnderlineText(false);
            }
        }, 9, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintTv.setText(spanned);
    }

    private void startThirdPartyLogin(String platformName) {
        // A new ThirdPartyLogin is built for each attempt. Its result comes back through
        // thirdPartyListener.
        thirdPartyLogin = new ThirdPartyLogin();
        thirdPartyLogin.setPlatform(platformName);
        thirdPartyLogin.setListener(thirdPartyListener);
        thirdPartyLogin.login(this);
    }

    /**
     * platformName is passed to ShareSDK.getPlatform and compared with
     * "QQ".
     */
    ThirdPartyLoginListener thirdPartyListener = new ThirdPartyLoginListener() {
        @Override
        public boolean onComplete(String platformName, HashMap<String, Object> userInfo) {
            Platform platform = ShareSDK.getPlatform(platformName);
            if (platform != null) {
                // String concatenation turns a missing value into the text "null".
                String gender = "" + platform.getDb().get("gender");
                String genderCode;
                // Example: for QQ, a stored gender of "0" gives "1" and anything else gives "0".
                // For other platforms, "2" gives "0" and anything else gives "1".
                if ("QQ".equals(platformName)) {
                    genderCode = ("0".equals(gender)) ? "1" : "0";
                } else {
                    genderCode = ("2".equals(gender)) ? "0" : "1";
                }
                LoginActivity.this.gender = genderCode;
                LoginActivity.this.nickname = "" + platform.getDb().get("nickname");
                LoginActivity.this.avatarUrl = "" + platform.getDb().get("icon");
                LoginActivity.this.unionId = platform.getDb().get("unionid");
                // The login presenter is created on the first completed third-party login and then
                // reused.
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter(loginTag, LoginActivity.this);
                }
                Map<String, String> maps = new HashMap();
                // The login type is fixed at "3" for this third-party path, and the platform's
                // union id, nickname and avatar are sent with it.
                maps.put("type", "3");
                maps.put("unionid", unionId);
                maps.put("nickname", nickname);
                maps.put("head_img", avatarUrl);
                loginPresenter.login(maps);
            }
            // Every callback returns false, whatever the outcome.
            return false;
        }

        @Override
        public boolean onCancel() {
            // This closes the loading view shown by the wx_login click, since no request will
            // follow.
            hideLoading();
            return false;
        }

        @Override
        public boolean onError() {
            hideLoading();
            return false;
        }
    };


    @Override
    public void onViewClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.hint_ll:
                // This case and the check_iv case below do the same work, swapping the icon before
                // flipping agreed.
                if (agreed) {
                    checkIv.setImageResource(R.mipmap.check_normal);
                } else {
                    checkIv.setImageResource(R.mipmap.check_pressed);
                }
                agreed = !agreed;
                break;
            case R.id.check_iv:
                if (agreed) {
                    checkIv.setImageResource(R.mipmap.check_normal);
                } else {
                    checkIv.setImageResource(R.mipmap.check_pressed);
                }
                agreed = !agreed;
                break;
            case R.id.account_login:
                // Phone login does not need the agreement box to be ticked.
                ActivityUtils.startActivity(this, PhoneLoginActivity.class, false);
                break;
            case R.id.wx_login:
                // The checks run in order: agreement first, then whether WeChat is installed, and
                // only then is the loading view shown.
                if (!agreed) {
                    ToastUtils.show("请勾选同意《用户协议》和《隐私政策》");
                    return;
                }
                if (!WxUtils.isWxInstalled(this)) {
                    ToastUtils.show(R.string.install_wx_hint);
                    return;
                }
                showLoading(R.string.loading_hint, true);
                startThirdPartyLogin(Wechat.NAME);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    @Override
    public void onRequestFinish(String tag) {
        // Loading is hidden after both the version request and the login request.
        hideLoading();
    }


    boolean isSplash = false;

    @Override
    public void onDataLoaded(String tag, Object t) {
        if (TextUtils.equals(tag, loginTag)) {
            UserInfo userInfo = (UserInfo) t;
            // The session is saved in SpUtils, the application-wide user and the DAO before any
            // other screen opens.
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
            AMTApplication.setUserInfo(userInfo);
            UserInfoDao.getInstance().insert(userInfo);
            SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
            SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
            // Event 14 is posted so RxBus subscribers can react to the new login.
            RxBus.getDefault().post(14, "");
            ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
            // A login started with isSplash goes on to UserDetailActivity with the same userId,
            // and isSplash is passed along.
            if (isSplash) {
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("isSplash", true);
                startActivity(intent);
            } else {
                ActivityUtils.startActivity(LoginActivity.this, MainActivity.class, true);
            }
        } else if (TextUtils.equals(versionTag, tag)) {
            versionInfo = (VersionInfo) t;
            // Versions are compared part by part as numbers (ScreenUtils.compareVersion), so
            // "2.0" is newer than "1.10.0". A non-numeric part makes Integer.parseInt throw
            // NumberFormatException.
            String packageVersionNo = ScreenUtils.getVersionName(this);
            String newVersion = versionInfo.getNewversion();
            if (!TextUtils.isEmpty(newVersion)) {
                // The server version is stored whenever it is non-empty, even when it is not newer
                // than the installed one.
                SpUtils.put("KEY_SERVICE_VERSION", newVersion);
                if (ScreenUtils.compareVersion(packageVersionNo, newVersion) < 0) {
                    // The dialog opens only when the update type is not "0" and the update URL
                    // ends in ".apk".
                    if (versionInfo != null && !"0".equals(versionInfo.getUpdtype()) && versionInfo.getUpdurl().endsWith(".apk")) {
                        updateDialog = new UpdateDialog(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                        updateDialog.setListener(new DialogClickListener() {
                            @Override
                            public void onViewClick(View view, Object obj) {
                                switch (view.getId()) {
                                    case R.id.dialog_update_now:
                                        // On API level 29 and above the download starts at once.
                                        // Below that it waits for the storage permission.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            downloadApk(versionInfo);
                                        } else {
                                            // The request uses code 12, the same code as the
                                            // @RxSubscribe on writeExternalStorage, which finishes
                                            // the download flow.
                                            PermissionUtils.request(LoginActivity.this, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                        break;
                                }
                            }
                        });
                        updateDialog.initDialog();
                        updateDialog.show();
                    }
                }
            }
        }
    }

    private void downloadApk(VersionInfo info) {
        String upUrl = info.getUpdurl();
        // The URL is passed on unchanged from the version response.
        ApkDownloader.download(this, upUrl);
    }

    @Override
    public void onRequestStart(String tag) {
        // Both requests share one loading view, which onRequestFinish hides.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Any login failure, or any error with code "-2", clears the stored login state. Other
        // version-check errors are ignored.
        if (TextUtils.equals("-2", code) || TextUtils.equals(loginTag, tag)) {
            ToastUtils.show(msg);
            SpUtils.put("KEY_IS_LOGIN", false);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setUserInfo(null);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, ActivityStack is asked to finish every activity it
        // tracks.
        ActivityStack.getInstance().finishAllActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in initData.
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String permissionResult) {
        // A result of "1" starts the download of the saved versionInfo. Any other result opens a
        // confirm dialog with cancel and settings buttons.
        if ("1".equals(permissionResult)) {
            downloadApk(versionInfo);
        } else {
            showConfirmDialog(287, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }
    }
}
