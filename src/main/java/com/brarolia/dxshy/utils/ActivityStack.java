package com.brarolia.dxshy.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens alive now, oldest first; every screen adds itself when created and leaves when
 * destroyed.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
