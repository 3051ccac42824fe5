/*
 * Shows a user profile requested by id through DkUserPresenter. initView binds and styles the
 * views and starts a shimmer, and initListener wires clicks and long-click copies. initData
 * registers on RxBus and sends the request, and onDataLoaded fills the header, guarantee badges
 * and signature. Taps open dialogs, view or copy the user's link, view the QR image or save it.
 * Below Android 10, saving first asks for storage permission with code 194; the answer reaches
 * write_neicun_permission, and onDestroy removes the RxBus registration made in initData.
 */
package com.brarolia.dxshy.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.DkUserInfo;
import com.brarolia.dxshy.presenter.DkUserPresenter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.brarolia.dxshy.view.dialog.ContactDialog2;
import com.brarolia.dxshy.view.dialog.CopyDialog;
import com.brarolia.dxshy.view.dialog.GuaranteeDialog;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;
import com.brarolia.dxshy.utils.ActivityStack;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ChannelUtils;
import com.brarolia.dxshy.utils.ClipboardUtils;
import com.brarolia.dxshy.utils.GalleryUtils;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.PermissionUtils;
import com.brarolia.dxshy.utils.ScreenUtils;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.utils.ViewStyleUtils;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.widget.ExpandableTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one user's details, fetched by the "userId" extra. userInfo stays null until onDataLoaded
 * runs, so every click and long-click handler checks it first.
 */
public class DkDetailActivity extends BaseActivity2 {
    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout titleRightLl;
    TextView contactTv;
    RelativeLayout headContainerRl;
    ImageView headIv;
    ImageView vipIcon;
    TextView nameTv;
    TextView idTv;
    TextView dkTv;
    ShimmerFrameLayout shimmerLayout;
    RelativeLayout quanyiRl;
    ImageView supportTv;
    ImageView quanyi2Tv;
    RelativeLayout wsxcRl;
    RelativeLayout quanyiSectionRl;
    ExpandableTextView expandableText;
    TextView idSourceTv;
    TextView idExpandTv;
    TextView linkCopy;
    TextView linkSee;
    TextView codeDownload;
    TextView codeSee;


    DkUserInfo userInfo;

    DkUserPresenter presenter;
    String userId;
    /**
     * Handed to DkUserPresenter along with this activity as callback. onDataLoaded ignores the tag
     * and casts whatever data arrives to DkUserInfo.
     */
    String TAG = "DkUserDetailPresenter";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dk_detail;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    /**
     * Downloads the QR image through Glide on an io thread. It then copies the image into a
     * "dbshy" folder, named with the current time in milliseconds: under external storage below
     * Android 10, in the gallery's Pictures from Android 10 on.
     */
    private void saveQrCode(int type, String image) {
        // The loading view is dismissed by the download catch, the success consumer or the error
        // consumer, whichever path is taken.
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                File file = null;
                try {
                    // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is kept at full
                    // size. get() blocks until the file is cached, which is why this body runs on
                    // the io scheduler.
                    file = Glide.with(DkDetailActivity.this)
                            .load(userInfo.getPhoto_code())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    emitter.onNext(file);
                    // Completing lets the consumer's thread end once it has saved the file.
                    emitter.onComplete();
                } catch (Exception e) {
                    // On failure no file is emitted, so the save consumer never runs; this branch
                    // has to show the toast and hide loading itself.
                    ToastUtils.show("下载失败,请稍后再试");
                    DkDetailActivity.this.hideLoading();
                    e.printStackTrace();
                    // Completing instead of signaling onError keeps the error consumer from
                    // running and hiding loading a second time.
                    emitter.onComplete();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Runs on the new thread chosen by observeOn, so the file copy stays off
                        // the main thread.
                        String imageName = System.currentTimeMillis() + ".png";
                        // From Android 10 on, where no storage permission is asked for, the copy
                        // goes into the gallery's Pictures/dbshy.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            GalleryUtils.save(DkDetailActivity.this, file, "dbshy", imageName);
                        } else {
                            // Creates dbshy under the external storage root when it is missing and
                            // copies the cached file there. It then broadcasts a media-scanner
                            // intent so the gallery lists the new image.
                            File externalPath = Environment.getExternalStorageDirectory();
                            File dbshy_path = new File(externalPath, "dbshy");
                            if (!dbshy_path.exists()) {
                                dbshy_path.mkdirs();
                            }
                            File copy_file = new File(dbshy_path, imageName);
                            copyFile(file, copy_file);
                            DkDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy_file)));
                        }
                        DkDetailActivity.this.hideLoading();


                        ToastUtils.showWithIcon("下载成功", R.mipmap.login_success_icon, 34);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Exceptions thrown by copyFile or GalleryUtils.save arrive here; loading
                        // is hidden and the success toast is skipped.
                        DkDetailActivity.this.hideLoading();

                    }
                });
    }


    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    @Override
    public void onViewClick(View v, Object obj) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            ActivityStack.getInstance().backTo(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();
        } else if (id == R.id.surpport_tv) {
            // Needs no userInfo: the text comes from preferences under KEY_DANBAO_CONTENT_DK, with
            // an empty string as default.
            new GuaranteeDialog(this, (String) SpUtils.get("KEY_DANBAO_CONTENT_DK", "")).show();
        } else if (id == R.id.quanyi_2_tv) {
            if (userInfo == null) {
                return;
            }
            // The content value picks the stored text. Any value other than these three opens no
            // dialog. The same three strings pick the icon in onDataLoaded.
            if (TextUtils.equals("7天无理由退换", userInfo.getContent())) {
                new GuaranteeDialog(this, (String) SpUtils.get("KEY_SEVEN_CONTENT_DK", "")).show();
            } else if (TextUtils.equals("支持换码", userInfo.getContent())) {
                new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANMA_CONTENT_DK", "")).show();
            } else if (TextUtils.equals("支持换款", userInfo.getContent())) {
                new GuaranteeDialog(this, (String) SpUtils.get("KEY_HUANKUAN_CONTENT_DK", "")).show();
            }
        } else if (id == R.id.code_download) {
            if (userInfo == null) {
                return;
            }
            // Without a QR address there is nothing to save, so the tap is ignored.
            if (TextUtils.isEmpty(userInfo.getPhoto_code())) {
                return;
            }

            // Below Android 10 the save waits for storage permission. The answer returns through
            // write_neicun_permission, which listens on the same code 194.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                PermissionUtils.request(this, 194, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                saveQrCode(0, userInfo.getPhoto_code());
            }
        } else if (id == R.id.code_see) {
            if (userInfo == null) {
                return;
            }
            //查看二维码
            Intent intent1 = new Intent(this, BigImageActivity.class);
            // BigImageActivity gets the QR address under the "image" extra.
            intent1.putExtra("image", userInfo.getPhoto_code());
            startActivity(intent1);
        } else if (id == R.id.link_see) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, WebViewLinkActivity.class);
            // The link opens in WebViewLinkActivity with a fixed page title.
            intent.putExtra("url",userInfo.getPhoto_link());
            intent.putExtra("title","查看链接");
            startActivity(intent);
        } else if (id == R.id.link_copy) {
            if (userInfo == null) {
                return;
            }
            // Copies the link to the clipboard, then confirms with CopyDialog.
            ClipboardUtils.copyText( this,userInfo.getPhoto_link());
            new CopyDialog(this).show();
        } else if (id == R.id.contact_tv) {
            if (userInfo == null) {
                return;
            }
            // The dialog gets the user id, avatar, nickname and the wx, tel and qq contact fields
            // in that order.
            new ContactDialog2(this, userInfo.getUser_id(), userInfo.getHead_img(), userInfo.getNickname(), userInfo.getWx(), userInfo.getTel(), userInfo.getQq()).show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of file. A failed copy is printed and
     * rethrown, so the caller reports no success.
     */
    public void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] b = new byte[1024];
            int len;
            // Each read fills up to 1024 bytes and only the len bytes read are written, so the
            // last partial chunk is not padded.
            while ((len = input.read(b)) > 0) {
                output.write(b, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing runs whether or not the copy failed; an IOException while closing is only
            // printed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDataLoaded(String tag, Object data) {
        userInfo = (DkUserInfo) data;
        // The guarantee block hides only when content is empty and guarantee_status is "0" or
        // empty. Example: empty content with status "1" shows the block, hides quanyi2Tv and shows
        // supportTv. Content "支持换码" with status "0" shows the block and the huanma icon and hides
        // supportTv.
        if (TextUtils.isEmpty(userInfo.getContent()) && (TextUtils.equals(userInfo.getGuarantee_status(), "0") || TextUtils.isEmpty(userInfo.getGuarantee_status()))) {
            quanyiRl.setVisibility(View.GONE);
        } else {
            quanyiRl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userInfo.getContent())) {
                quanyi2Tv.setVisibility(View.GONE);
            } else {
                quanyi2Tv.setVisibility(View.VISIBLE);
                // Content outside the three known texts keeps quanyi2Tv visible with whatever
                // image it already had.
                if (TextUtils.equals("7天无理由退换", userInfo.getContent())) {
                    quanyi2Tv.setImageResource(R.mipmap.tian);
                } else if (TextUtils.equals("支持换码", userInfo.getContent())) {
                    quanyi2Tv.setImageResource(R.mipmap.huanma);
                } else if (TextUtils.equals("支持换款", userInfo.getContent())) {
                    quanyi2Tv.setImageResource(R.mipmap.huankuan);
                }
            }
            // Only the exact status "1" shows supportTv; for instance, "2" shows the block but
            // hides this badge.
            if (TextUtils.equals(userInfo.getGuarantee_status(), "1")) {
                supportTv.setVisibility(View.VISIBLE);
            } else {
                supportTv.setVisibility(View.GONE);
            }
        }
        ImageLoader.getInstance().loadRound(headIv, userInfo.getHead_img(), 0, 10);
        ImageLoader.getInstance().load(vipIcon, userInfo.getImg_url(), 0);
        nameTv.setText(userInfo.getNickname());
        idTv.setText("ID：" + userInfo.getUser_id());
        // Signature visibility depends on the build channel. It is always hidden for "oppo". For
        // "vivo" it is hidden when the app's version name equals the VERSION_SERVICE preference
        // and shown otherwise. It is shown for every other channel, and the sign is trimmed before
        // display.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            expandableText.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    expandableText.setVisibility(View.GONE);
                } else {
                    expandableText.setVisibility(View.VISIBLE);
                    expandableText.setContent(userInfo.getSign().trim(), true);
                }
            } else {
                expandableText.setVisibility(View.VISIBLE);
                expandableText.setContent(userInfo.getSign().trim(), true);
            }
        }

    }

    @Override
    public void initData() {
        // Registration lets write_neicun_permission receive the code-194 result; onDestroy
        // unregisters it.
        RxBus.getDefault().register(this);
        // The id reaches the presenter exactly as read from the extra.
        userId = getIntent().getStringExtra("userId");
        presenter = new DkUserPresenter(TAG, this);
        presenter.requestUserInfo(userId);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(backIv, this);
        ViewClickUtils.setOnClick(closeIv, this);
        ViewClickUtils.setOnClick(moreIv, this);
        ViewClickUtils.setOnClick(contactTv, this);
        ViewClickUtils.setOnClick(quanyi2Tv, this);
        ViewClickUtils.setOnClick(supportTv, this);
        ViewClickUtils.setOnClick(linkCopy, this);
        ViewClickUtils.setOnClick(linkSee, this);
        ViewClickUtils.setOnClick(codeSee, this);
        ViewClickUtils.setOnClick(codeDownload, this);
        // Each long-click copies one field with its own toast text and returns false, so the long
        // press is not marked as consumed. The signature is copied untrimmed.
        idSourceTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (userInfo == null) {
                    return false;
                }
                ActivityUtils.copyText(DkDetailActivity.this, userInfo.getSign(), "签名复制成功", view);
                return false;
            }
        });
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (userInfo == null) {
                    return false;
                }
                ActivityUtils.copyText(DkDetailActivity.this, userInfo.getNickname(), "档口名称复制成功", view);
                return false;
            }
        });
        idTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (userInfo == null) {
                    return false;
                }
                ActivityUtils.copyText(DkDetailActivity.this, userInfo.getUser_id(), "档口ID复制成功", view);
                return false;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        moreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLl = (LinearLayout) findViewById(R.id.title_right_ll);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        headContainerRl = (RelativeLayout) findViewById(R.id.head_container_rl);
        wsxcRl = (RelativeLayout) findViewById(R.id.wsxc_rl);
        // quanyiSectionRl here and quanyiRl below both bind quanyi_rl. The same view is styled
        // here and shown or hidden in onDataLoaded.
        quanyiSectionRl = (RelativeLayout) findViewById(R.id.quanyi_rl);
        ViewStyleUtils.setShape(contactTv, 0, 0, 4, R.color.color_00c785);
        ViewStyleUtils.setShape(headContainerRl, 0, 0, 6, R.color.color_ffffff);
        ViewStyleUtils.setShape(wsxcRl, 0, 0, 6, R.color.color_ffffff);
        ViewStyleUtils.setShape(quanyiSectionRl, 0, 0, 6, R.color.color_ffffff);
        ViewStyleUtils.setShape(titleRightLl, 1, R.color.color_20969696, 25, R.color.color_ffffff);
        headIv = (ImageView) findViewById(R.id.head_iv);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        nameTv = (TextView) findViewById(R.id.name_tv);
        idTv = (TextView) findViewById(R.id.id_tv);
        dkTv = (TextView) findViewById(R.id.dk_tv);
        ViewStyleUtils.setShape(dkTv, 0, 0, 4, R.color.color_ff2e70);

        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        quanyiRl = (RelativeLayout) findViewById(R.id.quanyi_rl);
        supportTv = (ImageView) findViewById(R.id.surpport_tv);
        quanyi2Tv = (ImageView) findViewById(R.id.quanyi_2_tv);
        expandableText = (ExpandableTextView) findViewById(R.id.expandable_text);
        idSourceTv = (TextView) findViewById(R.id.id_source_textview);
        idExpandTv = (TextView) findViewById(R.id.id_expand_textview);
        linkCopy = (TextView) findViewById(R.id.link_copy);
        linkSee = (TextView) findViewById(R.id.link_see);
        codeSee = (TextView) findViewById(R.id.code_see);
        codeDownload = (TextView) findViewById(R.id.code_download);

        // Zero tilt with angle CW_0 gives a straight mask sweeping left to right. The effect
        // starts as soon as the views are bound, before any data arrives.
        shimmerLayout.setTilt(0f);
        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(.9f); //the alpha of the underlying children
        shimmerLayout.setDuration(2000); //in milliseconds
        shimmerLayout.setDropoff(.3f);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


    /**
     * Called on the main thread for code 194. "1" means granted and starts the save; any other
     * result asks, through confirm dialog code 287, whether to open settings. The code-194 request
     * in this class is made only after code_download has checked userInfo and its QR address.
     */
    @RxSubscribe(code = 194, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        if ("1".equals(result)) {
            saveQrCode(0, userInfo.getPhoto_code());
        } else {
            showConfirmDialog(287, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }
}
