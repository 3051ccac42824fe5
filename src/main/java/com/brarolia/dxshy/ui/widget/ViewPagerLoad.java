package com.brarolia.dxshy.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.brarolia.dxshy.utils.ImageLoader;

/**
 * Loads a {@link Banner}'s images by URL into its pages.
 */
public class ViewPagerLoad {
    public void displayImage(Context context, String path, ImageView imageView) {
        ImageLoader.getInstance().load(imageView, path, 0);
    }
}
