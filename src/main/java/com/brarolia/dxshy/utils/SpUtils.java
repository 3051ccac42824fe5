package com.brarolia.dxshy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.dxshy.app.AMTApplication;

/**
 * The app's stored settings (SharedPreferences), read and written by key.
 */
public class SpUtils {
    private static final String FILE_NAME = "dxshy";

    private static SharedPreferences sp() {
        return AMTApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float; any other value is stored as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
