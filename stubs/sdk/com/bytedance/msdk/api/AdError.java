// Stand-in for the GroMore (bytedance msdk) ads SDK, which can't be had here: why no ad was loaded.
package com.bytedance.msdk.api;

public class AdError {
    /** The only error here: ads are unavailable. */
    public static final int NO_AD = -1;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
