/*
 * Lists the device's pictures in a three-column grid and lets the user pick some. The selection
 * lives only in each Image's isSelected flag, and selected() rebuilds the picked list from it
 * whenever it is needed: for the counter, for the limit check and for posting. Posting always
 * sends the list over RxBus and then finishes, so the caller gets the pictures only through its
 * RxBus subscription.
 */
package com.brarolia.dxshy.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.ui.widget.PublicTitle;
import com.brarolia.dxshy.utils.ActivityUtils;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.adapter.PhotoPickAdapter;
import com.brarolia.dxshy.view.base.BaseActivity2;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "num" of the device's pictures (MediaStore, newest first) and posts them as an
 * ArrayList of Image on RxBus under "rxBusCode". With "isSearch" the first picture tapped is
 * posted at once.
 */
public class PhotoActivity extends BaseActivity2 {
    PublicTitle publicTitle;
    RecyclerView photoRv;
    TextView doneTv;
    PhotoPickAdapter photoAdapter;
    /**
     * Holds every queried picture in cursor order, and the adapter is given this same list. That
     * is why the position passed to onViewClick indexes straight into it.
     */
    private final List<Image> images = new ArrayList<>();
    private int num;
    private int rxBusCode;
    private boolean isSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        photoRv = findViewById(R.id.photo_rv);
        doneTv = findViewById(R.id.done_tv);
    }

    @Override
    public void initData() {
        // Without extras the limit is 1 picture and the RxBus code is 0.
        num = getIntent().getIntExtra("num", 1);
        rxBusCode = getIntent().getIntExtra("rxBusCode", 0);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        publicTitle.setTitleTv(getString(R.string.photo_title));
        doneTv.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        // The projection order fixes the column indexes read below: 0 is the id, 1 the display
        // name, 2 the file path. try-with-resources closes the cursor, and skips close when the
        // query returns null.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty and shows an empty grid instead of throwing.
            while (c != null && c.moveToNext()) {
                images.add(new Image(c.getLong(0), c.getString(1), c.getString(2), false));
            }
        }
        photoAdapter = new PhotoPickAdapter(this, this);
        photoRv.setLayoutManager(new GridLayoutManager(this, 3));
        photoRv.setAdapter(photoAdapter);
        photoAdapter.setData(images);
        showCount();
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ViewClickUtils.setOnClick(doneTv, this);
    }

    private ArrayList<Image> selected() {
        ArrayList<Image> list = new ArrayList<>();
        for (Image image : images) {
            if (image.isSelected) {
                list.add(image);
            }
        }
        return list;
    }

    private void showCount() {
        // Shows the selected count against the limit, for example 2 of 9 picked with num 9 gives
        // the arguments 2 and 9.
        doneTv.setText(getString(R.string.photo_done, selected().size(), num));
    }

    private void post(ArrayList<Image> list) {
        RxBus.getDefault().post(rxBusCode, list);
        finish();
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.done_tv) {
            if (selected().isEmpty()) {
                showMessage(R.string.photo_none);
            } else {
                post(selected());
            }
        } else {
            // For a grid cell, data is its adapter position.
            Image image = images.get((int) data);
            if (isSearch) {
                // In search mode every tap posts and closes, so no earlier selection can exist and
                // the posted list holds just this picture.
                image.isSelected = true;
                post(selected());
                return;
            }
            // The limit applies only when adding; unselecting is always allowed. With num 3 and
            // three pictures picked, tapping a fourth shows photo_max, while tapping a picked one
            // unselects it.
            if (!image.isSelected && selected().size() >= num) {
                showMessage(ActivityUtils.formatString(R.string.photo_max, num));
                return;
            }
            image.isSelected = !image.isSelected;
            // Only this cell is rebound, so it shows its new selected state.
            photoAdapter.notifyItemChanged((int) data);
            showCount();
        }
    }
}
