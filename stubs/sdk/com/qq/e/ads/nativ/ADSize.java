// Stand-in for the GDT (Tencent) ads SDK, which can't be had here: the requested size of an
// express ad, in dp or one of the two special values. No ad is loaded, so it is not read.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
