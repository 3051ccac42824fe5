package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's lottery codes for one draw task, a page at a time.
 */
public class PrizeCodeListPresenter extends BasePresenter {
    public PrizeCodeListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: task_id, page, limit. */
    public void getList(Map<String, String> params) {
        post("task/prize_codes", params, new TypeReference<List<Prize>>() {
        });
    }
}
