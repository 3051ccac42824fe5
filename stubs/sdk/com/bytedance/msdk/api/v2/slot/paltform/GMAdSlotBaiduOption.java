// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: the Baidu options of
// a native ad slot (none are set by the app).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {

    private GMAdSlotBaiduOption() {
    }

    public static class Builder {

        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
