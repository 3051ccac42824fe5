/*
 * Binds draw tasks through LoadMoreAdapter and owns prizesText, which JoinPrizeAllAdapter also
 * uses to list a task's prizes. The published flag, fixed at construction, decides whether each
 * row's bottom bar shows. The row, edit_tv and del_tv all pass the same task, so only the clicked
 * view tells them apart.
 */
package com.brarolia.dxshy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.listener.OnViewClickListener;

/**
 * Draw tasks: title, prizes and time. A row (caogao_rl) calls back with its task, and so do its
 * edit_tv and del_tv, which only unpublished tasks (drafts) show.
 */
public class PrizeListAdapter extends LoadMoreAdapter<Prize> {
    /**
     * When true, caogao_bottom_ll is hidden on every row.
     */
    private final boolean published;

    public PrizeListAdapter(Context context, OnViewClickListener listener, boolean published) {
        super(context, listener);
        this.published = published;
    }

    /** The task's prizes, one line each: "一等奖: 扫地机器人 x1". */
    public static String prizesText(Context context, Prize task) {
        StringBuilder text = new StringBuilder();
        // A task with null prizes yields an empty string.
        if (task.getPrizes() != null) {
            for (Prize prize : task.getPrizes()) {
                // A newline goes before every line but the first, so none trails: two prizes give
                // two lines with a single break.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Each line fills prize_good_line with the grade label, the name and the count;
                // grade "1" gets the first label in prize_grades.
                text.append(context.getString(R.string.prize_good_line,
                        HitPrizeListAdapter.gradeName(context, prize.getPrize_grade()), prize.getPrize_name(),
                        prize.getPrize_number()));
            }
        }
        return text.toString();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_prize_caogao;
    }

    @Override
    protected void bindItem(View itemView, Prize item) {
        ((TextView) itemView.findViewById(R.id.caogao_title_tv)).setText(item.getTitle());
        ((TextView) itemView.findViewById(R.id.caogao_prize_tv)).setText(prizesText(context, item));
        ((TextView) itemView.findViewById(R.id.caogao_time_tv)).setText(item.getAdd_time());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
        // Set on every bind, both to show and to hide, so a recycled row gets the right
        // visibility; the edit and delete listeners below are attached even when the bar is
        // hidden.
        itemView.findViewById(R.id.caogao_bottom_ll).setVisibility(published ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
        itemView.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, item);
            }
        });
    }
}
