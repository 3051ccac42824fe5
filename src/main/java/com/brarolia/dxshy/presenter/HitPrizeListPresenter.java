package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.PrizeHit;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The winners of one draw task, every grade, a page at a time.
 */
public class HitPrizeListPresenter extends BasePresenter {
    public HitPrizeListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: task_id, page, limit. */
    public void loadPrizes(Map<String, String> params) {
        post("task/hit_list", params, new TypeReference<List<PrizeHit>>() {
        });
    }
}
