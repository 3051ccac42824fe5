// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: the old ad-request
// slot. No ad is loaded, so its builder keeps nothing.
package com.bytedance.msdk.api;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {

        public Builder setAdCount(int count) {
            return this;
        }
    }
}
