package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the signed-in user's membership once its order is paid; answers the user as it now is.
 */
public class VipPresenter extends BasePresenter {
    public VipPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void openVip(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        post("vip/open", params, new TypeReference<UserInfo>() {
        });
    }
}
