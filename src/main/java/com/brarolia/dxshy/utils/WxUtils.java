/*
 * Reports whether WeChat is installed by creating a WeChat API handle with the app id saved under
 * KEY_WX_APP_ID.
 */
package com.brarolia.dxshy.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat on this device.
 */
public class WxUtils {
    public static boolean isWxInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, SpUtils.getString("KEY_WX_APP_ID", ""), true).isWXAppInstalled();
    }
}
