/*
 * Confirmation screen shown after ApplyGoodsActivity submits successfully. The "type" extra,
 * defaulting to 1, picks a merchant or a stall message. The back arrow and the button both only
 * finish the screen.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.ui.widget.PublicTitle;

public class ApplySucActivity extends BaseActivity2 {

    PublicTitle titleBar;
    TextView tipTv,submitBtn;
    int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_suc;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object info) {
        int id = view.getId();
        // Both ids just finish. ApplyGoodsActivity has already finished itself, so in the flow
        // started from ApplySJOrDKActivity this returns to that chooser.
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.btn) {
            finish();
        }
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestError(String tag, String msgCode, String msg) {

    }

    @Override
    public void onDataLoaded(String tag, Object result) {

    }

    @Override
    public void initData() {
        // This uses the same convention as ApplyGoodsActivity, where 1 means merchant and any
        // other value means stall. tipTv must already be bound by initView.
        type = getIntent().getIntExtra("type",1);
        if (type == 1) {
            tipTv.setText("你申请的商家入驻提交成功\n我们的工作人员将在1~2个工作日内与您联系");
        } else {
            tipTv.setText("你申请的档口入驻提交成功\n我们的工作人员将在1~2个工作日内与您联系");
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(submitBtn, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        tipTv = findViewById(R.id.tv);
        submitBtn = findViewById(R.id.btn);
        ViewStyleUtils.setShape(submitBtn, 0f, 0, 6, R.color.color_f1f1f1);
        titleBar.setTitleTv("提交成功");
    }
}
