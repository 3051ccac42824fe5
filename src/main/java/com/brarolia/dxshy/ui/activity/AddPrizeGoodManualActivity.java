/*
 * Collects a prize name and photos, then posts them as one Prize. Photos come back from
 * PhotoPickHelper over RxBus on PHOTO_CODE, so the screen registers on the bus in initView and
 * leaves it in onDestroy. Both receivers share that code, and the bus picks by payload type: a
 * TResult reaches photoPicked and a String reaches photoFailed. The activity callbacks are
 * forwarded to the helper, which needs them to get picker results and permissions and to keep its
 * state across recreation.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.rxbus.EventThread;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.ui.view.PhotoPickHelper;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a prize good typed in by hand: a name and up to 9 photos from the gallery. Opened with
 * isJiang by PrizeGoodSetActivity: "确定" sends it back as a Prize on code 233 and closes.
 */
public class AddPrizeGoodManualActivity extends BaseActivity2 {
    private static final int MAX_PHOTOS = 9;
    /** The code this screen's picker answers on. */
    private static final int PHOTO_CODE = 236;
    PublicTitle publicTitle;
    EditText nameEt;
    LinearLayout photoLl;
    TextView addPhotoTv;
    TextView sureTv;
    PhotoPickHelper photoPickHelper;
    /**
     * Compressed file paths in pick order, never more than MAX_PHOTOS.
     */
    List<String> photos = new ArrayList<>();
    boolean isJiang;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_good_manual;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isJiang = getIntent().getBooleanExtra("isJiang", false);
        photoPickHelper = new PhotoPickHelper(this);
        photoPickHelper.onCreate(savedInstanceState);
        // Must match the code on both receivers below, or picker results never reach them.
        photoPickHelper.setResultCode(PHOTO_CODE);
        RxBus.getDefault().register(this);
        publicTitle = findViewById(R.id.public_title_fl);
        nameEt = findViewById(R.id.name_et);
        photoLl = findViewById(R.id.photo_ll);
        addPhotoTv = findViewById(R.id.add_photo_tv);
        sureTv = findViewById(R.id.sure_tv);
        publicTitle.setTitleTv(getString(R.string.add_good_manual_title));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(addPhotoTv, this);
        ViewClickUtils.setOnClick(sureTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.add_photo_tv) {
            photoPickHelper.setMaxSize(200);
            photoPickHelper.applyConfig();
            // Offers only the free slots: with 7 photos held, the picker is asked for 2.
            photoPickHelper.pick(MAX_PHOTOS - photos.size());
        } else if (id == R.id.sure_tv) {
            String name = nameEt.getText().toString().trim();
            // The name is checked first, so a form missing both shows only the name hint.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getString(R.string.prize_name_hint));
            } else if (photos.isEmpty()) {
                ToastUtils.show(getString(R.string.prize_photo_hint));
            } else {
                Prize prize = new Prize();
                prize.setPrize_name(name);
                // Joins the paths into one string with a bar between them, e.g. two photos give
                // "a.jpg|b.jpg".
                prize.setPhoto(TextUtils.join("|", photos));
                if (isJiang) {
                    RxBus.getDefault().post(233, prize);
                }
                finish();
            }
        }
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void photoPicked(TResult result) {
        for (TImage image : result.getImages()) {
            // Caps again in case more come back than were asked for: with 8 held and 3 returned,
            // only the first is kept.
            if (photos.size() < MAX_PHOTOS) {
                photos.add(image.getCompressPath());
            }
        }
        // Rebuilds the whole strip from photos each time, so earlier picks stay shown and none
        // appear twice.
        photoLl.removeAllViews();
        for (String photo : photos) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_manual_photo, photoLl, false);
            ImageLoader.getInstance().load(imageView, photo, R.mipmap.add_prize_good_placeholder);
            photoLl.addView(imageView);
        }
        // At nine photos the add button hides, so pick is never asked for zero.
        addPhotoTv.setVisibility(photos.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void photoFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoPickHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoPickHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoPickHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep this activity in its map and keep calling it after it
        // is gone.
        RxBus.getDefault().unregister(this);
    }
}
