// Stand-in for the ShareSDK sign-in/share service, which can't be had here: the callback of a
// platform action (sign-in, user info, share). Here only onError is ever called.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
