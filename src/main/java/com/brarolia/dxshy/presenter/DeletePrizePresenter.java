/*
 * Posts one draft's id to the delete endpoint; the view receives the reply's data as a String.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes one of the signed-in user's draft draw tasks.
 */
public class DeletePrizePresenter extends BasePresenter {
    public DeletePrizePresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * The id goes up as "task_id"; if it is null, send drops the pair and the body is empty.
     */
    public void delete(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", id);
        // When the reply's data is absent or null, the view receives null rather than a String.
        post("task/draft_delete", params, new TypeReference<String>() {
        });
    }
}
