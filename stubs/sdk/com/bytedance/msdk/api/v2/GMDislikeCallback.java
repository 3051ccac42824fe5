// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: the callback of an
// ad's "not interested" menu. No ad is shown, so it is never called.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onShow();

    void onCancel();

    void onRefuse();
}
