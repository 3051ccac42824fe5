/*
 * Sends the caller's report fields to user/report unchanged; the answer is parsed only as a
 * generic map of names to values, with no typed result.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * Reports a user to the platform.
 */
public class UserReportPresenter extends BasePresenter {
    public UserReportPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /** params: user_id, reason, content. */
    public void report(Map<String, String> params) {
        post("user/report", params, new TypeReference<Map<String, Object>>() {
        });
    }
}
