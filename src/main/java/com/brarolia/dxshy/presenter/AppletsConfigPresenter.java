package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.WxAppBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * The WeChat app configuration (app id, secret, original id).
 */
public class AppletsConfigPresenter extends BasePresenter {
    public AppletsConfigPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load() {
        post("config/applets", new HashMap<>(), new TypeReference<WxAppBean>() {
        });
    }
}
