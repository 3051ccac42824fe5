package com.brarolia.dxshy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping image pager. With more than one image, the images sit on pages 1..N between two
 * copies (page 0 shows the last image, page N+1 the first), and settling on a copy jumps to the
 * image it shows, so paging goes on past either end; autoplay turns the page every delay time
 * while nobody drags it. Each page's transition name is its image URL.
 */
public class Banner extends FrameLayout {
    /** No indicator of the banner's own: the screen shows its counter itself. */
    public static final int NOT_INDICATOR = 0;

    private final ViewPager pager;
    private final TextView indicatorTv;
    private final List<String> images = new ArrayList<>();
    private ViewPagerLoad imageLoader;
    private OnBannerItemClickListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int bannerStyle = NOT_INDICATOR;
    private boolean autoPlay;
    private int delayTime = 2000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorTv = new TextView(context);
        indicatorTv.setTextColor(Color.WHITE);
        indicatorTv.setVisibility(GONE);
        addView(indicatorTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                indicatorTv.setText((toIndex(position) + 1) + "/" + images.size());
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(turnPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && looping()) {
                    int current = pager.getCurrentItem();
                    if (current == 0) {
                        pager.setCurrentItem(images.size(), false);
                    } else if (current == images.size() + 1) {
                        pager.setCurrentItem(1, false);
                    }
                    startAutoPlay();
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Hears the pages as the pager numbers them: the images are pages 1..N when it loops. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnBannerListener(OnBannerItemClickListener listener) {
        bannerListener = listener;
    }

    /** {@link #NOT_INDICATOR}, or any other value for an "i/N" indicator at the bottom. */
    public void setBannerStyle(int style) {
        bannerStyle = style;
    }

    public void setImageLoader(ViewPagerLoad loader) {
        imageLoader = loader;
    }

    public void setImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The autoplay interval in milliseconds. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** Shows the images set, from the first one, and starts autoplay when asked for. */
    public void start() {
        indicatorTv.setVisibility(bannerStyle == NOT_INDICATOR || images.isEmpty() ? GONE : VISIBLE);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(looping() ? 1 : 0, false);
        indicatorTv.setText("1/" + images.size());
        startAutoPlay();
    }

    private boolean looping() {
        return images.size() > 1;
    }

    /** The image a page shows. */
    private int toIndex(int page) {
        return looping() ? (page - 1 + images.size()) % images.size() : page;
    }

    private void startAutoPlay() {
        removeCallbacks(turnPage);
        if (autoPlay && looping()) {
            postDelayed(turnPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int index = toIndex(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewCompat.setTransitionName(imageView, images.get(index));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(index), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.onItemClick(v, index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
