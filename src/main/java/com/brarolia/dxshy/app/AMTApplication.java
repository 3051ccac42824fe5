package com.brarolia.dxshy.app;

import android.app.Application;

/**
 * The application: keeps the one instance that the static helpers (SpUtils, ToastUtils,
 * ActivityUtils, the network layer) take their Context from.
 */
public class AMTApplication extends Application {
    private static AMTApplication instance;

    public static AMTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
