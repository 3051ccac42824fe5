package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The draw tasks the signed-in user joined, a page at a time.
 */
public class TaskJoinAllPresenter extends BasePresenter {
    public TaskJoinAllPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: page, limit. */
    public void getList(Map<String, String> params) {
        post("task/my_joins", params, new TypeReference<List<Prize>>() {
        });
    }
}
