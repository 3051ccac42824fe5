/*
 * Asks the server for the activity popup: load posts an empty form to config/activity and has
 * BasePresenter decode the reply as an ActivityBean.
 */
package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.bean.ActivityBean;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * The current activity popup, or null when none is running.
 */
public class ActivityListPresenter extends BasePresenter {
    public ActivityListPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    public void load() {
        post("config/activity", new HashMap<>(), new TypeReference<ActivityBean>() {
        });
    }
}
