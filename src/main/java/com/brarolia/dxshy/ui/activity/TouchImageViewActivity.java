/*
 * Shows a set of image URLs in a ViewPager, one ImageView a page, built by the inner adapter.
 * initData splits the URL list and jumps to the start page, and the page listener keeps the
 * "n/total" counter in step. Both ways out go through close(), so the caller always gets the last
 * index before the return transition runs.
 */
package com.brarolia.dxshy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.ImageLoader;
import com.brarolia.dxshy.utils.ViewClickUtils;
import com.brarolia.dxshy.view.base.BaseActivity2;

/**
 * Full-screen images: the "|"-joined URLs of the "images" extra, one a page, opened at "position".
 * Each page's transition name is its URL. Back or a tap on the image closes it and hands the
 * index shown last back to the caller as the result's "index", which the caller's
 * onActivityReenter reads to map the return transition.
 */
public class TouchImageViewActivity extends BaseActivity2 {
    private ViewPager pager;
    private TextView numTv;
    private String[] images;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_image_view;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pager = findViewById(R.id.touch_image_vp);
        numTv = findViewById(R.id.touch_image_num_tv);
    }

    @Override
    public void initData() {
        // The "images" extra must be present. The pipe is escaped for the regex, so "a|b|c" gives
        // three pages.
        images = getIntent().getStringExtra("images").split("\\|");
        pager.setAdapter(new ImagePagerAdapter());
        // Jumps with no scroll animation. ViewPager clamps a position outside the pages to the
        // nearest valid one, which is why the counter reads getCurrentItem rather than the extra.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        showNumber(pager.getCurrentItem());
    }

    @Override
    public void initListener() {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
    }

    private void showNumber(int position) {
        // One-based for display, so page index 0 of 3 reads "1/3".
        numTv.setText((position + 1) + "/" + images.length);
    }

    /** A tap on the image. */
    @Override
    public void onViewClick(View v, Object data) {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // The result is set before finishing so the caller receives it, and it can then pick the
        // matching shared view.
        setResult(RESULT_OK, new Intent().putExtra("index", pager.getCurrentItem()));
        finishAfterTransition();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(TouchImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Naming the view by its URL lets it pair with the caller's view that has the same
            // transition name.
            ViewCompat.setTransitionName(imageView, images[position]);
            ImageLoader.getInstance().load(imageView, images[position], 0);
            // Every page routes its tap to onViewClick, which closes the viewer.
            ViewClickUtils.setOnClick(imageView, TouchImageViewActivity.this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added, so at most the ViewPager's kept
            // pages stay in the container.
            container.removeView((View) object);
        }
    }
}
