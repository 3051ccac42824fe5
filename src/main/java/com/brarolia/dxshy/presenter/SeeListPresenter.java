package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The trends the signed-in user has browsed, the latest browsed first, a page at a time.
 */
public class SeeListPresenter extends BasePresenter {
    public SeeListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit. */
    public void requestSeeList(Map<String, String> params) {
        post("trend/browse_list", params, new TypeReference<List<Trend>>() {
        });
    }
}
