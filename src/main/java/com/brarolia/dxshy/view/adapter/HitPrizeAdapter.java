/*
 * Binds a prize's winners through LoadMoreAdapter, which appends the footer and calls bindItem for
 * each winner; the rows take no clicks.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * Winners of a prize: head, nickname and the winning code.
 */
public class HitPrizeAdapter extends LoadMoreAdapter<Prize> {
    public HitPrizeAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_hit_prize;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        // default_head is the placeholder handed to the loader with the winner's head URL.
        ImageLoader.getInstance().load(itemView.findViewById(R.id.item_hit_prize_head),
                item.getHead_img(), R.mipmap.default_head);
        ((TextView) itemView.findViewById(R.id.item_hit_prize_name)).setText(item.getNickname());
        ((TextView) itemView.findViewById(R.id.item_hit_prize_code)).setText(item.getPrize_code());
    }
}
