package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.WxAppBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * The startup configuration: the WeChat app's (app id, secret, original id) and the settings the
 * screens read (see WxAppBean).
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
