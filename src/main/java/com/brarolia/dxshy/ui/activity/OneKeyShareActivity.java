/*
 * Shares the trend passed in. initData reads the trend and fills the preview, and every button is
 * handled in onViewClick. Both share paths send the same four things: the trend's nickname as
 * title, its dynamic title as text, the share_url string as link, and a bitmap drawn from the
 * preview layout as image. WeChat goes through one ShareDialog that is kept in a field, while QQ
 * and Weibo go through ShareSDK and report back through the three listener callbacks, each of
 * which only shows a message.
 */
package com.brarolia.dxshy.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Trend;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ShareDialog;
import com.brarolia.dxshy.utils.ShareHelper;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares the trend of the "trend" extra: its first image and title are shown, and each platform
 * button shares it; WeChat goes through the WeChat SDK (when WeChat is installed), QQ and Weibo
 * through the share service, whose answer is shown.
 */
public class OneKeyShareActivity extends BaseActivity2 implements PlatformActionListener {
    private PublicTitle titleBar;
    private View previewLl;
    private ImageView imageIv;
    private TextView titleTv;
    private Trend trend;
    /**
     * Created on the first WeChat tap and reused by every later one, so the dialog is built at
     * most once per screen.
     */
    private ShareDialog wxShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key_share;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv(getString(R.string.one_key_share_title));
        previewLl = findViewById(R.id.share_preview_ll);
        imageIv = findViewById(R.id.share_image_iv);
        titleTv = findViewById(R.id.share_title_tv);
    }

    @Override
    public void initData() {
        // The "trend" extra must be present, since the title, the image and both share paths read
        // it without a null check.
        trend = (Trend) getIntent().getSerializableExtra("trend");
        titleTv.setText(trend.getDynamic_title());
        ImageLoader.getInstance().load(imageIv, firstImage(), 0);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(findViewById(R.id.share_wx_tv), this);
        ViewClickUtils.setOnClick(findViewById(R.id.share_qq_tv), this);
        ViewClickUtils.setOnClick(findViewById(R.id.share_weibo_tv), this);
    }

    private String firstImage() {
        // dynamic_img holds "|"-joined URLs, and the pipe is escaped because split takes a regex
        // in which a bare "|" matches the empty string. For example, "a.jpg|b.jpg" gives "a.jpg".
        // An empty or null value gives "", which is passed to the loader unchanged.
        return TextUtils.isEmpty(trend.getDynamic_img()) ? "" : trend.getDynamic_img().split("\\|")[0];
    }

    /** The preview as it is drawn, or null before it has a size. */
    private Bitmap snapshot() {
        // Before layout the preview measures 0 by 0, and Bitmap.createBitmap rejects a zero size.
        // Both share paths then pass a null image on.
        if (previewLl.getWidth() == 0 || previewLl.getHeight() == 0) {
            return null;
        }
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so the snapshot is opaque.
        Bitmap bitmap = Bitmap.createBitmap(previewLl.getWidth(), previewLl.getHeight(), Bitmap.Config.RGB_565);
        previewLl.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.share_wx_tv) {
            // Checked before the dialog is created, so nothing is built when WeChat is missing.
            if (!WxUtils.isWxInstalled(this)) {
                showMessage(R.string.install_wx_hint);
                return;
            }
            if (wxShareDialog == null) {
                wxShareDialog = ShareHelper.create(this);
            }
            wxShareDialog.share(trend.getNickname(), trend.getDynamic_title(), getString(R.string.share_url), snapshot(),
                    trend.getId());
        } else if (id == R.id.share_qq_tv) {
            shareTo("QQ");
        } else if (id == R.id.share_weibo_tv) {
            shareTo("SinaWeibo");
        }
    }

    private void shareTo(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // Set again on every share, so the result for this platform comes back to onComplete,
        // onError or onCancel here.
        platform.setPlatformActionListener(this);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(trend.getNickname());
        params.setText(trend.getDynamic_title());
        params.setUrl(getString(R.string.share_url));
        params.setImageData(snapshot());
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        showMessage(R.string.share_success);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        showMessage(R.string.share_failed);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showMessage(R.string.share_cancel);
    }
}
