package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The trends of one category (FenLei), newest first, a page at a time.
 */
public class FenLeiTrendListPresenter extends BasePresenter {
    public FenLeiTrendListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit, dynamic_class_label_id, channal_name. */
    public void loadTrends(Map<String, String> params) {
        post("trend/class_list", params, new TypeReference<List<Trend>>() {
        });
    }
}
