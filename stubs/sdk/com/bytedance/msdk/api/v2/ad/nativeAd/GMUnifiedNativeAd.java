// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: a native ad loader
// that never loads. loadAd answers onAdLoadedFail on the main thread with an AdError saying ads
// are unavailable.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

public class GMUnifiedNativeAd {

    public GMUnifiedNativeAd(Context context, String adUnitId) {
    }

    public void loadAd(GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdLoadedFail(new AdError(AdError.NO_AD, "ads are unavailable in this build"));
                }
            }
        });
    }

    /** Releases the loader and its ads; none ever loads, so there is nothing to release. */
    public void destroy() {
    }
}
