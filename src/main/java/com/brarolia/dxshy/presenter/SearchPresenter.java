package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * Searches a user's trends by the words of their text, or by a picture uploaded for the search.
 */
public class SearchPresenter extends BasePresenter {
    public SearchPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: user_id, is_shop, page, limit, and keyword or image (the uploaded picture's URL). */
    public void search(Map<String, String> params) {
        post("trend/search", params, new TypeReference<List<Trend>>() {
        });
    }
}
