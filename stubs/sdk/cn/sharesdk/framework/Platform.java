// Stand-in for the ShareSDK sign-in/share service, which can't be had here: a platform on which
// nobody is ever signed in. Sign-in, user info and share all report through the listener that the
// service is unavailable.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The signed-in user's data; always empty here. */
    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        unavailable(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        unavailable(ACTION_SHARE);
    }

    /** Tells the listener, on the main thread, that the action can't be done. */
    private void unavailable(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action,
                        new UnsupportedOperationException(name + " sign-in and share are unavailable in this build"));
            }
        });
    }

    /** What to share; ignored, since nothing is sent. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageData(Bitmap image) {
        }
    }
}
