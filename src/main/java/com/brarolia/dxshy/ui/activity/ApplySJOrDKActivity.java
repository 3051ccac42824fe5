/*
 * Entry screen where the user picks between a merchant application and a stall application.
 * Tapping a tile opens ApplyGoodsActivity with type 1 or type 2. Its presenter callbacks are empty
 * because it starts no requests. It registers with RxBus in initData and unregisters in onDestroy.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;

public class ApplySJOrDKActivity extends BaseActivity2 {

    PublicTitle titleBar;
    RelativeLayout shopRl,dkRl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_sj_dk;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object info) {
        int i = view.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.shop_rl) {
            Intent shop = new Intent(this,ApplyGoodsActivity.class);
            shop.putExtra("type",1);
            startActivity(shop);
        } else if (i == R.id.dk_rl) {
            Intent dk = new Intent(this,ApplyGoodsActivity.class);
            dk.putExtra("type",2);
            startActivity(dk);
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
        // Registration happens here rather than in initView and is undone in onDestroy.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        // These views are the ones found in initView, so that method must already have run.
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(shopRl, this);
        ViewClickUtils.setOnClick(dkRl, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        shopRl = findViewById(R.id.shop_rl);
        dkRl = findViewById(R.id.dk_rl);
        titleBar.setTitleTv("申请入驻");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

}
