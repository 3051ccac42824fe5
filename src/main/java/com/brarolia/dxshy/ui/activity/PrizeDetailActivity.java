/*
 * Loads one draw task through PrizeDetailPresenter and fills the screen when it arrives. initData
 * starts the request, the base loading callbacks show and hide a spinner, and onDataLoaded writes
 * the title, the state line and one tappable row per prize. The task id read from the intent is
 * the only state the four list screens share, and each of them gets it as the "prizeId" extra.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.PrizeDetailPresenter;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.HitPrizeListAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * 抽奖详情: the draw task of the "prizeId" extra, from the server: its title, state and prizes,
 * how many joined and how many codes the user holds (stored as KEY_PRIZE_CODE_NUM, which
 * MyPrizeCodeActivity shows). A prize opens its winners; the links below open all winners, the
 * user's codes, and who joined and browsed the task.
 */
public class PrizeDetailActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView titleTv;
    TextView infoTv;
    LinearLayout prizeLayout;
    PrizeDetailPresenter presenter;
    private String prizeId;
    /**
     * Given to the presenter, which hands it back as the tag of each callback. This screen makes a
     * single kind of request, so the callbacks never check it.
     */
    String presenterTag = "PrizeDetailPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_detail;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleTv = findViewById(R.id.detail_title_tv);
        infoTv = findViewById(R.id.detail_info_tv);
        prizeLayout = findViewById(R.id.detail_prize_ll);
        titleBar.setTitleTv(getString(R.string.prize_detail_title));
    }

    @Override
    public void initData() {
        prizeId = getIntent().getStringExtra("prizeId");
        presenter = new PrizeDetailPresenter(presenterTag, this);
        presenter.getDetail(prizeId);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(findViewById(R.id.detail_hit_tv), this);
        ViewClickUtils.setOnClick(findViewById(R.id.detail_code_tv), this);
        ViewClickUtils.setOnClick(findViewById(R.id.detail_join_tv), this);
        ViewClickUtils.setOnClick(findViewById(R.id.detail_see_tv), this);
    }

    @Override
    public void onViewClick(View v, Object object) {
        // A switch on R.id values compiles only where those ids are constants, as in an app
        // module.
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.detail_hit_tv:
                open(HitPrizeListActivity.class);
                break;
            case R.id.detail_code_tv:
                open(MyPrizeCodeActivity.class);
                break;
            case R.id.detail_join_tv:
                open(JoinPrizeActivity.class);
                break;
            case R.id.detail_see_tv:
                open(SeePrizeActivity.class);
                break;
        }
    }

    /** Every list of this task takes its id as the "prizeId" extra. */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen).putExtra("prizeId", prizeId));
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // A response can arrive after the user has left. Returning here skips both the view
        // updates and the stored code count.
        if (isFinishing()) {
            return;
        }
        Prize task = (Prize) data;
        titleTv.setText(task.getTitle());
        // The status is a numeric string used as an index into prize_status, so "0" picks the
        // first label. A non-numeric status or an index past the array's end throws here.
        String status = getResources().getStringArray(R.array.prize_status)[Integer.parseInt(task.getStatus())];
        infoTv.setText(getString(R.string.detail_info, status, task.getJoin_num(), task.getCode_num()));
        // Stored as a string, so a reader of this key gets text, for example "3".
        SpUtils.put("KEY_PRIZE_CODE_NUM", String.valueOf(task.getCode_num()));
        // Clearing first keeps a second load from stacking a second set of rows under the first.
        prizeLayout.removeAllViews();
        for (Prize prize : task.getPrizes()) {
            // Inflating with attachToRoot false takes the layout params from prizeLayout without
            // adding the row yet; addView below attaches it once its text and click are set.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_prize_detail, prizeLayout, false);
            row.setText(getString(R.string.prize_good_line, HitPrizeListAdapter.gradeName(this, prize.getPrize_grade()),
                    prize.getPrize_name(), prize.getPrize_number()));
            // The winners of this grade, headed by its grade and name.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is effectively final, so each row's listener keeps its own
                    // prize.
                    startActivity(new Intent(PrizeDetailActivity.this, HitPrizeActivity.class)
                            .putExtra("prizeId", prizeId).putExtra("grade", prize.getPrize_grade())
                            .putExtra("name", prize.getPrize_name()));
                }
            });
            prizeLayout.addView(row);
        }
    }
}
