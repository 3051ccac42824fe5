/*
 * Adds nothing to SwipeRefreshLayout; it gives the layouts one type to name, built from XML
 * through the two-argument constructor.
 */
package com.brarolia.dxshy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The lists' pull-to-refresh container.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {
    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
