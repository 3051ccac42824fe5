package com.brarolia.dxshy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brarolia.dxshy.rxbus.RxBus;

/**
 * Asks for runtime permissions. The answer is posted on RxBus under the request code: "1" when
 * all are granted, "0" otherwise (BaseActivity2 posts the system's answer).
 */
public class PermissionUtils {
    public static void request(Activity activity, int code, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        RxBus.getDefault().post(code, "1");
    }

    /** The camera, and the storage the photos are written to. */
    public static void requestCameraPermission(Activity activity, int code) {
        request(activity, code, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
