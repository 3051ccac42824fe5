// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: one loaded native
// ad. No ad ever loads, so no instance exists.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public interface GMNativeAd {
    View getExpressView();

    void render();

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);
}
