/*
 * Binds catalogue goods to rows through LoadMoreAdapter, which appends the footer and calls
 * bindItem for each good.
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
 * Goods of the catalogue: first photo and name; a tap gives the listener the good.
 */
public class GoodsAdapter extends LoadMoreAdapter<Prize> {
    public GoodsAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_goods;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        // The photo field holds image URLs joined by '|', escaped because split takes a regex.
        // "a.jpg|b.jpg" shows a.jpg, and a field without '|' is used whole.
        ImageLoader.getInstance().load(itemView.findViewById(R.id.goods_iv),
                item.getPhoto().split("\\|")[0], R.mipmap.add_prize_good_placeholder);
        ((TextView) itemView.findViewById(R.id.goods_name_tv)).setText(item.getPrize_name());
        // Rebound on each bind, so a recycled row reports the good it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
