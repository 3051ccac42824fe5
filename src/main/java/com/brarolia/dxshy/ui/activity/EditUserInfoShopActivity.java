/*
 * Shows the merchant fields of the app-wide logged-in user and lets each be edited or the head
 * image replaced. Text taps open EditUserInfoItemActivity with a type number and the current text,
 * while a head tap opens ImageSourceDialog, whose choice comes back to takeResult on RxBus code
 * 60. The photo helper's result handlers on 59 preview the image and send it to
 * UploadHeadPresenter. The upload reply in onDataLoaded stores the new head in the app-wide user
 * and posts 160, which refresh hears before redrawing from that user.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.presenter.UploadHeadPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ImageSourceDialog;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;
import com.brarolia.dxshy.ui.widget.PublicTitle;

import java.io.File;

import org.devio.takephoto.model.TResult;

/**
 * 商家的用户——编辑资料
 */
public class EditUserInfoShopActivity extends BaseActivity2 {
    PublicTitle titleView;
    ImageView headImage;
    TextView wxText, qqText, nameText, phoneText, signText;

    PhotoPickHelper photoHelper;
    private File photoFile;

    /**
     * Taken from AMTApplication in initView and re-read on every refresh; onDataLoaded saves it
     * back.
     */
    private UserInfo userInfo;

    UploadHeadPresenter headPresenter;

    String headUploadTag = "UploadHeadPresenter";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_shop;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initListener() {
        // Uses views found in initView, so it must run after initView or titleView is still null.
        ViewClickUtils.setOnClick(titleView.getLeftIv(), this);
        ViewClickUtils.setOnClick(headImage, this);
        ViewClickUtils.setOnClick(changeHeadHint, this);
        ViewClickUtils.setOnClick(nameText, this);
        ViewClickUtils.setOnClick(phoneText, this);
        ViewClickUtils.setOnClick(wxText, this);
        ViewClickUtils.setOnClick(qqText, this);
        ViewClickUtils.setOnClick(signText, this);
    }

    /**
     * Tapping this hint does the same as tapping the head image: both open the image source
     * dialog.
     */
    TextView changeHeadHint;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        qqText = (TextView) findViewById(R.id.qq_tv);
        wxText = (TextView) findViewById(R.id.wx_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        signText = (TextView) findViewById(R.id.sign_tv);
        changeHeadHint = (TextView) findViewById(R.id.change_head_hint);
        titleView.setTitleTv("商家资料");
        titleView.setPadding(0, 0, 0, 0);
        photoHelper = new PhotoPickHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // 59 matches the code that getPhotoFaile and getPhotoSuc subscribe to.
        photoHelper.setResultCode(59);

        userInfo = AMTApplication.getUserInfo();
        RxBus.getDefault().register(this);

        // Fields are filled at once from the app-wide user; no detail request is made.
        showUserInfo();
    }

    @Override
    public void initData() {
        headPresenter = new UploadHeadPresenter(headUploadTag, this);

    }

    /**
     * 显示用户信息到界面
     */
    private void showUserInfo() {
        nameText.setText(userInfo.getMerchant_nickname());
        // The phone is shown as stored, with no grouping of digits.
        phoneText.setText(userInfo.getMerchant_tel());
        wxText.setText(userInfo.getMerchant_wx());
        qqText.setText(userInfo.getMerchant_qq());
        signText.setText(userInfo.getMerchant_sign());
        ImageLoader.getInstance().load(headImage, userInfo.getMerchant_head_img(), 0);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.head_iv || v.getId() == R.id.change_head_hint) {
            //上传头像
            ImageSourceDialog dialog = new ImageSourceDialog(this, 60);
            dialog.show();
        } else if (v.getId() == R.id.public_title_left) {
            //返回
            this.finish();

        } else if (v.getId() == R.id.name_tv) {
            // Types run 1 to 5 for name, phone, wx, qq and sign, and each tap sends that field's
            // trimmed text.
            Intent intent = new Intent(EditUserInfoShopActivity.this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", nameText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.phone_tv) {
            Intent intent = new Intent(EditUserInfoShopActivity.this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", phoneText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.wx_tv) {
            Intent intent = new Intent(EditUserInfoShopActivity.this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("content", wxText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.qq_tv) {
            Intent intent = new Intent(EditUserInfoShopActivity.this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.sign_tv) {
            Intent intent = new Intent(EditUserInfoShopActivity.this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("content", signText.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        // The loading state follows each request from start to finish.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(headUploadTag, tag)) {
            HeadBean head = (HeadBean) data;
            // The whole object is stored app-wide before the 160 post, so refresh reads the
            // updated head back.
            userInfo.setMerchant_head_img(head.getHead());
            AMTApplication.setUserInfo(userInfo);
            RxBus.getDefault().post(160, "");
            ImageLoader.getInstance().load(headImage, userInfo.getMerchant_head_img(), 0);
        }
    }

    /**
     * Shares code 59 with getPhotoSuc; the two differ in parameter type, String here and TResult
     * there.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String err) {
        ToastUtils.show(err);
    }

    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult r) {
        // The compressed copy is previewed at once, but the stored head only changes when the
        // upload reply arrives.
        photoFile = new File(r.getImage().getCompressPath());
        ImageLoader.getInstance().load(headImage, photoFile, 0);
        headPresenter.upload(photoFile);
    }


    /**
     * 刷新登录用户详情
     */
    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refresh(String str) {
        // Re-reads the app-wide user, which onDataLoaded saved, and redraws every field.
        userInfo = AMTApplication.getUserInfo();
        showUserInfo();
    }


    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int index) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        // Index 0 captures into a fresh cache/temp/<millis>.png and 1 picks one image, both with
        // crop; any other index does nothing after the config is applied.
        if (index == 0) {
            photoHelper.captureWithCrop(imageUri);
        } else if (index == 1) {
            photoHelper.pickWithCrop(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets each result, saved state and permission result before the base class.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Ends the RxBus registration made in initView.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
