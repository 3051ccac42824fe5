/*
 * Edits the signature. The current text comes from the "content" extra and is capped at 500
 * characters. A counter and the save button follow the text as it is typed. Saving sends a map
 * with the single key "sign"; on success the app-wide UserInfo is updated, code 61 is posted so
 * the profile screen reloads, and the screen closes.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.presenter.PrefectUserInfoPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息的一些基本Item。名称什么的
 */
public class EditUserUserInfoItemLongActivity extends BaseActivity2 {
    EditText editText;
    PublicTitle titleBar;
    TextView saveBtn;
    TextView numTv;
    String content;
    private UserInfo userInfo;

    PrefectUserInfoPresenter presenter;
    String presenterTag = "PrefectUserInfoPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_userinfo_long_item;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object o) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.save_tv) {
            // Whitespace-only input is rejected with a toast before any request.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                ToastUtils.show("\u8bf7\u586b\u5199");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("sign", editText.getText().toString().trim());
            presenter.updateUserInfo(map);
        }
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        if (TextUtils.equals(presenterTag, tag)) {
            ToastUtils.show("\u4fdd\u5b58\u6210\u529f");
            userInfo = AMTApplication.getUserInfo();
            // Only the signature changes in the app-wide user; the value is the trimmed text that
            // was sent.
            userInfo.setSign(editText.getText().toString().trim());
            AMTApplication.setUserInfo(userInfo);
            // Code 61 makes the profile screen reload its details.
            RxBus.getDefault().post(61, "");
            finish();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(saveBtn, this);
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length while the filter caps the raw text, so "ab
                // " shows 2/500 even though the field holds 4 characters.
                numTv.setText(editText.getText().toString().trim().length() + "/500");
                // As in the short editor, a trimmed empty text disables save.
                if (editText.getText().toString().trim().length() > 0) {
                    saveBtn.setEnabled(true);
                    saveBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                    ViewStyleUtils.setShape(saveBtn, 0, 0, 6, R.color.color_00c785);
                } else {
                    saveBtn.setEnabled(false);
                    saveBtn.setTextColor(getResources().getColor(R.color.color_20969696));
                    ViewStyleUtils.setShape(saveBtn, 0, 0, 6, R.color.color_e6e6e6);
                }
            }
        });
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        titleBar.setTitleTv("\u7b7e\u540d");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        // Set after the watcher is installed, so the counter and button reflect the pre-filled
        // signature at once.
        editText.setText(content);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The presenter's tag must match presenterTag for onDataLoaded to react.
        presenter = new PrefectUserInfoPresenter(presenterTag, this);
        editText = findViewById(R.id.et);
        numTv = findViewById(R.id.num_tv);
        saveBtn = findViewById(R.id.save_tv);
        titleBar = findViewById(R.id.public_title_fl);
    }
}
