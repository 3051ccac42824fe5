// Stand-in for the GDT (Tencent) ads SDK, which can't be had here: the view of a loaded express
// ad. No ad ever loads, so none is handed out; it is an empty frame.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
