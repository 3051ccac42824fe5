package com.brarolia.dxshy.app;

import android.app.Application;

import com.brarolia.dxshy.bean.UserInfo;

/**
 * The application: keeps the one instance that the static helpers (SpUtils, ToastUtils,
 * ActivityUtils, the network layer) take their Context from, and the signed-in user.
 */
public class AMTApplication extends Application {
    private static AMTApplication instance;
    private static UserInfo userInfo;
    private static boolean login;

    public static AMTApplication getInstance() {
        return instance;
    }

    /** The signed-in user, or null. */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Whether a user is signed in, as MainActivity last worked it out. */
    public static void setLogin(boolean loggedIn) {
        login = loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
