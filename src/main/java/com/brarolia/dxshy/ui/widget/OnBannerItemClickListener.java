package com.brarolia.dxshy.ui.widget;

import android.view.View;

/**
 * A tap on a {@link Banner}'s image: the tapped view and the image's index (from 0).
 */
public interface OnBannerItemClickListener {
    void onItemClick(View view, int position);
}
