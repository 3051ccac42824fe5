package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes one of the signed-in user's drafts under the title given; the task is answered.
 */
public class ReleasePrizePresenter extends BasePresenter {
    public ReleasePrizePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void release(String taskId, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("title", title);
        post("task/publish", params, new TypeReference<Prize>() {
        });
    }
}
