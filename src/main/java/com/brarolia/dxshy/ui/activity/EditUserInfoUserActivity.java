/*
 * Shows the signed-in user's profile, sends each field to an editor screen, and handles the head
 * image: picking or shooting a new one, uploading it, or saving the current one to the device. Two
 * presenters report back by tag to onDataLoaded, which either stores the loaded UserInfo and fills
 * the views or applies an uploaded head URL. RxBus codes join the steps: 209 carries the pick
 * dialog's choice, 59 the photo helper's result, 208 the storage permission answer, and 61 a
 * reload request that this screen and both item editors post. initView creates the photo helper
 * and registers on the bus before the lifecycle callbacks forward to the helper, and onDestroy
 * unregisters.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.HeadBean;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.presenter.UploadHeadPresenter;
import com.brarolia.dxshy.presenter.UserDetailPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.brarolia.dxshy.utils.GalleryUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;
import com.brarolia.dxshy.ui.widget.PublicTitle;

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
 * 编辑个人资料
 */
public class EditUserInfoUserActivity extends BaseActivity2 {
    /**
     * Bound in initView; the click handlers and showUserInfo read these views afterwards.
     */
    ImageView headIv;
    TextView nameTv;
    TextView wxTv;
    TextView phoneTv;
    TextView qqTv;
    TextView signTv;
    PublicTitle titleBar;

    /**
     * Receives the lifecycle, result and permission callbacks forwarded below, and reports picked
     * images under bus code 59.
     */
    PhotoPickHelper photoHelper;
    /**
     * Compressed copy of the image just picked or shot, which is shown at once and then uploaded
     * as the new head.
     */
    private File tempFile;
    UploadHeadPresenter uploadPresenter;
    /**
     * Null until the detail request returns, and every field click returns early while it is null.
     */
    UserInfo userInfo;
    /**
     * The two tags let onDataLoaded tell the upload reply from the detail reply, compared with
     * TextUtils.equals.
     */
    String uploadTag = "UploadHeadPresenter";
    String detailTag = "UserDetailPresenter";
    UserDetailPresenter detailPresenter;

    /**
     * 保存头像
     */
    private void saveHeadImage(String urlStr) {
        // Fetches the current head image through Glide on an io thread. It then copies the file
        // into a dbshy folder, named with the millisecond time plus .png: on external storage
        // below Android 10, in the gallery's Pictures from Android 10 on.
        showLoading(R.string.loading_hint,  false);
        // Glide's downloadOnly(...).get() blocks until the file is ready, so the download must
        // stay off the main thread; subscribeOn(Schedulers.io()) provides that.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    File file = Glide.with(EditUserInfoUserActivity.this).load(urlStr).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(file);
                    // Completing lets the consumer's thread end once it has saved the file.
                    emitter.onComplete();
                } catch (Exception e) {
                    // A failed download shows a message and clears the loading overlay here, then
                    // completes instead of signalling an error, so the error consumer below is not
                    // reached on this path.
                    ToastUtils.show("\u4fdd\u5b58\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    hideLoading();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File downloaded) throws Exception {
                // The name is the current clock in milliseconds; a clock of 1234 ms gives
                // 1234.png.
                String fileName = System.currentTimeMillis() + ".png";
                // From Android 10 (Q) on, saving goes through GalleryUtils, so the direct folder
                // write and the write permission below are not used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    GalleryUtils.save(EditUserInfoUserActivity.this, downloaded, "dbshy", fileName);
                } else {
                    File file = Environment.getExternalStorageDirectory();
                    File newFile = new File(file, "dbshy");
                    //判断文件是否存在
                    if (!newFile.exists()) {
                        //不存在就创建文件
                        newFile.mkdirs();
                    }
                    //new出一个文件对象
                    file = new File(newFile, fileName);
                    copyFile(downloaded, file);
                    // The media scanner broadcast makes the copied file visible to gallery apps.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    scannerIntent.setData(uri);
                    EditUserInfoUserActivity.this.sendBroadcast(scannerIntent);
                }
                hideLoading();
                ToastUtils.showWithIcon("\u4fdd\u5b58\u6210\u529f", R.mipmap.login_success_icon, 34);
            }
        }, new Consumer<Throwable>() {
            // Exceptions thrown while saving, such as an IOException rethrown by copyFile, end
            // here and only clear the overlay, so no success message is shown.
            @Override
            public void accept(Throwable throwable) {
                hideLoading();

            }
        });
    }

    /**
     * A new presenter is built on every call, and the reply reaches onDataLoaded under detailTag.
     * The id comes from the user cached in AMTApplication.
     */
    private void loadUserInfo() {
        detailPresenter = new UserDetailPresenter(detailTag, this);
        detailPresenter.getUserDetail(false, AMTApplication.getUserInfo().getUserId());
    }

    private void showUserInfo() {
        nameTv.setText(userInfo.getNickName());
        // An 11-digit number is grouped 3-4-4, so 12345678901 shows as "123 4567 8901"; any other
        // length, or an empty value, is shown unchanged.
        if (!TextUtils.isEmpty(userInfo.getTel()) && userInfo.getTel().length() == 11) {
            phoneTv.setText(userInfo.getTel().substring(0, 3) + " " + userInfo.getTel().substring(3, 7) + " " + userInfo.getTel().substring(7, 11));
        } else {
            phoneTv.setText(userInfo.getTel());
        }
        wxTv.setText(userInfo.getWx());
        qqTv.setText(userInfo.getQq());
        signTv.setText(userInfo.getSign());
        ImageLoader.getInstance().loadRound(headIv, userInfo.getHeadImg(), 0, 6);

    }

    private void showPickDialog() {
        String[] items = this.getResources().getStringArray(R.array.image_more);
        // 209 is the bus code under which `more` receives the index of the chosen item.
        ImagePickDialog dialog = new ImagePickDialog(this, items, 4, 209);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_user;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object data) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.head_iv) {
            // With no head image yet, the pick dialog opens directly; otherwise the current image
            // opens full screen.
            if (userInfo == null) return;
            if (TextUtils.isEmpty(userInfo.getHeadImg())) {
                showPickDialog();
            } else {
                Intent intent = new Intent(this, BigImageActivity2.class);
                intent.putExtra("type", 2);
                intent.putExtra("isUser", true);
                intent.putExtra("image", userInfo.getHeadImg());
                startActivity(intent);
            }
        } else if (view.getId() == R.id.name_tv) {
            if (userInfo == null) return;
            // The "type" numbers match inputType in EditUserUserInfoItemActivity: 1 nickname, 2
            // wx, 3 phone, 4 qq.
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", nameTv.getText().toString().trim());
            startActivity(intent);
        } else if (view.getId() == R.id.phone_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            // Removing the spaces undoes the 3-4-4 grouping from showUserInfo, so the editor gets
            // the bare 11 digits.
            intent.putExtra("content", phoneTv.getText().toString().trim().replaceAll(" ", ""));
            startActivity(intent);
        } else if (view.getId() == R.id.wx_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", wxTv.getText().toString().trim());
            startActivity(intent);
        } else if (view.getId() == R.id.qq_tv) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqTv.getText().toString().trim());
            startActivity(intent);
        } else if (view.getId() == R.id.sign_tv) {
            if (userInfo == null) return;
            // The signature uses the long editor, which does not read the "type" extra.
            Intent intent = new Intent(this, EditUserUserInfoItemLongActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", signTv.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint,  true);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        // The new head URL goes into both the local and the app-wide user before code 61 is
        // posted; refresh also receives that post, so this screen reloads its details too.
        if (TextUtils.equals(uploadTag, tag)) {
            HeadBean headBean = (HeadBean) o;
            userInfo.setHeadImg(headBean.getHead());
            AMTApplication.getUserInfo().setHeadImg(headBean.getHead());
            RxBus.getDefault().post(61, "");
            ImageLoader.getInstance().load(headIv, headBean.getHead(), 0);
        } else if (TextUtils.equals(detailTag, tag)) {
            // The presenter's reply replaces the whole user object before the views are filled.
            userInfo = (UserInfo) o;
            showUserInfo();
        }
    }

    @Override
    public void initData() {
        // The upload presenter exists before any pick result can arrive under code 59.
        uploadPresenter = new UploadHeadPresenter(uploadTag, this);
        loadUserInfo();
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(headIv, this);
        ViewClickUtils.setOnClick(nameTv, this);
        ViewClickUtils.setOnClick(wxTv, this);
        ViewClickUtils.setOnClick(phoneTv, this);
        ViewClickUtils.setOnClick(qqTv, this);
        ViewClickUtils.setOnClick(signTv, this);
    }

    /**
     * Shares code 59 with getPhotoSuc; the two differ only in their parameter type.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // The compressed path is what gets shown and uploaded; the new URL comes back through
        // onDataLoaded under uploadTag.
        tempFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadRound(headIv, tempFile, 0, 6);
        uploadPresenter.uploadHead(tempFile);
    }

    @RxSubscribe(code = 208, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        // "1" means the storage permission was granted; any other result offers a dialog that
        // leads to the settings.
        if ("1".equals(result)) {
            //保存图片
            saveHeadImage(userInfo.getHeadImg());
        } else {
            showConfirmDialog(287, "\u5b58\u50a8\u6743\u9650\u88ab\u62d2\u7edd,\u662f\u5426\u53bb\u8bbe\u7f6e", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
    public void more(int which) {
        String fileName = System.currentTimeMillis() + ".png";
        // The file sits in a temp folder under the external cache and is used only as the camera
        // target; picking from the album ignores it.
        File file = new File(getExternalCacheDir(), "/temp/" + fileName);
        // The parent folder must exist before the camera writes there.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        photoHelper.setMaxSize(200);//裁剪图片的长和宽
        photoHelper.applyConfig();
        if (which == 0) {//从相册选择
            photoHelper.pickWithCrop(1);
        } else if (which == 1) {//拍照
            photoHelper.captureWithCrop(uri);
        } else if (which == 2) {//保存图片
            // Below Android 10, saving needs WRITE_EXTERNAL_STORAGE, so the request is made first
            // and the save continues in write_neicun_permission under code 208.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //保存图片
                saveHeadImage(userInfo.getHeadImg());
            } else {
                PermissionUtils.request(this, 208, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Code 61 is posted after a head upload here and after a save in either item editor.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String msg) {
        loadUserInfo();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        qqTv = findViewById(R.id.qq_tv);
        wxTv = findViewById(R.id.wx_tv);
        phoneTv = findViewById(R.id.phone_tv);
        signTv = findViewById(R.id.sign_tv);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setPadding(0, 0, 0, 0);
        titleBar.setTitleTv("\u4e2a\u4eba\u8d44\u6599");
        photoHelper = new PhotoPickHelper(this);
        // Passing savedInstanceState lets the helper restore what it stored in
        // onSaveInstanceState.
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setResultCode(59);
        // Registering subscribes the @RxSubscribe methods above; onDestroy undoes this.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and crop results go to the helper first, which turns them into a code 59 post.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of file. A failed copy is printed
     * and rethrown, so the caller reports no success.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Close failures are only printed, so they cannot hide a copy error that is already
            // being rethrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
