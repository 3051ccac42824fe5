// Stand-in for the ShareSDK sign-in/share service, which can't be had here: the WeChat platform,
// unavailable like every platform of the stand-in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
