package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.AgreementBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;

/**
 * One of the app's agreement pages: 1 user agreement, 2 privacy policy, 4 service agreement,
 * 8 personal-information guide.
 */
public class AgreementPresenter extends BasePresenter {
    public AgreementPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load(int type) {
        post("app/agreement", Collections.singletonMap("type", String.valueOf(type)), new TypeReference<AgreementBean>() {
        });
    }
}
