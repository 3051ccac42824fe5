package com.brarolia.dxshy.ui.activity;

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
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.InputLimitUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑商家资料的一项: extras "type" (1 name, 2 phone, 3 wx, 4 qq, 5 sign) and "content"; saves the
 * shop's merchant_ field, keeps it in the signed-in user and posts 160.
 */
public class EditUserInfoItemActivity extends BaseActivity2 {
    private static final String[] KEYS = {"", "merchant_nickname", "merchant_tel", "merchant_wx", "merchant_qq",
            "merchant_sign"};
    private static final String[] TITLES = {"", "名称", "手机号", "微信号", "QQ", "签名"};

    PublicTitle titleBar;
    TextView saveBtn;
    EditText editText;
    ImageView clearIv;
    int inputType;
    PrefectUserInfoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_userinfo_item;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter = new PrefectUserInfoPresenter("PrefectUserInfoPresenter", this);
        editText = findViewById(R.id.et);
        clearIv = findViewById(R.id.clear_iv);
        saveBtn = findViewById(R.id.save_tv);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void initData() {
        inputType = getIntent().getIntExtra("type", 0);
        if (inputType < 1 || inputType > 5) {
            inputType = 0;
        }
        titleBar.setTitleTv(TITLES[inputType]);
        editText.setSingleLine(inputType != 5);
        if (inputType == 1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (inputType == 2) {
            InputLimitUtils.setInputLimit(editText, 11, getString(R.string.phone_limit).toCharArray(), 2, false);
        } else if (inputType == 3) {
            InputLimitUtils.setInputLimit(editText, 32, getString(R.string.wx_limit).toCharArray(), 2, false);
        } else if (inputType == 4) {
            InputLimitUtils.setInputLimit(editText, 12, getString(R.string.phone_limit).toCharArray(), 2, false);
        } else if (inputType == 5) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(saveBtn, this);
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(clearIv, this);
        // Attached before the content is set, so the first text already sets the save button.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean filled = text().length() > 0;
                saveBtn.setEnabled(filled);
                saveBtn.setTextColor(getResources().getColor(filled ? R.color.color_ffffff : R.color.color_20969696));
                ViewStyleUtils.setShape(saveBtn, 0, 0, 6, filled ? R.color.color_00c785 : R.color.color_e6e6e6);
                clearIv.setVisibility(filled ? View.VISIBLE : View.GONE);
            }
        });
        editText.setText(getIntent().getStringExtra("content"));
    }

    private String text() {
        return editText.getText().toString().trim();
    }

    @Override
    public void onViewClick(View view, Object o) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.clear_iv) {
            editText.setText("");
        } else if (view.getId() == R.id.save_tv) {
            if (TextUtils.isEmpty(text())) {
                ToastUtils.show("请填写");
                return;
            }
            if (inputType == 2 && !ClipboardUtils.isPhoneNumber(text())) {
                ToastUtils.show("手机号码格式不正确");
                return;
            }
            Map<String, String> map = new HashMap<>();
            if (inputType != 0) {
                map.put(KEYS[inputType], text());
            }
            presenter.updateUserInfo(map);
        }
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        ToastUtils.show("保存成功");
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (inputType == 1) {
            userInfo.setMerchant_nickname(text());
        } else if (inputType == 2) {
            userInfo.setMerchant_tel(text());
        } else if (inputType == 3) {
            userInfo.setMerchant_wx(text());
        } else if (inputType == 4) {
            userInfo.setMerchant_qq(text());
        } else if (inputType == 5) {
            userInfo.setMerchant_sign(text());
        }
        AMTApplication.setUserInfo(userInfo);
        RxBus.getDefault().post(160, "");
        finish();
    }
}
