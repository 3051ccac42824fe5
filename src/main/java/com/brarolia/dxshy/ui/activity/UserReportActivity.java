/*
 * Builds a report form for one user. initView adds one radio button per entry of report_reason,
 * and initData fills the user's head and name from the extras. Submit sends the user id, the
 * chosen reason's text and the trimmed description through UserReportPresenter. The submit button
 * stays disabled from request start to finish, and a successful answer closes the screen.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.presenter.UserReportPresenter;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user of the extras "userId", "head" and "name": a reason, and what happened.
 */
public class UserReportActivity extends BaseActivity2 {
    PublicTitle publicTitle;
    ImageView headIv;
    TextView nameTv;
    RadioGroup reasonRg;
    EditText contentEt;
    TextView submitTv;
    UserReportPresenter reportPresenter;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        reasonRg = findViewById(R.id.reason_rg);
        contentEt = findViewById(R.id.content_et);
        submitTv = findViewById(R.id.submit_tv);
        for (String reason : getResources().getStringArray(R.array.report_reason)) {
            // Inflated without attaching, so RadioGroup.addView below both adds it and takes it
            // into the group's single-choice handling.
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_reason, reasonRg, false);
            // Each button gets an id unique in the view hierarchy, so the checked id maps to
            // exactly one button and findViewById below finds it.
            button.setId(View.generateViewId());
            button.setText(reason);
            reasonRg.addView(button);
        }
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        publicTitle.setTitleTv(getString(R.string.report_title));
        nameTv.setText(getIntent().getStringExtra("name"));
        ImageLoader.getInstance().load(headIv, getIntent().getStringExtra("head"), R.mipmap.default_head);
        reportPresenter = new UserReportPresenter("UserReportPresenter", this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(submitTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.submit_tv) {
            // With nothing checked the group returns -1 (View.NO_ID), and findViewById gives null
            // for it.
            RadioButton reason = findViewById(reasonRg.getCheckedRadioButtonId());
            if (reason == null) {
                showMessage(R.string.report_choose_reason);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            // The reason is sent as its displayed text, not as its position in the array.
            params.put("reason", reason.getText().toString());
            // The description may be empty; only a reason is required.
            params.put("content", contentEt.getText().toString().trim());
            reportPresenter.report(params);
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // Disabled while the request runs so repeated taps cannot send duplicate reports.
        submitTv.setEnabled(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        showMessage(R.string.report_success);
        finish();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void onRequestFinish(String tag) {
        // Re-enabled whatever the outcome, so the user can retry after an error.
        submitTv.setEnabled(true);
    }
}
