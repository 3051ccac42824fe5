/*
 * Collects a WeChat ID and phone number for a merchant application (type 1) or a stall application
 * (any other type), and submits them through one of two presenters. initView binds every view and
 * registers with RxBus. initData and initListener then use those fields, so initView has to run
 * before either of them. Presenter callbacks show a loading state at request start and hide it at
 * finish. An error is shown as a toast, and success moves on to ApplySucActivity with the same
 * type. The copy button copies the stored service WeChat ID and opens a dialog whose code, 26, is
 * the same code the copyWX subscription listens on.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.presenter.ApplyShopPresenter;
import com.brarolia.dxshy.presenter.ApplyDkPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.WxUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.PublicTitle;

public class ApplyGoodsActivity extends BaseActivity2 {

    PublicTitle titleBar;
    TextView wxContentTv, wxCopyTv;
    RelativeLayout wxRl;
    EditText wxEt, phoneEt;
    ImageView checkServiceIv;
    TextView serviceHintTv, subTv,titleTv;
    ApplyShopPresenter shopPresenter;
    ApplyDkPresenter dkPresenter;
    /**
     * Each presenter gets its own tag, which comes back in the request callbacks below, but those
     * callbacks handle both tags the same way.
     */
    String shopPresenterTag = "ApplyGoodsPresenter";
    String dkPresenterTag = "DkApplyGoodsPresenter";

    ImageView phoneClearIv, wxClearIv;
    /**
     * Set once in initData from the "type" extra, and 1 when the extra is missing. It picks the
     * titles, the presenter and the type forwarded to the success screen.
     */
    int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_goods;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    @Override
    public void onViewClick(View view, Object info) {
        // Handles every registered click by dispatching on the id of the clicked view.
        int i = view.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.sub_tv) {
            // The checks run in order: WeChat ID not blank, phone not blank, then phone format.
            // The first one that fails shows its toast and returns, so only one message appears.
            // For example, a blank WeChat ID with a malformed phone only reports the missing
            // WeChat ID.
            if (TextUtils.isEmpty(wxEt.getText().toString().trim())) {
                ToastUtils.show("请输入您的微信号");
                return;
            }
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtils.show("请输入您的手机号码");
                return;
            }
            if (!ClipboardUtils.isPhoneNumber(phoneEt.getText().toString().trim())) {
                ToastUtils.show("手机号码格式不正确");
                return;
            }
            // Type 1 goes to shopPresenter. Any other value, such as the 2 sent for stalls, goes
            // to dkPresenter. Both receive trimmed text.
            if (type == 1) {
                shopPresenter.submitApply(wxEt.getText().toString().trim(), phoneEt.getText().toString().trim());
            } else {
                dkPresenter.submitApply(wxEt.getText().toString().trim(), phoneEt.getText().toString().trim());
            }
        } else if (i == R.id.check_service) {
            // Only toggles the icon and the flag. checkState starts true, so the first tap shows
            // check_normal and sets it to false.
            if (checkState) {
                checkServiceIv.setImageResource(R.mipmap.check_normal);
            } else {
                checkServiceIv.setImageResource(R.mipmap.check_pressed);
            }
            checkState = !checkState;
        } else if (i == R.id.phone_clear) {
            phoneEt.setText("");
        } else if (i == R.id.wx_clear) {
            wxEt.setText("");
        } else if (i == R.id.service_hint) {
            Intent service = new Intent(this, WebViewActivity2.class);
            service.putExtra("type",4);
            startActivity(service);
        } else if (i == R.id.wx_copy) {
            // Code 26 is the code the copyWX subscription listens on. The copy on the next line
            // runs right after the dialog is shown, whichever button the user later picks.
            showConfirmDialog(26,getString(R.string.open_wx_hint),getString(R.string.dialog_cancel),getString(R.string.dialog_open_wx),"2",true,View.VISIBLE);
            // Copies the same stored value that initView shows in wxContentTv.
            ClipboardUtils.copyText(this, (String) SpUtils.get("KEY_WX_SERVICE", ""));
        }
    }

    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void copyWX(String event) {
        // Opens WeChat's launcher activity only when WeChat is installed. Otherwise it shows a
        // toast asking the user to install it. The event string is not read.
        if (WxUtils.isWxInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The launch targets another app's launcher activity, and it is added to a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else {
            ToastUtils.show(R.string.install_wx_hint);
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        // This pairs with hideLoading in onRequestFinish, so the loading indicator stays up for
        // the whole request.
        showLoading(R.string.loading_hint,true);
    }

    @Override
    public void onRequestError(String tag, String msgCode, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object result) {
        // Passes the same type on so the success screen can pick the matching message. Calling
        // finish removes this form, so going back from the success screen skips it.
        Intent intent = new Intent(this, ApplySucActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
        finish();
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        // Both presenters are built up front, whatever the type, and onViewClick later picks one
        // per submit.
        shopPresenter = new ApplyShopPresenter(shopPresenterTag, this);
        dkPresenter = new ApplyDkPresenter(dkPresenterTag, this);
        if (type == 1) {
            // These texts and titles depend only on type, so they are set once here rather than on
            // every click.
            titleTv.setText("商家入驻，请复制客服微信，联系客服办理入驻");
            titleBar.setTitleTv("商家入驻");
        } else {
            titleTv.setText("档口入驻，请复制客服微信，联系客服办理入驻");
            titleBar.setTitleTv("档口入驻");
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(wxCopyTv, this);
        ViewClickUtils.setOnClick(subTv, this);
        ViewClickUtils.setOnClick(checkServiceIv, this);
        ViewClickUtils.setOnClick(serviceHintTv, this);
        ViewClickUtils.setOnClick(phoneClearIv, this);
        ViewClickUtils.setOnClick(wxClearIv, this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds at least one character. It
                // hides again once the text is emptied, whether by typing or by the clear button.
                if (s.length() > 0) {
                    phoneClearIv.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIv.setVisibility(View.GONE);
                }
            }
        });
        wxEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    wxClearIv.setVisibility(View.VISIBLE);
                } else {
                    wxClearIv.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Holds the state shown by checkServiceIv and starts as true. It is changed only by the
     * check_service click.
     */
    boolean checkState = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Needed for copyWX to receive code 26 events. onDestroy undoes this registration.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        wxContentTv = findViewById(R.id.wx_content);
        wxCopyTv = findViewById(R.id.wx_copy);
        wxRl = findViewById(R.id.wx_rl);
        wxEt = findViewById(R.id.wx_et);
        phoneEt = findViewById(R.id.phone_et);
        checkServiceIv = findViewById(R.id.check_service);
        serviceHintTv = findViewById(R.id.service_hint);
        subTv = findViewById(R.id.sub_tv);
        phoneClearIv = findViewById(R.id.phone_clear);
        wxClearIv = findViewById(R.id.wx_clear);
        titleTv = findViewById(R.id.title);
        ViewStyleUtils.setShape(subTv, 0f, 0, 6, R.color.color_00c785);
        ViewStyleUtils.setShape(wxRl, 0f, 0, 10, R.color.color_f6f6f6);
        ViewStyleUtils.setShape(wxCopyTv, 1f, R.color.color_006cff, 15, 0);
        // Reads the service WeChat ID stored under KEY_WX_SERVICE. The wx_copy click copies this
        // same value.
        wxContentTv.setText((String) SpUtils.get("KEY_WX_SERVICE", ""));
        titleBar.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
