/*
 * Binds the users who browsed or joined a draw task through LoadMoreAdapter. The type given at
 * construction fixes the action text on every row, and the rows take no clicks.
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
 * The users who browsed (type 1) or joined (type 2) a draw task: head, nickname, what they did
 * and when.
 */
public class JoinPrizeAdapter extends LoadMoreAdapter<Prize> {
    /**
     * A value of 1 picks see_prize_action; any other value picks join_prize_action.
     */
    private final int type;

    public JoinPrizeAdapter(Context context, OnViewClickListener listener, int type) {
        super(context, listener);
        this.type = type;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_join_prize;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        // Heads load with default_head as the placeholder, the same as in the other winner lists.
        ImageLoader.getInstance().load(itemView.findViewById(R.id.join_head_iv),
                item.getHead_img(), R.mipmap.default_head);
        ((TextView) itemView.findViewById(R.id.join_name_tv)).setText(item.getNickname());
        ((TextView) itemView.findViewById(R.id.join_action_tv)).setText(type == 1 ? R.string.see_prize_action
                : R.string.join_prize_action);
        ((TextView) itemView.findViewById(R.id.join_time_tv)).setText(item.getAdd_time());
    }
}
