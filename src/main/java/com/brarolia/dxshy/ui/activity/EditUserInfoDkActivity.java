/*
 * Shows the logged-in user's stall profile, lets each text field be edited, and lets the head and
 * QR-code images be replaced or saved to the gallery. DkUserPresenter loads the details, and its
 * reply lands in onDataLoaded, which stores userInfo and fills the views. Picture work runs over
 * RxBus codes: the pick dialog posts 204, the photo helper's result codes match the 205 handlers,
 * a permission result comes on 203, and a successful upload posts 192, which this screen hears
 * itself and answers by reloading. The headSelected flag is set on a tap and decides which image
 * every later step acts on.
 */
package com.brarolia.dxshy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.CodeBean;
import com.brarolia.dxshy.bean.DkUserInfo;
import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.presenter.DkUserPresenter;
import com.brarolia.dxshy.presenter.UploadDkCodePresenter;
import com.brarolia.dxshy.presenter.UploadDkHeadPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.GalleryUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.devio.takephoto.model.TResult;

/**
 * 编辑档口信息
 */
public class EditUserInfoDkActivity extends BaseActivity2 {
    TextView linkText, nameText, qqText, wxText, phoneText, signText, titleText;
    ImageView headImage, codeImage, closeImage, titleMoreImage, backImage;
    LinearLayout titleRightLayout;

    /**
     * Wraps the pick and capture flow; the overrides below feed it the saved bundle, activity
     * results, saved state and permission results.
     */
    PhotoPickHelper photoHelper;
    /**
     * Compressed image from the last pick, the one handed to an upload.
     */
    private File photoFile;

    UploadDkHeadPresenter headUploadPresenter;
    UploadDkCodePresenter codeUploadPresenter;
    /**
     * Null until the first detail reply arrives; every image and text tap returns early while it
     * is null.
     */
    DkUserInfo userInfo;

    /**
     * Each presenter gets one of these tags, and onDataLoaded tells the replies apart by it, so the
     * three tags must stay distinct.
     */
    String headUploadTag = "UploadDkHeadPresenter";
    String codeUploadTag = "UploadDkCodePresenter";

    /**
     * true 表示当前操作头像，false 表示当前操作二维码
     */
    private boolean headSelected = true;

    /**
     * Replaced by a new presenter on each loadUserDetail call, so every reload builds one.
     */
    DkUserPresenter userDetailPresenter;
    String userDetailTag = "DkUserDetailPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_dk;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initListener() {
        // Every view here reports to onViewClick, which tells them apart by view id.
        ViewClickUtils.setOnClick(backImage, this);
        ViewClickUtils.setOnClick(titleMoreImage, this);
        ViewClickUtils.setOnClick(closeImage, this);
        ViewClickUtils.setOnClick(headImage, this);
        ViewClickUtils.setOnClick(nameText, this);
        ViewClickUtils.setOnClick(wxText, this);
        ViewClickUtils.setOnClick(phoneText, this);
        ViewClickUtils.setOnClick(qqText, this);
        ViewClickUtils.setOnClick(signText, this);
        ViewClickUtils.setOnClick(linkText, this);
        ViewClickUtils.setOnClick(codeImage, this);
    }

    @Override
    public void initView(Bundle bundle) {
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        qqText = (TextView) findViewById(R.id.qq_tv);
        wxText = (TextView) findViewById(R.id.wx_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        signText = (TextView) findViewById(R.id.sign_tv);
        linkText = (TextView) findViewById(R.id.link_tv);
        codeImage = (ImageView) findViewById(R.id.code_iv);
        backImage = (ImageView) findViewById(R.id.back_iv);
        closeImage = (ImageView) findViewById(R.id.close_iv);
        titleMoreImage = (ImageView) findViewById(R.id.title_more_iv);
        titleText = (TextView) findViewById(R.id.title_tv);
        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        ViewStyleUtils.setShape(titleRightLayout, 1F, R.color.color_20969696, 25, 0);
        titleText.setText("编辑档口资料");
        // The helper is created and restored from the saved bundle here; 205 matches the code that
        // getPhotoFaile and getPhotoSuc subscribe to.
        photoHelper = new PhotoPickHelper(this);
        photoHelper.onCreate(bundle);
        photoHelper.setResultCode(205);

        // Registration turns on the @RxSubscribe methods below; onDestroy removes it.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Both upload presenters must exist before getPhotoSuc runs, since it calls upload on one
        // of them.
        headUploadPresenter = new UploadDkHeadPresenter(headUploadTag, this);
        codeUploadPresenter = new UploadDkCodePresenter(codeUploadTag, this);

        loadUserDetail();
    }


    /**
     * 加载登录用户的详细信息
     */
    private void loadUserDetail() {
        userDetailPresenter = new DkUserPresenter(userDetailTag, this);
        // The user id comes from the app-wide logged-in user, so AMTApplication.getUserInfo() must
        // be non-null here.
        userDetailPresenter.requestUserInfo(AMTApplication.getUserInfo().getUserId());
    }


    /**
     * 显示用户信息到界面
     */
    private void showUserInfo() {
        // Called only from onDataLoaded, after userInfo has been set from the detail reply.
        linkText.setText(userInfo.getPhoto_link());
        nameText.setText(userInfo.getNickname());
        // An 11-character number is split 3-4-4, so 13812345678 shows as 138 1234 5678; any other
        // length is shown unchanged.
        if (!TextUtils.isEmpty(userInfo.getTel()) && userInfo.getTel().length() == 11) {
            phoneText.setText(userInfo.getTel().substring(0, 3) + " " + userInfo.getTel().substring(3, 7) + " " + userInfo.getTel().substring(7, 11));
        } else {
            phoneText.setText(userInfo.getTel());
        }
        wxText.setText(userInfo.getWx());
        qqText.setText(userInfo.getQq());
        signText.setText(userInfo.getSign());
        ImageLoader.getInstance().loadRound(headImage, userInfo.getHead_img(), 0, 6);
        ImageLoader.getInstance().loadRound(codeImage, userInfo.getPhoto_code(), 0, 6);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // When an image is already set, a tap opens BigImageActivity2 with type 2 for the head and
        // 1 for the code; only an empty image goes straight to the picker. headSelected is set
        // first because the picker's later callbacks read it.
        if (v.getId() == R.id.head_iv) {
            if (userInfo == null) return;
            headSelected = true;
            if (TextUtils.isEmpty(userInfo.getHead_img())) {
                showImagePicker();
            } else {
                Intent intent = new Intent(EditUserInfoDkActivity.this, BigImageActivity2.class);
                intent.putExtra("type", 2);
                intent.putExtra("image", userInfo.getHead_img());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.code_iv) {
            if (userInfo == null) return;
            headSelected = false;
            if (TextUtils.isEmpty(userInfo.getPhoto_code())) {
                showImagePicker();
            } else {
                Intent intent = new Intent(EditUserInfoDkActivity.this, BigImageActivity2.class);
                intent.putExtra("type", 1);
                intent.putExtra("image", userInfo.getPhoto_code());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.name_tv) {
            // Each text tap opens an editor with a type number and the field's current trimmed
            // text: name, wx, phone and qq use EditDkUserInfoItemActivity with types 1, 2, 3 and
            // 4, while sign and link use the long editor with 1 and 2.
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", nameText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.phone_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            // Strips the spaces that showUserInfo added, so 138 1234 5678 goes back to
            // 13812345678.
            intent.putExtra("content", phoneText.getText().toString().trim().replaceAll(" ", ""));
            startActivity(intent);
        } else if (v.getId() == R.id.wx_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", wxText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.qq_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.sign_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemLongActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", signText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.link_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(EditUserInfoDkActivity.this, EditDkUserInfoItemLongActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", linkText.getText().toString().trim());
            startActivity(intent);
        } else if (v.getId() == R.id.close_iv) {
            ActivityStack.getInstance().backTo(MainActivity.class);
        } else if (v.getId() == R.id.back_iv) {
            this.finish();
        } else if (v.getId() == R.id.title_more_iv) {
            MoreMenuDialog moreMenuDialog = new MoreMenuDialog(this);
            moreMenuDialog.show();
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        // Loading is shown when any request starts and hidden when it finishes, whatever its tag.
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }


    @Override
    public void onDataLoaded(String tag, Object data) {
        // On a code upload the new URL goes into both the local userInfo and the app-wide user,
        // then 192 is posted; since refresh listens on 192, this screen reloads its details as
        // well.
        if (TextUtils.equals(codeUploadTag, tag)) {
            CodeBean code = (CodeBean) data;
            userInfo.setPhoto_code(code.getPhoto_code());
            AMTApplication.getUserInfo().setPhoto_code(code.getPhoto_code());
            RxBus.getDefault().post(192, "");
            ImageLoader.getInstance().load(codeImage, code.getPhoto_code(), 0);
        } else if (TextUtils.equals(headUploadTag, tag)) {
            // The head URL goes into the app-wide user through setDk_head_img, followed by the
            // same 192 post.
            HeadBean head = (HeadBean) data;
            userInfo.setHead_img(head.getHead());
            AMTApplication.getUserInfo().setDk_head_img(head.getHead());
            RxBus.getDefault().post(192, "");
            ImageLoader.getInstance().load(headImage, head.getHead(), 0);
        } else if (TextUtils.equals(userDetailTag, tag)) {
            //设置登录用户信息
            userInfo = (DkUserInfo) data;
            showUserInfo();
        }
    }

    /**
     * Shares code 205 with getPhotoSuc; the two differ only in parameter type, a String message
     * here and a TResult there.
     */
    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String err) {
        ToastUtils.show(err);
    }

    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // The compressed copy's path is used for both the preview and the upload; headSelected,
        // set by the last image tap, picks head or code.
        photoFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().load(headSelected ? headImage : codeImage, photoFile, 0);
        if (headSelected) {
            headUploadPresenter.upload(photoFile);
        } else {
            codeUploadPresenter.upload(photoFile);
        }
    }


    /**
     * 刷新登录用户详情
     */
    @RxSubscribe(code = 192, observeOnThread = EventThread.MAIN)
    public void refresh(String str) {
        // Runs on every 192 post, including the ones onDataLoaded makes after an upload.
        loadUserDetail();
    }

    /**
     * 显示选择图片的弹窗
     */
    private void showImagePicker() {
        // Options come from the image_more array; 204 matches the code that more subscribes to.
        String[] images = getResources().getStringArray(R.array.image_more);
        ImagePickDialog dialog = new ImagePickDialog(this, images, 4, 204);
        dialog.show();
    }


    @RxSubscribe(code = 204, observeOnThread = EventThread.MAIN)
    public void more(final int index) {
        // A fresh cache/temp/<millis>.png target is built, with its folder created if absent, for
        // every index, though only capture writes to it.
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        // Index 0 picks one image with crop, 1 captures with crop into the temp file, and 2 saves
        // the current head or code image.
        if (index == 0) {
            photoHelper.pickWithCrop(1);
        } else if (index == 1) {
            photoHelper.captureWithCrop(imageUri);
        } else if (index == 2) {
            //判断是否是 Android 10及以上系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (headSelected) saveImageFromUrl(userInfo.getHead_img());
                else saveImageFromUrl(userInfo.getPhoto_code());
            } else {
                // Below Android 10 the save waits for the permission result, which
                // write_neicun_permission receives on code 203.
                PermissionUtils.request(this, 203, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        // "1" means granted, and the image chosen by headSelected is saved; any other result shows
        // a dialog, under code 287, offering to open settings.
        if ("1".equals(result)) {

            if (headSelected) saveImageFromUrl(userInfo.getHead_img());
            else saveImageFromUrl(userInfo.getPhoto_code());

        } else {
            showConfirmDialog(287, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
    public void takeResult(int index) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        // Here index 0 captures and 1 picks, the reverse of more; only the head is cropped, and
        // the code image is taken as is.
        if (index == 0) {
            if (headSelected)
                photoHelper.captureWithCrop(imageUri);
            else
                photoHelper.capture(imageUri);
        } else if (index == 1) {
            if (headSelected)
                photoHelper.pickWithCrop(1);
            else
                photoHelper.pick(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees each result before the base class does; the same order holds for saved
        // state and permission results below.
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
        // Unregistering before the base teardown stops RxBus from calling this screen's handlers.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void saveImageFromUrl(final String url) {
        // This loading is hidden on every path: the download error branch, the consumer's success
        // and the error consumer.
        showLoading(R.string.loading_hint, false);
        // The download runs on the io scheduler and the saving on a new thread, so neither blocks
        // the main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    // downloadOnly with SIZE_ORIGINAL for both sides asks Glide for the
                    // original size. get() blocks, which is why this runs on the io scheduler.
                    File file = Glide.with(EditUserInfoDkActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(file);
                    // Completing lets the consumer's thread end once it has saved the file.
                    emitter.onComplete();
                } catch (Exception e) {
                    // On a download error no file is emitted, only completion, so the consumer
                    // never runs and this toast is the only report.
                    ToastUtils.show("保存失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The name is the current millisecond count plus .png, so successive saves
                        // get distinct names.
                        String imgName = System.currentTimeMillis() + ".png";
                        // From Android 10 on, where no storage permission is asked for, the copy
                        // goes into the gallery's Pictures/dbshy.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            GalleryUtils.save(EditUserInfoDkActivity.this, file, "dbshy", imgName);
                        } else {
                            // Below it, the copy goes to a dbshy folder at the root of external
                            // storage, under a timestamped png name.
                            File storageDir = Environment.getExternalStorageDirectory();
                            File imgDir = new File(storageDir, "dbshy");//指定文件名及路径
                            if (!imgDir.exists()) {
                                imgDir.mkdirs();
                            }
                            File targetFile = new File(imgDir, imgName);
                            copyFile(file, targetFile);
                            // The broadcast asks the media scanner to index the new file so it
                            // appears in the gallery.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                        }
                        hideLoading();
                        ToastUtils.showWithIcon("保存成功", R.mipmap.login_success_icon, 34);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors thrown in the save step, such as copyFile's rethrow, end here and
                        // only hide the loading.
                        hideLoading();
                    }
                });
    }


    /**
     * Copies the file in 1 KB blocks. Errors are logged and rethrown, so no success is reported.
     */
    public void copyFile(File oldfile, File newfile) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0; //读取的字节数
            inStream = new FileInputStream(oldfile);
            fs = new FileOutputStream(newfile);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of file, which ends the loop; each pass writes exactly the
            // bytes just read.
            while ((byteread = inStream.read(buffer)) > 0) {
                //将读取到的内容写入到输出流当中
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            e.printStackTrace(); //打印出错信息
            throw e;
        } finally {
            // A failure while closing is only printed, not rethrown, so it cannot mask the copy's
            // outcome.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
