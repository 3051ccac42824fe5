// Stand-in for the ShareSDK sign-in/share service, which can't be had here: hands out the
// platforms by name; every one of them reports that it is unavailable (see Platform).
package cn.sharesdk.framework;

import android.text.TextUtils;

import cn.sharesdk.wechat.friends.Wechat;

public final class ShareSDK {

    private ShareSDK() {
    }

    /** The platform of that name (Wechat.NAME gives a Wechat), or null for an empty name. */
    public static Platform getPlatform(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
    }
}
