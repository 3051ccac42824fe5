package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Signing in, and the SMS code a phone sign-in needs.
 */
public class LoginPresenter extends BasePresenter {
    public LoginPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * params: type "3" with unionid, nickname, head_img (WeChat); type "1" with tel and code
     * (phone), plus openid, nickname, head_img to bind a WeChat account; none to renew the
     * session of the stored token. Answers the user with a new token.
     */
    public void login(Map<String, String> params) {
        post("user/login", params, new TypeReference<UserInfo>() {
        });
    }

    /** Has the server send a code of the given SMS template to the phone number. */
    public void sendSmsCode(String tel, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("type", String.valueOf(type));
        post("user/sms_code", params, new TypeReference<Object>() {
        });
    }
}
