/*
 * Shows short toasts from any thread by posting the work to a Handler on the main looper. Text and
 * string resources go through the same path. showWithIcon inflates toast_icon centred on the
 * screen. Every toast is built with the application context, so it does not depend on any screen.
 */
package com.brarolia.dxshy.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolia.dxshy.R;

import com.brarolia.dxshy.app.AMTApplication;

/**
 * Short toasts; they may be asked for from any thread and are shown on the main looper.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        // Null or empty text, including an empty string resource, shows nothing and posts nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AMTApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        // The string is looked up on the calling thread. Only the toast itself waits for the main
        // thread.
        show(AMTApplication.getInstance().getString(resId));
    }

    /** A centred toast with an icon of iconSizeDp above the text. */
    public static void showWithIcon(String msg, int iconRes, int iconSizeDp) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                AMTApplication app = AMTApplication.getInstance();
                View view = LayoutInflater.from(app).inflate(R.layout.toast_icon, null);
                ImageView icon = view.findViewById(R.id.toast_icon);
                icon.setImageResource(iconRes);
                // Width and height are both set before the toast is shown, so the icon is a square
                // of iconSizeDp. For example, 24 dp at density 2 gives 48.5 and is cut to 48 px.
                icon.getLayoutParams().width = icon.getLayoutParams().height = ScreenUtils.dp2px(iconSizeDp);
                ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
                Toast toast = new Toast(app);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
