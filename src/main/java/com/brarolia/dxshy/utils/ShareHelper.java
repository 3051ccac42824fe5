package com.brarolia.dxshy.utils;

import android.app.Activity;

/**
 * Makes a screen's WeChat share dialog.
 */
public class ShareHelper {
    public static ShareDialog create(Activity activity) {
        return new ShareDialog(activity);
    }
}
