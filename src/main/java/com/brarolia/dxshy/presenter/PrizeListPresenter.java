package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's draft draw tasks, a page at a time.
 */
public class PrizeListPresenter extends BasePresenter {
    public PrizeListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit. */
    public void loadList(Map<String, String> params) {
        post("task/drafts", params, new TypeReference<List<Prize>>() {
        });
    }
}
