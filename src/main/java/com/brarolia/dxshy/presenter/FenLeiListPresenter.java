/*
 * Fetches one user's trend categories by user id and hands them to the view as FenLei beans.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.FenLei;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trend categories of one user.
 */
public class FenLeiListPresenter extends BasePresenter {
    public FenLeiListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * The id goes up as "user_id"; a null id is dropped by send, leaving an empty body.
     */
    public void loadFenLei(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The data is converted to a List of FenLei, and null data reaches the view as null.
        post("trend/classes", params, new TypeReference<List<FenLei>>() {
        });
    }
}
