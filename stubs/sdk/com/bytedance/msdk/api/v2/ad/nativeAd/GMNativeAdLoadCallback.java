// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: the result of a
// native ad load. Here only onAdLoadedFail is ever called.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface GMNativeAdLoadCallback {
    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(AdError error);
}
