/*
 * Binds the user's winning records through LoadMoreAdapter. Each row shows the task title and one
 * prize line built from the hit_prize_line string, with the grade named by
 * HitPrizeListAdapter.gradeName. A click on the whole row passes the record to the listener.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;

/**
 * The user's winning records: the task, the prize won and the winning code; a row (rl) calls
 * back with its record.
 */
public class HitPrizeAllAdapter extends LoadMoreAdapter<Prize> {
    public HitPrizeAllAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_hit_prize_all;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        ((TextView) itemView.findViewById(R.id.hit_all_title_tv)).setText(item.getTitle());
        ((TextView) itemView.findViewById(R.id.hit_all_prize_tv)).setText(context.getString(R.string.hit_prize_line,
                HitPrizeListAdapter.gradeName(context, item.getPrize_grade()), item.getPrize_name(),
                item.getPrize_code()));
        // Set on each bind, so the click carries the record this recycled row now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
