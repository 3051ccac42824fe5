// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: its screen helper.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
