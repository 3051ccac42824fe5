package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes one of the signed-in user's drafts under the title given, with the prize goods of
 * prizeIds (comma-joined; null keeps its prizes) as its prizes; the task is answered. Also fetches
 * the user's stored prize goods by their ids, graded in that order.
 */
public class ReleasePrizePresenter extends BasePresenter {
    public ReleasePrizePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void release(String taskId, String title, String prizeIds) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("title", title);
        params.put("prize_ids", prizeIds);
        post("task/publish", params, new TypeReference<Prize>() {
        });
    }

    public void prizeGoods(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        post("prize/goods", params, new TypeReference<List<Prize>>() {
        });
    }
}
