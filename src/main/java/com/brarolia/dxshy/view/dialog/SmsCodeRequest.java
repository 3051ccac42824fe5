package com.brarolia.dxshy.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.data.dao.UserInfoDao;
import com.brarolia.dxshy.presenter.LoginPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.activity.MainActivity;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.view.base.PresenterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone sign-in by SMS code: start() has the server text a code to the number, then this dialog
 * asks for it and signs in with it (binding the WeChat account passed in, when binding). The
 * screen's loading shows while a request runs; a refusal is told in a toast.
 */
public class SmsCodeRequest extends Dialog implements PresenterView {
    private static final String SMS_TAG = "smsCode";
    private static final String LOGIN_TAG = "login";

    private final Activity activity;
    private final int type;
    private final String phone;
    private final String openId;
    private final String headImg;
    private final String nickName;
    private final boolean isBind;
    private EditText codeEt;

    /**
     * @param type  the SMS template the server sends (8: sign-in)
     * @param phone the number as typed; spaces are dropped
     */
    public SmsCodeRequest(Activity activity, int type, String phone, String openId, String headImg, String nickName,
                          boolean isBind) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.phone = phone.replaceAll(" ", "");
        this.openId = openId;
        this.headImg = headImg;
        this.nickName = nickName;
        this.isBind = isBind;
    }

    /** Builds the code dialog; call before start(). */
    public void prepare() {
        setContentView(R.layout.dialog_sms_code);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_sms_phone)).setText(activity.getString(R.string.sms_code_sent, phone));
        codeEt = findViewById(R.id.dialog_sms_code_et);
        findViewById(R.id.dialog_sms_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_sms_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /** Asks the server for the code; the dialog shows once it is sent. */
    public void start() {
        new LoginPresenter(SMS_TAG, this).sendSmsCode(phone, type);
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("tel", phone);
        params.put("code", codeEt.getText().toString().trim());
        if (isBind) {
            params.put("openid", openId);
            params.put("head_img", headImg);
            params.put("nickname", nickName);
        }
        new LoginPresenter(LOGIN_TAG, this).login(params);
    }

    /** Keeps the session and the user as LoginActivity does, then opens the home screen. */
    private void signedIn(UserInfo userInfo) {
        SpUtils.put("KEY_TOKEN", userInfo.getToken());
        SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
        AMTApplication.setUserInfo(userInfo);
        UserInfoDao.getInstance().insert(userInfo);
        SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
        SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());
        SpUtils.put("KEY_IS_LOGIN", true);
        SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
        RxBus.getDefault().post(14, "");
        ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
        dismiss();
        activity.startActivity(new Intent(activity, MainActivity.class));
        ActivityStack.getInstance().backTo(MainActivity.class);
    }

    @Override
    public void onRequestStart(String tag) {
        if (activity instanceof PresenterView) {
            ((PresenterView) activity).onRequestStart(tag);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (activity.isFinishing()) {
            return;
        }
        if (SMS_TAG.equals(tag)) {
            show();
        } else if (LOGIN_TAG.equals(tag)) {
            signedIn((UserInfo) data);
        }
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestFinish(String tag) {
        if (activity instanceof PresenterView) {
            ((PresenterView) activity).onRequestFinish(tag);
        }
    }

    @Override
    public void onStatusChanged(int from, int to) {
    }
}
