package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * One user's trends, newest first, a page at a time.
 */
public class UserTrendListPresenter extends BasePresenter {
    public UserTrendListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit, user_id, channal_name. */
    public void loadTrends(Map<String, String> params) {
        post("trend/user_list", params, new TypeReference<List<Trend>>() {
        });
    }
}
