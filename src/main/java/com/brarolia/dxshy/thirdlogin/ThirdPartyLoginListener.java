package com.brarolia.dxshy.thirdlogin;

import java.util.HashMap;

/**
 * How a third-party sign-in ended, on the main thread. The return values are not read.
 */
public interface ThirdPartyLoginListener {
    /**
     * @param platformName the platform signed in on; its PlatformDb holds the user
     * @param userInfo     the user data the platform answered
     */
    boolean onComplete(String platformName, HashMap<String, Object> userInfo);

    boolean onCancel();

    boolean onError();
}
