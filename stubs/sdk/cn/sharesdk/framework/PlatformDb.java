// Stand-in for the ShareSDK sign-in/share service, which can't be had here: the store of a
// platform's signed-in user (gender, nickname, icon, unionid ...). Nobody signs in, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    /** The stored value for the key, or null: nothing is ever stored. */
    public String get(String key) {
        return null;
    }
}
