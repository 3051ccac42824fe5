package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.SupportBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;
import java.util.List;

/**
 * The stalls' guarantee-service texts, in the order seven-day return, refund, code exchange,
 * guarantee.
 */
public class DkSupportListPresenter extends BasePresenter {
    public DkSupportListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load() {
        post("config/support_list", Collections.singletonMap("type", "2"), new TypeReference<List<SupportBean>>() {
        });
    }
}
