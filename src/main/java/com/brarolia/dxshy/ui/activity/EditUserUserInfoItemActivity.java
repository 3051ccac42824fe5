/*
 * Edits one short profile field chosen by the "type" extra: 1 nickname, 2 wx, 3 phone, 4 qq.
 * initListener reads the type, sets the title and input limits, and pre-fills the current text.
 * The save button is enabled only while the trimmed text is non-empty. Saving sends a one-entry
 * map to PrefectUserInfoPresenter; on success the same field is written into the app-wide
 * UserInfo, code 61 is posted so the profile screen reloads, and the screen closes. initListener
 * uses views bound in initView.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.presenter.PrefectUserInfoPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.InputLimitUtils;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息的一些基本Item。名称什么的
 */
public class EditUserUserInfoItemActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView saveBtn;
    EditText editText;
    ImageView clearIv;
    /**
     * Stays 0 when the extra is missing; then no limits or title are set, and saving sends an
     * empty map.
     */
    int inputType = 0;
    String content;
    private UserInfo userInfo;

    PrefectUserInfoPresenter presenter;
    String presenterTag = "PrefectUserInfoPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_userinfo_item;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object o) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.clear_iv) {
            editText.setText("");
        } else if (view.getId() == R.id.save_tv) {
            // Whitespace-only input is rejected with a toast before any request is made.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                ToastUtils.show("\u8bf7\u586b\u5199");
                return;
            }
            Map<String, String> map = new HashMap<>();
            // Each type sends exactly one key: nickname, tel, wx or qq.
            if (inputType == 1) {
                map.put("nickname", editText.getText().toString().trim());
            } else if (inputType == 3) {
                // Only a phone number accepted by ClipboardUtils.isPhoneNumber is sent under
                // "tel".
                if (!ClipboardUtils.isPhoneNumber(editText.getText().toString().trim())) {
                    ToastUtils.show("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
                    return;
                }
                map.put("tel", editText.getText().toString().trim());
            } else if (inputType == 2) {
                map.put("wx", editText.getText().toString().trim());
            } else if (inputType == 4) {
                map.put("qq", editText.getText().toString().trim());
            }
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
            // The saved value is read again from the field and written to the matching setter of
            // the app-wide user, so local state matches what was sent.
            userInfo = AMTApplication.getUserInfo();
            if (inputType == 1) {
                userInfo.setNickName(editText.getText().toString().trim());
            } else if (inputType == 3) {
                userInfo.setTel(editText.getText().toString().trim());
            } else if (inputType == 2) {
                userInfo.setWx(editText.getText().toString().trim());
            } else if (inputType == 4) {
                userInfo.setQq(editText.getText().toString().trim());
            }
            AMTApplication.setUserInfo(userInfo);
            // Code 61 makes the profile screen reload its details from the server.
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
        ViewClickUtils.setOnClick(clearIv, this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  " counts as empty: save is disabled and the clear icon hidden.
                if (editText.getText().toString().trim().length() > 0) {
                    saveBtn.setEnabled(true);
                    saveBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                    ViewStyleUtils.setShape(saveBtn, 0, 0, 6, R.color.color_00c785);
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    saveBtn.setEnabled(false);
                    saveBtn.setTextColor(getResources().getColor(R.color.color_20969696));
                    ViewStyleUtils.setShape(saveBtn, 0, 0, 6, R.color.color_e6e6e6);
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
        Intent intent = getIntent();
        inputType = readInputType(intent);
        content = intent.getStringExtra("content");
        // Limits per type: nickname 20 characters; wx 32 characters from the wx_limit set; phone
        // 11 and QQ 12 characters from the phone_limit set.
        if (inputType == 1) {
            editText.setSingleLine(true);
            titleBar.setTitleTv("\u6635\u79f0");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (inputType == 2) {
            editText.setSingleLine(true);
            titleBar.setTitleTv("\u5fae\u4fe1\u53f7");
            char[] chars = getString(R.string.wx_limit).toCharArray();
            InputLimitUtils.setInputLimit(editText, 32, chars, 2, false);
        } else if (inputType == 3) {
            editText.setSingleLine(true);
            titleBar.setTitleTv("\u624b\u673a\u53f7");
            char[] chars = getString(R.string.phone_limit).toCharArray();
            InputLimitUtils.setInputLimit(editText, 11, chars, 2, false);
        } else if (inputType == 4) {
            editText.setSingleLine(true);
            titleBar.setTitleTv("QQ");
            char[] chars = getString(R.string.phone_limit).toCharArray();
            InputLimitUtils.setInputLimit(editText, 12, chars, 2, false);
        }
        // The text is set after the watcher is added, so the button and clear icon match the
        // pre-filled value; a missing "content" extra leaves the field empty and save disabled.
        editText.setText(content);
    }

    /** The type the "type" extra names, numbered as inputType is. */
    protected int readInputType(Intent intent) {
        return intent.getIntExtra("type", 0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The tag passed here is the one onDataLoaded compares against.
        presenter = new PrefectUserInfoPresenter(presenterTag, this);
        editText = findViewById(R.id.et);
        clearIv = findViewById(R.id.clear_iv);
        saveBtn = findViewById(R.id.save_tv);
        titleBar = findViewById(R.id.public_title_fl);
    }
}
