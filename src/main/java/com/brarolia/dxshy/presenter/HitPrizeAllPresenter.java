package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's winning codes in every task, a page at a time.
 */
public class HitPrizeAllPresenter extends BasePresenter {
    public HitPrizeAllPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit. */
    public void loadPrizes(Map<String, String> params) {
        post("task/my_hits", params, new TypeReference<List<Prize>>() {
        });
    }
}
