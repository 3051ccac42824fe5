/*
 * Binds a draw task's winners through LoadMoreAdapter and owns gradeName, the grade-to-label
 * lookup that the other prize adapters also call. Each row builds its prize line and WeChat line
 * from string resources, and only copy_tv takes clicks.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.PrizeHit;
import com.brarolia.dxshy.listener.OnViewClickListener;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * Winners of a draw task: head, nickname, the prize won with its code, and the WeChat id, whose
 * copy_tv calls back with the winner.
 */
public class HitPrizeListAdapter extends LoadMoreAdapter<PrizeHit> {
    public HitPrizeListAdapter(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    /** "一等奖", "二等奖", and "三等奖" for any other grade, as HitPrizeActivity labels them. */
    public static String gradeName(Context context, String grade) {
        // The array is read from resources on every call and needs at least three entries.
        String[] names = context.getResources().getStringArray(R.array.prize_grades);
        // Grade "1" gives entry 0 and "2" gives entry 1. "3", any other text or null gives entry
        // 2, since TextUtils.equals accepts null.
        return TextUtils.equals(grade, "1") ? names[0] : TextUtils.equals(grade, "2") ? names[1] : names[2];
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_hit_prize_list;
    }

    @Override
    protected void bindItem(View itemView, PrizeHit item) {
        ImageLoader.getInstance().load(itemView.findViewById(R.id.hit_list_head_iv),
                item.getHead_img(), R.mipmap.default_head);
        ((TextView) itemView.findViewById(R.id.hit_list_name_tv)).setText(item.getNickname());
        ((TextView) itemView.findViewById(R.id.hit_list_prize_tv)).setText(context.getString(R.string.hit_prize_line,
                gradeName(context, item.getPrize_grade()), item.getPrize_name(), item.getPrize_code()));
        ((TextView) itemView.findViewById(R.id.hit_list_wx_tv)).setText(context.getString(R.string.hit_prize_wx,
                item.getWx()));
        // The listener gets the whole winner object, not only the WeChat text shown above.
        itemView.findViewById(R.id.copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
