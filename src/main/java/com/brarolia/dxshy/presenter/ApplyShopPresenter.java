package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an application to open a shop (merchant) with the applicant's WeChat id and phone.
 */
public class ApplyShopPresenter extends BasePresenter {
    public ApplyShopPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void submitApply(String wx, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("wx", wx);
        params.put("tel", phone);
        post("apply/shop", params, new TypeReference<Object>() {
        });
    }
}
