package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.SupportBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;
import java.util.List;

/**
 * The shops' guarantee-service texts, in the order seven-day return, refund, code exchange,
 * guarantee.
 */
public class SupportListPresenter extends BasePresenter {
    public SupportListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load() {
        post("config/support_list", Collections.singletonMap("type", "1"), new TypeReference<List<SupportBean>>() {
        });
    }
}
