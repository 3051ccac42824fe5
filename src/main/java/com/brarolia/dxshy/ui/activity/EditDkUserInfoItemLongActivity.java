/*
 * Reuses the user's signature editor but puts in a stall presenter, so saves go to the stall. For
 * a link, it replaces the save step to send photo_link instead of the signature. On success it
 * reports 192 and closes.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.presenter.DkUserPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑档口的签名或链接: extras "type" (1 sign, 2 link) and "content"; the user's signature editor
 * saving to the stall, the link as its photo_link; posts 192.
 */
public class EditDkUserInfoItemLongActivity extends EditUserUserInfoItemLongActivity {
    boolean link;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Set after the super call so this stall presenter is the one in place for saves.
        presenter = new DkUserPresenter(presenterTag, this);
    }

    @Override
    public void initListener() {
        super.initListener();
        link = getIntent().getIntExtra("type", 1) == 2;
        if (link) {
            titleBar.setTitleTv("链接");
        }
    }

    @Override
    public void onViewClick(View view, Object o) {
        // An empty link falls through to the parent's save handling.
        if (link && view.getId() == R.id.save_tv && !TextUtils.isEmpty(editText.getText().toString().trim())) {
            Map<String, String> map = new HashMap<>();
            map.put("photo_link", editText.getText().toString().trim());
            presenter.updateUserInfo(map);
        } else {
            super.onViewClick(view, o);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        ToastUtils.show("保存成功");
        RxBus.getDefault().post(192, "");
        finish();
    }
}
