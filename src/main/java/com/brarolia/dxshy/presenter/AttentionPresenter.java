/*
 * Sends a user id to the follow endpoint through BasePresenter's form POST, and the view gets the
 * answer as a generic map.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows a user, or unfollows one already followed.
 */
public class AttentionPresenter extends BasePresenter {
    public AttentionPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * One call serves both follow and unfollow, so no current follow state is sent, only
     * "user_id".
     */
    public void changeAttention(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        post("user/attention", params, new TypeReference<Map<String, Object>>() {
        });
    }
}
