/*
 * Shows the personalised-ads switch as an on or off image read from shared preferences, and flips
 * the stored value on each tap.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * 广告设置: the personalised-ads switch, stored under KEY_SETTING_AD (on until turned off).
 */
public class AdSettingActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView adSwitch;
    private boolean adEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_setting;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("广告设置");
        titleBar.initStyle();
        adSwitch = findViewById(R.id.kg_iv);
    }

    @Override
    public void initData() {
        // The cast relies on the stored value being a Boolean; with nothing stored, the default
        // keeps ads on.
        adEnabled = (Boolean) SpUtils.get("KEY_SETTING_AD", Boolean.TRUE);
        adSwitch.setImageResource(adEnabled ? R.mipmap.kg_on : R.mipmap.kg_off);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(adSwitch, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.kg_iv:
                // Writes the opposite of the value last read, then rereads it through initData so
                // the field and the icon both follow what was stored: on true, the tap stores
                // false and shows kg_off.
                SpUtils.put("KEY_SETTING_AD", !adEnabled);
                initData();
                break;
        }
    }
}
