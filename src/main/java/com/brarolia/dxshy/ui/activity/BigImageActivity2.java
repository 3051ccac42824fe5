/*
 * Shows one image from an extra and lets the user change or save it. Change opens a choice dialog
 * that posts on 209 for the user's head or 206 for the stall. This screen listens on those same
 * codes and closes itself once something other than save is chosen.
 */
package com.brarolia.dxshy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.brarolia.dxshy.view.dialog.ImageSourceDialog;

/**
 * A profile image full size (extras "type": 1 the stall's QR code, 2 a head; "isUser": the user's
 * own head; "image": its URL) with change and save, which the screen that opened it carries out:
 * for the user's head on 209 (0 album, 1 camera, 2 save), for the stall on 206 (0 camera,
 * 1 album) and 204 (2 save). Closes once a change is chosen.
 */
public class BigImageActivity2 extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView imageIv;
    View changeTv;
    View saveTv;
    boolean isUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image2;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        imageIv = findViewById(R.id.image_iv);
        changeTv = findViewById(R.id.change_tv);
        saveTv = findViewById(R.id.save_tv);
        // Registered here so the dialog's choices reach userChoice and dkChoice below.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        isUser = getIntent().getBooleanExtra("isUser", false);
        // Any type other than 1, including a missing extra, is titled as a head.
        titleBar.setTitleTv(getIntent().getIntExtra("type", 2) == 1 ? "二维码" : "头像");
        ImageLoader.getInstance().load(imageIv, getIntent().getStringExtra("image"), 0);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(changeTv, this);
        ViewClickUtils.setOnClick(saveTv, this);
    }

    @Override
    public void onViewClick(View view, Object o) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.change_tv) {
            if (isUser) {
                new ImagePickDialog(this, getResources().getStringArray(R.array.image_source), 4, 209).show();
            } else {
                new ImageSourceDialog(this, 206).show();
            }
        } else if (view.getId() == R.id.save_tv) {
            // For the user, this post also reaches userChoice with 2, which keeps the screen open;
            // for the stall, 204 has no receiver here, so the screen stays open too.
            RxBus.getDefault().post(isUser ? 209 : 204, 2);
        }
    }

    @RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
    public void userChoice(int index) {
        // Index 2 is save, which leaves the image on screen; album or camera closes it.
        if (index != 2) {
            finish();
        }
    }

    @RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
    public void dkChoice(int index) {
        // Every stall choice is a change, so any index closes.
        finish();
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
