/*
 * Binds lottery codes through LoadMoreAdapter, one code per cell, with no click handling.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;

/**
 * The user's lottery codes, one cell each.
 */
public class PrizeCodeAdapter extends LoadMoreAdapter<Prize> {
    public PrizeCodeAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_prize_code;
    }

    /**
     * The item layout's root is itself the TextView, so the code is set on itemView directly.
     */
    @Override
    protected void bindItem(View itemView, Prize item) {
        ((TextView) itemView).setText(item.getPrize_code());
    }
}
