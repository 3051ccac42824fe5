package com.brarolia.dxshy.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brarolia.dxshy.app.AMTApplication;

/**
 * Short toasts; they may be asked for from any thread and are shown on the main looper.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(AMTApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        show(AMTApplication.getInstance().getString(resId));
    }
}
