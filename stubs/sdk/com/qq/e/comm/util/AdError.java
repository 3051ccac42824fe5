// Stand-in for the GDT (Tencent) ads SDK, which can't be had here: why no ad was loaded.
package com.qq.e.comm.util;

public class AdError {
    /** The only error here: ads are unavailable. */
    public static final int NO_AD = -1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
