/*
 * Builds a GradientDrawable in code and sets it as a view's background, converting dp with the
 * view's own display density. setShape gives one corner radius and a solid fill. setGradient gives
 * three colours with separate top and bottom radii. In both, a stroke is drawn only when its width
 * is positive and its colour resource is not 0.
 */
package com.brarolia.dxshy.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Backgrounds drawn in code: a rounded shape with a stroke, or a gradient. Sizes are in dp,
 * colours are colour resources (0 for none).
 */
public class ViewStyleUtils {
    public static void setShape(View view, float strokeWidth, int strokeColorRes, int radius, int solidColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(view, radius));
        drawable.setColor(solidColorRes == 0 ? Color.TRANSPARENT : ActivityUtils.getColor(solidColorRes));
        if (strokeWidth > 0 && strokeColorRes != 0) {
            // The stroke width is cut to whole pixels. For example, 0.5 dp at density 3 gives 1
            // px, but at density 1.5 it gives 0.
            drawable.setStroke((int) dp(view, strokeWidth), ActivityUtils.getColor(strokeColorRes));
        }
        view.setBackground(drawable);
    }

    public static void setGradient(View view, int strokeWidth, int strokeColorRes, int topRadius, int bottomRadius,
                                   int startColorRes, int centerColorRes, int endColorRes,
                                   GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{ActivityUtils.getColor(startColorRes),
                ActivityUtils.getColor(centerColorRes), ActivityUtils.getColor(endColorRes)});
        float top = dp(view, topRadius);
        float bottom = dp(view, bottomRadius);
        // Radii go in x,y pairs clockwise from top-left, so the first four values round the top
        // corners and the last four the bottom ones.
        drawable.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        if (strokeWidth > 0 && strokeColorRes != 0) {
            drawable.setStroke((int) dp(view, strokeWidth), ActivityUtils.getColor(strokeColorRes));
        }
        view.setBackground(drawable);
    }

    private static float dp(View view, float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }
}
