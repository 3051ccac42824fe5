package com.brarolia.dxshy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brarolia.dxshy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat through the WeChat SDK, with the app id stored under KEY_WX_APP_ID:
 * {@link #share} asks, at the bottom of the screen, whether to a chat or to Moments.
 */
public class ShareDialog extends Dialog {
    /** The longest side of the thumbnail WeChat shows, in pixels. */
    private static final int THUMB_SIZE = 120;
    private String title;
    private String intro;
    private String url;
    private Bitmap bitmap;
    private String id;

    public ShareDialog(Activity activity) {
        super(activity);
    }

    /**
     * @param bitmap the picture the thumbnail is made of, or null
     * @param id     what is shared (a trend's or a user's id): it names the request
     */
    public void share(String title, String intro, String url, Bitmap bitmap, String id) {
        this.title = title;
        this.intro = intro;
        this.url = url;
        this.bitmap = bitmap;
        this.id = id;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.share_session_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.share_timeline_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        findViewById(R.id.share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void send(int scene) {
        String appId = SpUtils.getString("KEY_WX_APP_ID", "");
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = intro;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + id + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) {
            ToastUtils.show(R.string.share_failed);
        }
        dismiss();
    }
}
