package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * Who browsed one draw task, a page at a time.
 */
public class LotteryTaskBrowseListPresenter extends BasePresenter {
    public LotteryTaskBrowseListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: task_id, page, limit. */
    public void requestBrowseList(Map<String, String> params) {
        post("task/browses", params, new TypeReference<List<Prize>>() {
        });
    }
}
