/*
 * A static detail screen: initData copies the two intent extras into the title bar and text view
 * once, and the back icon finishes the screen; nothing is loaded or saved.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * One benefit in full: the "title" extra in the title bar and the "content" extra below.
 */
public class VipSecondActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView contentTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_second;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        contentTv = findViewById(R.id.content_tv);
    }

    @Override
    public void initData() {
        // A missing extra gives null, which a TextView shows as empty text.
        titleBar.setTitleTv(getIntent().getStringExtra("title"));
        contentTv.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // public_title_left is the back icon inside PublicTitle, registered in initListener.
        if (v.getId() == R.id.public_title_left) {
            finish();
        }
    }
}
