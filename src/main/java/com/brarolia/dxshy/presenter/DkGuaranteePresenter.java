package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the signed-in user's stall guarantee once its deposit's order is paid; answers the user as
 * it now is.
 */
public class DkGuaranteePresenter extends BasePresenter {
    public DkGuaranteePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void openGuarantee(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        post("dk/guarantee_open", params, new TypeReference<UserInfo>() {
        });
    }
}
