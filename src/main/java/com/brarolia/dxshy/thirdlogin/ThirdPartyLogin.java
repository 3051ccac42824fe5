/*
 * Wraps the sharing SDK's sign-in. login looks up the platform by the name given to setPlatform
 * and attaches a callback. That callback re-posts each of its three outcomes to the main looper
 * and passes it to the listener, and then the request starts. Both setters must be called before
 * login, as the callbacks use the listener without a check.
 */
package com.brarolia.dxshy.thirdlogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs the user in on a third-party platform (e.g. WeChat) through the sign-in service and
 * reports the outcome to its listener on the main thread.
 */
public class ThirdPartyLogin {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String platformName;
    private ThirdPartyLoginListener listener;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setListener(ThirdPartyLoginListener listener) {
        this.listener = listener;
    }

    /** Asks the platform for its signed-in user, signing in first where needed. */
    public void login(Activity activity) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the platform's own name rather than the stored one, along with
                        // the raw result map.
                        listener.onComplete(p.getName(), result);
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onCancel(Platform p, int action) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }
        });
        // Starts the request; the outcome arrives only through the callback set above.
        platform.showUser(null);
    }
}
