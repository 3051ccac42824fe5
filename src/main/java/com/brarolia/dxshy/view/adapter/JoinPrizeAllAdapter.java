/*
 * Binds the user's participation records through LoadMoreAdapter. The prize text comes from
 * PrizeListAdapter.prizesText, one line for each prize of the task, and a click on the whole row
 * passes the record to the listener.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;

/**
 * The user's participation records: the task, its prizes and when it was joined; a row (rl)
 * calls back with its record.
 */
public class JoinPrizeAllAdapter extends LoadMoreAdapter<Prize> {
    public JoinPrizeAllAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_join_prize_all;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        ((TextView) itemView.findViewById(R.id.join_all_title_tv)).setText(item.getTitle());
        ((TextView) itemView.findViewById(R.id.join_all_prize_tv)).setText(PrizeListAdapter.prizesText(context,
                item));
        ((TextView) itemView.findViewById(R.id.join_all_time_tv)).setText(item.getAdd_time());
        // Rebound on each bind, so a recycled row reports the record it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
