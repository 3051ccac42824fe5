/*
 * Shows one prize-goods image, received as a TImage intent extra, and lets the user replace it,
 * crop it or save it to the gallery. A replacement comes from PhotoPickHelper on RxBus code 201. A
 * crop comes back through onActivityResult with request 69. Both post the new path on RxBus code
 * 277 and close the screen. A path starting with "http" is first downloaded by Glide on an io
 * thread and then saved or cropped on a new thread. The isCut flag, set on each button tap,
 * decides whether a granted storage permission (RxBus code 198) leads to a crop or a save, and
 * whether activity results are read as a crop.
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
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ImagePickDialog;
import com.brarolia.dxshy.utils.GalleryUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.StatusBarUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;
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
import java.net.URI;
import java.net.URISyntaxException;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

public class ChangePrizeGoodImageActivity extends BaseActivity2 {

    ImageView closeIv;
    TextView changeTv;
    TextView cutTv;
    TextView downloadTv;
    /**
     * The image passed in by the intent. It is set to null once a picked or cropped file replaces
     * it, and from then on imageFile is the source for crop and save.
     */
    TImage image;
    PhotoPickHelper photoPickHelper;
    ImageView imageView;
    /**
     * The file picked or cropped in this screen. It is null until the first pick or crop.
     */
    private File imageFile;
    private Uri sourceUri;
    private Uri cropUri;
    /**
     * True after the cut button, and false after the download button or a picker choice. It is
     * read again later, when the permission answer or an activity result arrives.
     */
    boolean isCut = false;

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_prize_good_image;
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View v, Object data) {
        // Each view is matched by its id. Clicks on ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.close_iv) {
            finish();

        } else if (i == R.id.change_tv) {
            showImageMoreDialog();

        } else if (i == R.id.download_tv) {
            // imageFile is checked first, so the intent image's paths are read only when nothing
            // new has been picked. If neither source has a path, a toast asks the user to choose
            // an image.
            if (imageFile == null && TextUtils.isEmpty(image.getCompressPath()) && TextUtils.isEmpty(image.getOriginalPath())) {
                ToastUtils.show("请选择图片");
                return;
            }
            isCut = false;
            // From Android 10 on, the save or crop starts at once. Below that, it waits for the
            // write-storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (isCut) {
                    cropImage();
                } else {
                    saveImage();
                }
            } else {
                // The request code 198 is the same as the RxBus code write_neicun_permission
                // listens on. That method finishes the action using the isCut value set just
                // above.
                PermissionUtils.request(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (i == R.id.cut_tv) {
            if (imageFile == null && TextUtils.isEmpty(image.getCompressPath()) && TextUtils.isEmpty(image.getOriginalPath())) {
                ToastUtils.show("请选择图片");
                return;
            }
            // Setting isCut to true makes both the permission callback and onActivityResult take
            // the crop path.
            isCut = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (isCut) {
                    cropImage();
                } else {
                    saveImage();
                }
            } else {
                PermissionUtils.request(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }


    }

    /**
     * The picker result arrives here on code 201, the result code given to photoPickHelper in
     * initView. Only the compressed path is used, for the preview and for the 277 post. The screen
     * then closes.
     */
    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        image = null;
        imageFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().load(imageView, imageFile, 0);


        RxBus.getDefault().post(277, result.getImage().getCompressPath());
        finish();
    }


    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(changeTv, this);
        ViewClickUtils.setOnClick(cutTv, this);
        ViewClickUtils.setOnClick(downloadTv, this);
    }


    /**
     * The options come from the image_more2 array. The 200 passed to the dialog is the same as the
     * RxBus code that more() subscribes to.
     */
    private void showImageMoreDialog() {
        String[] strings = getResources().getStringArray(R.array.image_more2);
        new ImagePickDialog(this, strings, 4, 200).show();
    }

    /**
     * Index 0 picks one image from the gallery. Index 1 captures a photo into a new <external
     * cache>/temp/<millis>.png. Any other index does nothing. isCut is reset so that
     * onActivityResult hands the result to photoPickHelper.
     */
    @RxSubscribe(code = 200, observeOnThread = EventThread.MAIN)
    public void more(int index) {
        isCut = false;
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        // The temp folder is created on first use, so the camera has a place to write.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri imageUri = Uri.fromFile(file);
        // The 200 size limit and applyConfig are set again before every pick or capture.
        photoPickHelper.setMaxSize(200);
        photoPickHelper.applyConfig();
        if (index == 0) {
            photoPickHelper.pick(1);
        } else if (index == 1) {
            photoPickHelper.capture(imageUri);
        }
    }

    /**
     * Glide's downloadOnly blocks on get() at the original size on an io thread. The cached file
     * is then saved by saveFileInBackground on a new thread. If the download fails, the catch
     * shows the failure toast, hides the loading and completes without emitting anything. An
     * IOException while saving reaches the error consumer, which only hides the loading.
     */
    private void saveRemoteImage(String url) {
        showLoading(R.string.loading_hint, false);

        Observable.create(new ObservableOnSubscribe<File>() {

            @Override

            public void subscribe(ObservableEmitter<File> emitter) throws Exception {

                try {

                    emitter.onNext(Glide.with(ChangePrizeGoodImageActivity.this).load(url)

                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                    // Completing lets the consumer's thread end once it has used the file.
                    emitter.onComplete();

                } catch (Exception e) {

                    ToastUtils.show("保存失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();

                    emitter.onComplete();

                }

            }

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {

            @Override

            public void accept(File file) throws Exception {

                // IOException is not caught here, so it goes to the error consumer below.
                saveFileInBackground(file);

            }

        }, new Consumer<Throwable>() {

            @Override

            public void accept(Throwable throwable) throws Exception {
                hideLoading();

            }

        });

    }

    /**
     * This downloads the same way as saveRemoteImage. The downloaded cache file then becomes
     * sourceUri for the crop instead of being saved. The loading is hidden before the crop screen
     * opens.
     */
    private void cropRemoteImage(final String url) {
        showLoading(R.string.loading_hint, false);

        Observable.create(new ObservableOnSubscribe<File>() {

            @Override

            public void subscribe(ObservableEmitter<File> emitter) throws Exception {

                try {

                    emitter.onNext(Glide.with(ChangePrizeGoodImageActivity.this).load(url)

                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                    // Completing lets the consumer's thread end once it has used the file.
                    emitter.onComplete();

                } catch (Exception e) {

                    ToastUtils.show("保存失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();

                    emitter.onComplete();

                }

            }

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {

            @Override

            public void accept(File file) throws Exception {
                hideLoading();
                sourceUri = Uri.fromFile(file);
                // The output goes to a fresh <external cache>/<millis>/crop.jpg directory per
                // crop. The result returns to onActivityResult with request code 69.
                String tempPath = getExternalCacheDir() + "/" + System.currentTimeMillis();
                File tempFile = new File(tempPath);
                if (!tempFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    tempFile.mkdir();
                }
                cropUri = Uri.fromFile(new File(tempPath, "crop.jpg"));
                TUtils.crop(TContextWrap.of(ChangePrizeGoodImageActivity.this), sourceUri, cropUri, createCropOptions());
            }

        }, new Consumer<Throwable>() {

            @Override

            public void accept(Throwable throwable) throws Exception {
                hideLoading();

            }

        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        //获取拍照组件
        photoPickHelper = new PhotoPickHelper(this);
        // The helper gets the saved state, so a pick or capture in progress survives the activity
        // being recreated.
        photoPickHelper.onCreate(savedInstanceState);
        // Picker and camera results are posted on RxBus code 201, where getPhotoSuc subscribes.
        photoPickHelper.setResultCode(201);
        closeIv = findViewById(R.id.close_iv);
        changeTv = findViewById(R.id.change_tv);
        cutTv = findViewById(R.id.cut_tv);
        downloadTv = findViewById(R.id.download_tv);
        // The extra must be present, because its paths are read a few lines below without a null
        // check.
        image = (TImage) getIntent().getSerializableExtra("image");
        // Registering here, before any picker or permission result can arrive, lets the
        // @RxSubscribe methods receive them.
        RxBus.getDefault().register(this);
        supportPostponeEnterTransition();
        StatusBarUtils.setTransparent(this);
        imageView = findViewById(R.id.activity_touch_imageview);
        // The preview uses the placeholder when both paths are empty. Otherwise the compressed
        // path is preferred, with the original path as the fallback.
        if (TextUtils.isEmpty(image.getCompressPath()) && TextUtils.isEmpty(image.getOriginalPath())) {
            ImageLoader.getInstance().load(imageView, R.mipmap.add_prize_good_placeholder, 0);
        } else {
            if (TextUtils.isEmpty(image.getCompressPath())) {
                ImageLoader.getInstance().load(imageView, image.getOriginalPath(), 0);
            } else {
                ImageLoader.getInstance().load(imageView, image.getCompressPath(), 0);
            }

        }
        ViewStyleUtils.setShape(changeTv, 0, 0, 8, R.color.color_4c4c4c);
        ViewStyleUtils.setShape(cutTv, 0, 0, 8, R.color.color_4c4c4c);
        ViewStyleUtils.setShape(downloadTv, 0, 0, 8, R.color.color_4c4c4c);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // While cropping, only a successful request 69 with data is handled. Everything else
        // (a cancelled crop too) goes to super alone.
        if (isCut) {
            if (requestCode == 69) {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // The crop output URI is read from the extra
                        // "org.devio.takephoto.OutputUri" and turned into a File through
                        // java.net.URI. A URISyntaxException is only printed.
                        imageFile = new File(new URI(data.getParcelableExtra("org.devio.takephoto.OutputUri").toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Clearing image makes any later crop or save use the cropped imageFile.
                    image = null;
                    ImageLoader.getInstance().load(imageView, imageFile, 0);
                    RxBus.getDefault().post(277, imageFile.getPath());
                    finish();
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Outside a crop, the helper reads gallery and camera results and reports them on code
            // 201.
            photoPickHelper.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering ends the RxBus deliveries to this screen once it is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets the permission results first, for the requests it makes itself.
        photoPickHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper's state is saved with the activity's state so that initView can hand it back.
        photoPickHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @RxSubscribe(code = 198, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        // The value "1" means the permission was granted. Any other value shows confirm dialog
        // 287, which offers to open the settings.
        if ("1".equals(result)) {
            if (isCut) {
                cropImage();
            } else {
                saveImage();
            }
        } else {
            showConfirmDialog(287, "存储权限被拒绝,是否去设置",
                    getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2",
                    true, View.GONE);
        }
    }

    /**
     * 保存文件
     */
    private void saveFile(File imageFile) {
        // The name is the current epoch millis plus ".png" in a dbshy folder: under external
        // storage below Android 10, in the gallery's Pictures from Android 10 on, where no
        // storage permission is asked for.
        String fileName = System.currentTimeMillis() + ".png";
        // This runs on the calling thread, which is the main thread from a click or from the
        // permission callback. A thrown IOException shows the failure toast and returns before the
        // success toast.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                GalleryUtils.save(this, imageFile, "dbshy", fileName);
            } else {
                //生成文件，这里以时间命名文件
                File pictureFileDir = Environment.getExternalStorageDirectory();
                File picFile = new File(pictureFileDir, "dbshy");
                if (!picFile.exists()) {
                    //创建文件夹
                    picFile.mkdirs();
                }
                File pictureFile = new File(picFile, fileName);
                copyFile(imageFile, pictureFile);
                //通知系统相册刷新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
            }
        } catch (IOException e) {
            hideLoading();
            ToastUtils.show("保存失败,请稍后再试");
            return;
        }
        hideLoading();
        ToastUtils.showWithIcon("保存成功", R.mipmap.login_success_icon, 34);
    }

    /**
     * This does the same work as saveFile, but it lets IOException propagate to the Rx error
     * consumer in saveRemoteImage instead of showing a failure toast.
     */
    private void saveFileInBackground(File imageFile) throws IOException {
        String fileName = System.currentTimeMillis() + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GalleryUtils.save(this, imageFile, "dbshy", fileName);
        } else {
            //生成文件，这里以时间命名文件
            File pictureFileDir = Environment.getExternalStorageDirectory();
            File picFile = new File(pictureFileDir, "dbshy");
            if (!picFile.exists()) {
                //创建文件夹
                picFile.mkdirs();
            }
            File pictureFile = new File(picFile, fileName);
            copyFile(imageFile, pictureFile);
            //通知系统相册刷新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
        }
        hideLoading();
        // This runs on a Schedulers.newThread() worker; ToastUtils shows the toast on the main
        // thread.
        ToastUtils.showWithIcon("保存成功", R.mipmap.login_success_icon, 34);

    }

    /**
     * The builder is used with its defaults, so no aspect ratio or output size is set.
     */
    private CropOptions createCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        return builder.create();
    }

    /**
     * The source is chosen in this order: imageFile when image is null, then the compressed path,
     * then the original path. An "http" source is downloaded first by cropRemoteImage. A local
     * source is cropped into a fresh <external cache>/<millis>/crop.jpg.
     */
    private void cropImage() {
        if (image == null) {
            sourceUri = Uri.fromFile(imageFile);
            String tempPath = getExternalCacheDir() + "/" + System.currentTimeMillis() + "/";
            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.mkdir();
            }
            cropUri = Uri.fromFile(new File(tempPath, "crop.jpg"));
            TUtils.crop(TContextWrap.of(ChangePrizeGoodImageActivity.this), sourceUri, cropUri, createCropOptions());
        } else {
            if (TextUtils.isEmpty(image.getCompressPath())) {
                if (image.getOriginalPath().startsWith("http")) {
                    cropRemoteImage(image.getOriginalPath());
                } else {
                    sourceUri = Uri.fromFile(new File(image.getOriginalPath()));
                    String tempPath = getExternalCacheDir() + "/" + System.currentTimeMillis() + "/";
                    File tempFile = new File(tempPath);
                    if (!tempFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        tempFile.mkdir();
                    }
                    cropUri = Uri.fromFile(new File(tempPath, "crop.jpg"));
                    TUtils.crop(TContextWrap.of(ChangePrizeGoodImageActivity.this), sourceUri, cropUri, createCropOptions());
                }
            } else {
                if (image.getCompressPath().startsWith("http")) {
                    cropRemoteImage(image.getCompressPath());
                } else {
                    sourceUri = Uri.fromFile(new File(image.getCompressPath()));
                    String tempPath = getExternalCacheDir() + "/" + System.currentTimeMillis() + "/";
                    File tempFile = new File(tempPath);
                    if (!tempFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        tempFile.mkdir();
                    }
                    cropUri = Uri.fromFile(new File(tempPath, "crop.jpg"));
                    TUtils.crop(TContextWrap.of(ChangePrizeGoodImageActivity.this), sourceUri, cropUri, createCropOptions());
                }
            }
        }
    }


    /**
     * The source is picked in the same order as in cropImage. An "http" source goes through
     * saveRemoteImage. Any other source goes straight to saveFile on the current thread.
     */
    private void saveImage() {
        if (image == null) {
            saveFile(imageFile);
        } else {
            if (TextUtils.isEmpty(image.getCompressPath())) {
                if (image.getOriginalPath().startsWith("http")) {
                    saveRemoteImage(image.getOriginalPath());
                } else {
                    saveFile(new File(image.getOriginalPath()));
                }
            } else {
                if (image.getCompressPath().startsWith("http")) {
                    saveRemoteImage(image.getCompressPath());
                } else {
                    saveFile(new File(image.getCompressPath()));
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. A failed copy is printed and rethrown, so
     * callers report no success.
     */
    public void copyFile(File src_file, File dst_file) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src_file);
            fos = new FileOutputStream(dst_file);
            byte[] buffer = new byte[1024];
            int len;
            // A read of 0 also ends the loop. FileInputStream returns 0 only for an empty buffer,
            // and this buffer holds 1024 bytes.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only IOException can be thrown from the try body, so the precise rethrow of e fits
            // the throws IOException clause.
            throw e;
        } finally {
            //关闭流
            try {
                // Both streams are closed in the finally block, whether or not the copy succeeded.
                // An error while closing is printed and not rethrown.
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
