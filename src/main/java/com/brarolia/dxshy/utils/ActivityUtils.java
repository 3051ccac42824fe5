package com.brarolia.dxshy.utils;

import androidx.core.content.ContextCompat;

import com.brarolia.dxshy.app.AMTApplication;

/**
 * Resource look-ups through the application context.
 */
public class ActivityUtils {
    public static String formatString(int resId, String arg) {
        return AMTApplication.getInstance().getString(resId, arg);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AMTApplication.getInstance(), colorRes);
    }
}
