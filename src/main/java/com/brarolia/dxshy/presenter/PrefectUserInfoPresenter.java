package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * Saves fields of the signed-in user's profile (nickname, tel, wx, qq, sign and their merchant_
 * forms); answers the saved profile.
 */
public class PrefectUserInfoPresenter extends BasePresenter {
    public PrefectUserInfoPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: field name to new value. */
    public void updateUserInfo(Map<String, String> params) {
        post("user/update", params, new TypeReference<UserInfo>() {
        });
    }
}
