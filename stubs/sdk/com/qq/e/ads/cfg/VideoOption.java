// Stand-in for the GDT (Tencent) ads SDK, which can't be had here: the video-ad options. No ad is
// loaded, so they are not kept.
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    public static final class AutoPlayPolicy {
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
