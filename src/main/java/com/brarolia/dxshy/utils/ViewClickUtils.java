package com.brarolia.dxshy.utils;

import android.view.View;

import com.brarolia.dxshy.listener.OnViewClickListener;

/**
 * Sends a view's clicks to an {@link OnViewClickListener}, with no data bound.
 */
public class ViewClickUtils {
    public static void setOnClick(View view, OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, null);
            }
        });
    }
}
