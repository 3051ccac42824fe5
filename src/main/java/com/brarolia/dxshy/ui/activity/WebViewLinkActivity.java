/*
 * Opens a remote page inside the app. initView turns on JavaScript and installs a plain
 * WebViewClient, so links load in this WebView instead of handing off to a browser. initData then
 * loads the url extra. The back icon finishes the screen rather than stepping back through the
 * page history.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * Shows the web page of the "url" extra under the "title" extra; links open in the same page.
 */
public class WebViewLinkActivity extends BaseActivity2 {
    PublicTitle titleBar;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_link;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        webView = findViewById(R.id.web_view);
        // Pages that build their content with scripts would stay blank without this.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        titleBar.setTitleTv(getIntent().getStringExtra("title"));
        // The settings and client from initView must already be in place so the first load uses
        // them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // Closes the whole screen even after the user has followed links; the WebView's history is
        // not consulted.
        if (v.getId() == R.id.public_title_left) {
            finish();
        }
    }
}
