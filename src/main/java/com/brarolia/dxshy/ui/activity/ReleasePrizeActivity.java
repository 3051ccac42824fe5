package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.presenter.ReleasePrizePresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.PrizeListAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * 发布抽奖: the draft of the "prize" extra, its title editable and its prizes shown. Publishing
 * sends it through the server; once published, RxBus 234 tells the drafts list to reload and the
 * screen closes.
 */
public class ReleasePrizeActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText titleEt;
    TextView prizeTv;
    TextView releaseTv;
    private Prize prize;
    ReleasePrizePresenter presenter;
    String presenterTag = "ReleasePrizePresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_prize;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleEt = findViewById(R.id.release_title_et);
        prizeTv = findViewById(R.id.release_prize_tv);
        releaseTv = findViewById(R.id.release_tv);
        titleBar.setTitleTv(getString(R.string.release_prize_title));
    }

    @Override
    public void initData() {
        prize = (Prize) getIntent().getSerializableExtra("prize");
        titleEt.setText(prize.getTitle());
        prizeTv.setText(PrizeListAdapter.prizesText(this, prize));
        presenter = new ReleasePrizePresenter(presenterTag, this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(releaseTv, this);
    }

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.release_tv:
                presenter.release(prize.getId(), titleEt.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, false);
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
        ToastUtils.showWithIcon(getString(R.string.release_success), R.mipmap.login_success_icon, 34);
        // PrizeCaoGaoActivity reloads its drafts, this one no longer among them.
        RxBus.getDefault().post(234, prize.getId());
        finish();
    }
}
