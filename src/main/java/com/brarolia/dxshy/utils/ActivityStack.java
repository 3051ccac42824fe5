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

    /** Finishes every screen but those of the given class, going back to it. */
    public void backTo(Class<? extends Activity> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
