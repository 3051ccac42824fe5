package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * One draw task with its prizes, how many joined it and how many codes the signed-in user holds.
 */
public class PrizeDetailPresenter extends BasePresenter {
    public PrizeDetailPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void getDetail(String taskId) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        post("task/detail", params, new TypeReference<Prize>() {
        });
    }
}
