/*
 * Shows one image, taken from the "image" extra, full screen and lets the user save it. On Android
 * 10 and later the download starts right away. Older versions first ask for write-storage
 * permission with code 198, and the result arrives through RxBus in write_neicun_permission, which
 * either downloads or offers the settings dialog. downloadImage gets the original-size file
 * through Glide on an IO thread, then saves it on a new thread. It goes either through
 * GalleryUtils or into a folder on external storage, followed by a media-scan broadcast. The RxBus
 * registration made in initView is undone in onDestroy.
 */
package com.brarolia.dxshy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.GalleryUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.StatusBarUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BigImageActivity extends BaseActivity2 {

    ImageView backIv, closeIv, moreIv,imagePagerIv;
    TextView titleTv, downloadTv;
    LinearLayout titleRightLl;
    /**
     * Read once in initView and used both to display the image and to download it.
     */
    String imageUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object info) {
        int i = view.getId();
        // The close button returns all the way to MainActivity through ActivityStack, whereas the
        // back button only finishes this screen.
        if (i == R.id.close_iv) {
            ActivityStack.getInstance().backTo(MainActivity.class);
        } else if (i == R.id.back_iv) {
            finish();
        } else if (i == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();
        }else if (i == R.id.download_tv) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                downloadImage(0,imageUrl);
            } else {
                // Code 198 is the code write_neicun_permission listens on, so the grant or denial
                // comes back there rather than through a result callback here.
                PermissionUtils.request(this,198,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestError(String tag, String msgCode, String msg) {

    }

    @Override
    public void onDataLoaded(String tag, Object result) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv,this);
        ViewClickUtils.setOnClick(closeIv,this);
        ViewClickUtils.setOnClick(moreIv,this);
        ViewClickUtils.setOnClick(downloadTv,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("image");
        // Needed for write_neicun_permission to receive the permission result.
        RxBus.getDefault().register(this);
        supportPostponeEnterTransition();
        StatusBarUtils.setTransparent(this);
        imagePagerIv = findViewById(R.id.activity_touch_imageview_pager);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLl = findViewById(R.id.title_right_ll);
        downloadTv = findViewById(R.id.download_tv);
        ViewStyleUtils.setShape(downloadTv,0f,0,4,R.color.color_00c785);
        ViewStyleUtils.setShape(titleRightLl,1f,R.color.color_ffffff,25,0);
        titleTv.setText("微商相册二维码");
        ImageLoader.getInstance().load(imagePagerIv,imageUrl,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }



    private void downloadImage(int requestCode, String url) {
        showLoading(R.string.loading_hint,false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Calling get() blocks until Glide has the full, unscaled file, which is why
                    // this runs on the IO scheduler rather than the main thread.
                    File result = Glide.with(BigImageActivity.this)
                            .load(imageUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(result);
                    // Completing lets the consumer's thread end once it has saved the file.
                    emitter.onComplete();
                } catch (Exception e) {
                    // Failure hides the loading state here and completes without onNext, so the
                    // save consumer never runs and no success toast appears.
                    ToastUtils.show("下载失败,请稍后再试");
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
                        // Each name is the millisecond clock plus ".png". For example, a clock
                        // value of 123 gives "123.png".
                        String fileName = System.currentTimeMillis() + ".png";//以当前时间作为文件名，这样就不会出现文件覆盖的现象。
                        // From Android 10 on, where no storage permission is asked for, the copy
                        // goes into the gallery's Pictures/dbshy.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            GalleryUtils.save(BigImageActivity.this, file, "dbshy", fileName);
                        } else {
                            // Below it, saved files go into a "dbshy" folder under the external
                            // storage root. The folder is created on first use.
                            File storageDir = Environment.getExternalStorageDirectory();
                            File saveDir = new File(storageDir, "dbshy");
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                            File destFile = new File(saveDir, fileName);
                            // If the copy throws, the next lines are skipped and the error
                            // consumer below runs instead.
                            copyFile(file, destFile);
                            //通知图库更新
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        }
                        // Reached only after the save finished without throwing.
                        hideLoading();
                        ToastUtils.showWithIcon("下载成功", R.mipmap.login_success_icon, 34);
                    }
                }, new Consumer<Throwable>() {
                    // Any exception thrown while saving lands here. It only clears the loading
                    // state and shows no message.
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                    }
                });

    }

    /**
     * Copies src to tar in 1024-byte chunks until read returns no more data. A failed copy is
     * printed and rethrown, so the caller reports no success.
     */
    public void copyFile(File src, File tar) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(tar);
            byte[] buffer = new byte[1024];
            int len;
            // The loop stops at end of stream, when read returns -1, and writes only the len bytes
            // actually read from each chunk.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Permission result for request 198. "1" means granted and starts the download. Any other
     * value offers a go-to-settings dialog with request code 287 and no icon.
     */
    @RxSubscribe(code = 198,observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result){
        if("1".equals(result)){
            downloadImage(0,imageUrl);
        }else{
            showConfirmDialog(287,"存储权限被拒绝,是否去设置",getString(R.string.dialog_cancel),getString(R.string.admin_setting),"2",true,View.GONE);
        }
    }
}
