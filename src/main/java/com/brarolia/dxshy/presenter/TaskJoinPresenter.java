package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * Who joined one draw task, a page at a time.
 */
public class TaskJoinPresenter extends BasePresenter {
    public TaskJoinPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: task_id, page, limit. */
    public void getList(Map<String, String> params) {
        post("task/joins", params, new TypeReference<List<Prize>>() {
        });
    }
}
