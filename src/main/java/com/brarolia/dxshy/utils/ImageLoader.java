package com.brarolia.dxshy.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.brarolia.dxshy.app.AMTApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Loads images into views with Glide: a URL or path, a file or a resource; placeholderRes 0
 * means none. Also downloads an image to a local file.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static void into(ImageView view, RequestBuilder<Drawable> request, int placeholderRes) {
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }

    public void load(ImageView view, String url, int placeholderRes) {
        into(view, Glide.with(view).load(url), placeholderRes);
    }

    public void load(ImageView view, File file, int placeholderRes) {
        into(view, Glide.with(view).load(file), placeholderRes);
    }

    public void load(ImageView view, int resId, int placeholderRes) {
        into(view, Glide.with(view).load(resId), placeholderRes);
    }

    /** Rounded corners of radiusDp. */
    public void loadRound(ImageView view, String url, int placeholderRes, int radiusDp) {
        into(view, Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radiusDp))),
                placeholderRes);
    }

    public void loadRound(ImageView view, File file, int placeholderRes, int radiusDp) {
        into(view, Glide.with(view).load(file).transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radiusDp))),
                placeholderRes);
    }

    /**
     * A round image, or the resource resId when url is empty, on a circle of borderColor
     * borderWidthDp wide; the listener, when given, hears how the load ended.
     */
    public void loadImage(ImageView view, int resId, String url, int placeholderRes, int borderColor, int borderWidthDp,
                          RequestListener<Drawable> listener) {
        int border = ScreenUtils.dp2px(borderWidthDp);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(borderColor);
        view.setBackground(ring);
        view.setPadding(border, border, border, border);
        RequestBuilder<Drawable> request = url == null || url.isEmpty() ? Glide.with(view).load(resId) : Glide.with(view).load(url);
        into(view, request.transform(new CircleCrop()).listener(listener), placeholderRes);
    }

    /**
     * Downloads url (through Glide's disk cache) and answers the local file, or null when it fails.
     * Blocks until done: call it off the main thread.
     */
    public File downloadFile(String url) {
        try {
            return Glide.with(AMTApplication.getInstance()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
