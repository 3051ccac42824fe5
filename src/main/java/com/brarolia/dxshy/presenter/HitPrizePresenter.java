package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The winners of one grade of one draw task, a page at a time.
 */
public class HitPrizePresenter extends BasePresenter {
    public HitPrizePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: task_id, prize_grade, page, limit. */
    public void loadPrizes(Map<String, String> params) {
        post("task/winners", params, new TypeReference<List<Prize>>() {
        });
    }
}
