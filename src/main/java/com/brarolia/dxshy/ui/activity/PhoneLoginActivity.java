/*
 * Runs the phone quick-login screen. The number field inserts spaces as the user types, giving
 * 3-4-4 groups. An RxBinding subscription shows the clear icon and bolds the text when the field
 * is not empty, and enables the get-code button only when the number, spaces removed, passes
 * ClipboardUtils.isPhoneNumber. Tapping get-code hands the field text and the binding extras from
 * initData to SmsCodeRequest, calling prepare before start. The agreement line carries two
 * clickable ranges that open WebViewActivity2 with type 1 or 2.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.SmsCodeRequest;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.StatusBarUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 手机快捷登录
 */
public class PhoneLoginActivity extends BaseActivity2 {
    ImageView backIv ;
    EditText mobileEt ;
    ImageView clearIv ;
    TextView getCodeTv ;
    TextView agreementTv ;
    boolean isBind = false; //绑定时传
    String openId ; //绑定时传
    String headImg ; //绑定时传
    String nickName ; //绑定时传
    String placeholder ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }


    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish() ;
                break ;
            case R.id.get_code_tv:
                // The field text goes as typed, spaces included; the binding fields keep their
                // defaults unless the launching intent set them.
                SmsCodeRequest smsCodeRequest = new SmsCodeRequest(this,8, mobileEt.getText().toString(),openId,headImg,nickName,isBind);
                smsCodeRequest.prepare() ;
                smsCodeRequest.start();
                break ;
            case R.id.activity_login_clear_iv:
                // Clearing fires the text subscription, which hides this icon and disables the
                // get-code button again.
                mobileEt.setText("");
                break ;
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        // The loading overlay is shown while the presenter works and removed when it finishes.
        showLoading(R.string.loading_hint,true);
    }

    /**
     * @detail 显示数据
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if(isFinishing())
            return ;

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightMode(this,false);
        Intent intent = getIntent() ;
        // Without binding extras isBind is false and the other three are null.
        isBind = intent.getBooleanExtra("isBind",false);
        openId = intent.getStringExtra("openId");
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv,this);
        ViewClickUtils.setOnClick(clearIv,this);
        ViewClickUtils.setOnClick(getCodeTv,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.back_iv) ;
        mobileEt = findViewById(R.id.activity_login_mobile_et) ;
        clearIv = findViewById(R.id.activity_login_clear_iv) ;
        getCodeTv = findViewById(R.id.get_code_tv) ;
        // Needs mobileEt, clearIv and getCodeTv, so it has to follow their lookups above.
        initPhoneInput();
        agreementTv = findViewById(R.id.activity_login_agreement_tv);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());//不设置不能点击
        // A transparent highlight keeps a tapped link from flashing a coloured background.
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String agreement = getString(R.string.login_registration_agreement);
        setAgreementText(agreement);
        // Starts disabled and dimmed; the text subscription enables it once a valid number is
        // typed.
        getCodeTv.setEnabled(false);
        ViewStyleUtils.setShape(getCodeTv,0f,0,50,R.color.color_501d1d1d);
    }


    public void initPhoneInput(){
        int inputLength = getString(R.string.password_limit).toCharArray().length;
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters were just inserted: 0 for a deletion, 1 for a typed
                // digit.
                int length = s.toString().length();
                //删除空格
                if (count == 0) {
                    // Deleting the character after a space leaves that space at the end, so it is
                    // trimmed. Deleting the 5 in "138 1234 5" gives length 9, and the text becomes
                    // "138 1234".
                    if (length == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }

                    if (length == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }

                }
                //添加空格
                if (count == 1) {

                    // Typing the 4th or 8th digit puts a space before it: "1381" becomes "138 1"
                    // and "138 12345" becomes "138 1234 5". setText fires this listener again with
                    // count equal to the whole new length, so neither branch repeats. Pasting
                    // several characters at once is left unformatted.
                    if (length == 4) {
                        String start1 = s.subSequence(0, 3).toString();
                        String end1 = s.subSequence(3, length).toString();
                        mobileEt.setText(start1 + " " + end1);
                    }
                    if (length == 9) {
                        String start1 = s.subSequence(0, 8).toString();
                        String end1 = s.subSequence(8, length).toString();
                        mobileEt.setText(start1 + " " + end1);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //修改Selection的值后重新设置Selection的位置
                mobileEt.setSelection(mobileEt.getText().toString().length());
            }

        });
        // bindUntilEvent drops the subscription on destroy. RxBinding also emits the current text
        // on subscribe, so the icon and button start in the matching state.
        RxTextView.textChanges(mobileEt).compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {
                if (charSequence.length() > 0) {
                    mobileEt.getPaint().setFakeBoldText(true);
                    clearIv.setVisibility(View.VISIBLE);
                }else {
                    mobileEt.getPaint().setFakeBoldText(false);
                    clearIv.setVisibility(View.GONE);
                }

                // Spaces added by the watcher are removed before the check.
                boolean ret = ClipboardUtils.isPhoneNumber(charSequence.toString().replaceAll(" ",""));
                if(ret){
                    getCodeTv.setEnabled(true);
                    ViewStyleUtils.setShape(getCodeTv,0f,0,50,R.color.color_1d1d1d);
                }else {
                    getCodeTv.setEnabled(false);
                    ViewStyleUtils.setShape(getCodeTv,0f,0,50,R.color.color_501d1d1d);
                }
            }
        });
    }




    /**
     * 设置协议文本
     */
    private void setAgreementText(String agreement) {
        // Spans are placed by fixed character positions, 2 to 8 and 9 to the end. The
        // login_registration_agreement string must keep its links at those indexes and be at least
        // 9 characters long.
        SpannableString spannableString = new SpannableString(agreement);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity2.class);
                // Both links open the same web screen and differ only in this type extra.
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            // 重写updateDrawState方法，消除下划线等效果
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0a63f6));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity2.class);
                intent.putExtra("type", 2);
                startActivity(intent);

            }
            // 重写updateDrawState方法，消除下划线等效果
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0a63f6));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        spannableString.setSpan(clickableSpan1, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 9, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spannableString);
    }
}
