package com.brarolia.dxshy.listener;

import android.view.View;

/**
 * Click callback of the screens, adapters and dialogs: the clicked view and the data bound to it.
 */
public interface OnViewClickListener {
    void onViewClick(View v, Object data);
}
