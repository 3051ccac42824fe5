/*
 * Loads an agreement page by type through AgreementPresenter, showing a loading dialog from
 * request start to request finish. On success the returned title goes into the title view and the
 * returned HTML into the WebView; on error the server's message is shown. The back icon finishes
 * the screen, and the WebView is destroyed with it.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.AgreementBean;
import com.brarolia.dxshy.presenter.AgreementPresenter;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * Shows one of the app's agreement pages as the server gives it. Extra "type" (int): 1 user
 * agreement, 2 privacy policy, 4 service agreement, 8 personal-information guide.
 */
public class WebViewActivity2 extends BaseActivity2 {
    /**
     * The tag handed to the presenter; the callbacks below ignore it, as this screen makes one
     * request.
     */
    String agreementTag = "agreement";
    ImageView backIv;
    TextView titleTv;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view2;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        // A missing "type" extra is sent as 0, which is none of the listed types. The presenter is
        // not kept in a field.
        new AgreementPresenter(agreementTag, this).load(getIntent().getIntExtra("type", 0));
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        AgreementBean page = (AgreementBean) data;
        titleTv.setText(page.getTitle());
        // With a null base URL, relative links and resources in the content have no page to
        // resolve against; the content is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, page.getContent(), "text/html", "utf-8", null);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void onRequestFinish(String tag) {
        // Closes the dialog opened in onRequestStart.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity tears down; the view must not be used after
        // this.
        webView.destroy();
        super.onDestroy();
    }
}
