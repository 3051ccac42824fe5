package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;

import com.brarolia.dxshy.presenter.DkUserPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;

/**
 * 编辑档口资料的一项: the stall's name, wx, phone and qq, with the user's item editor's extras
 * ("type" 1 name, 2 wx, 3 phone, 4 qq; "content"), limits and checks, but saved to the stall;
 * posts 192.
 */
public class EditDkUserInfoItemActivity extends EditUserUserInfoItemActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new DkUserPresenter(presenterTag, this);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        ToastUtils.show("保存成功");
        RxBus.getDefault().post(192, "");
        finish();
    }
}
