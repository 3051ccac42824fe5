package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserHead;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * The header of a merchant's page: profile, badges, counters and whether the viewer follows them.
 */
public class UserHeadPresenter extends BasePresenter {
    public UserHeadPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void loadUserHead(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        post("user/head", params, new TypeReference<UserHead>() {
        });
    }
}
