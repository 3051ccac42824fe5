package com.brarolia.dxshy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brarolia.dxshy.app.AMTApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Resource look-ups through the application context, and small screen actions.
 */
public class ActivityUtils {
    public static String formatString(int resId, Object arg) {
        return AMTApplication.getInstance().getString(resId, arg);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AMTApplication.getInstance(), colorRes);
    }

    /** Copies the text and says so with the hint; the view is the one tapped. */
    public static void copyText(Context context, String text, String hint, View view) {
        ClipboardUtils.copyText(context, text);
        ToastUtils.show(hint);
    }

    public static void startActivity(Activity activity, Class<?> target, boolean finish) {
        activity.startActivity(new Intent(activity, target));
        if (finish) {
            activity.finish();
        }
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    public static void openPermissionSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** The file's bytes as Base64 text, or null when it can't be read. */
    public static String encodeImage(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
