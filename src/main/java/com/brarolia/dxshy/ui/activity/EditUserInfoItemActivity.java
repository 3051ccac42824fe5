package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.presenter.PrefectUserInfoPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑商家资料的一项: extras "type" (1 name, 2 phone, 3 wx, 4 qq, 5 sign) and "content"; the user's
 * item editor with its limits and checks, plus the sign as free text of up to 500, saved as the
 * shop's merchant_ field, kept in the signed-in user; posts 160.
 */
public class EditUserInfoItemActivity extends EditUserUserInfoItemActivity {
    /** The user editor's type, by this screen's: phone and wx swap numbers; the sign is this screen's own. */
    private static final int[] USER_TYPES = {0, 1, 3, 2, 4, 5};
    private static final int SIGN = 5;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The user's fields, saved under their merchant_ names.
        presenter = new PrefectUserInfoPresenter(presenterTag, this) {
            @Override
            public void updateUserInfo(Map<String, String> params) {
                Map<String, String> shop = new HashMap<>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    shop.put("merchant_" + param.getKey(), param.getValue());
                }
                super.updateUserInfo(shop);
            }
        };
    }

    @Override
    protected int readInputType(Intent intent) {
        int type = super.readInputType(intent);
        return type >= 1 && type <= SIGN ? USER_TYPES[type] : 0;
    }

    @Override
    public void initData() {
        // Set before the user editor puts the content in.
        if (getIntent().getIntExtra("type", 0) == SIGN) {
            titleBar.setTitleTv("签名");
            editText.setSingleLine(false);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        if (inputType == 1) {
            titleBar.setTitleTv("名称");
        }
    }

    @Override
    public void onViewClick(View view, Object o) {
        String text = editText.getText().toString().trim();
        if (inputType == SIGN && view.getId() == R.id.save_tv && !TextUtils.isEmpty(text)) {
            Map<String, String> map = new HashMap<>();
            map.put("sign", text);
            presenter.updateUserInfo(map);
        } else {
            super.onViewClick(view, o);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        ToastUtils.show("保存成功");
        String text = editText.getText().toString().trim();
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (inputType == 1) {
            userInfo.setMerchant_nickname(text);
        } else if (inputType == 2) {
            userInfo.setMerchant_wx(text);
        } else if (inputType == 3) {
            userInfo.setMerchant_tel(text);
        } else if (inputType == 4) {
            userInfo.setMerchant_qq(text);
        } else if (inputType == SIGN) {
            userInfo.setMerchant_sign(text);
        }
        AMTApplication.setUserInfo(userInfo);
        RxBus.getDefault().post(160, "");
        finish();
    }
}
