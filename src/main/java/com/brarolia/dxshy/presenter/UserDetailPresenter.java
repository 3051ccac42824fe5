package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile: name, head, contacts, signature and the shop's and stall's fields.
 */
public class UserDetailPresenter extends BasePresenter {
    public UserDetailPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * @param isOther false for the signed-in user's own profile, which needs the sign-in; true
     *                for another user's
     */
    public void getUserDetail(boolean isOther, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("is_other", isOther ? "1" : "0");
        post("user/detail", params, new TypeReference<UserInfo>() {
        });
    }
}
