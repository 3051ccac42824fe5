package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an application to open a stall with the applicant's WeChat id and phone.
 */
public class ApplyDkPresenter extends BasePresenter {
    public ApplyDkPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void submitApply(String wx, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("wx", wx);
        params.put("tel", phone);
        post("apply/dk", params, new TypeReference<Object>() {
        });
    }
}
