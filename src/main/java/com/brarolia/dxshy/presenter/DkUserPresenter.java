package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.DkUserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * A stall's profile: read by its owner's id, and its fields saved as the user's own are (same
 * names: nickname, tel, wx, qq, sign, plus photo_link) but to the signed-in user's stall.
 */
public class DkUserPresenter extends PrefectUserInfoPresenter {
    public DkUserPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void requestUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        post("dk/user_detail", params, new TypeReference<DkUserInfo>() {
        });
    }

    @Override
    public void updateUserInfo(Map<String, String> params) {
        post("dk/update", params, new TypeReference<DkUserInfo>() {
        });
    }
}
