package com.brarolia.dxshy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.ActivityUtils;

/**
 * The screens' title bar: a back icon (public_title_left) and a centred title.
 */
public class PublicTitle extends FrameLayout {
    private final ImageView leftIv;
    private final TextView titleTv;

    public PublicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_public_title, this, true);
        leftIv = findViewById(R.id.public_title_left);
        titleTv = findViewById(R.id.public_title_tv);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    /** The plain look: white bar, dark title and back icon. */
    public void initTitleStyle() {
        setBackgroundColor(ActivityUtils.getColor(R.color.color_ffffff));
        titleTv.setTextColor(ActivityUtils.getColor(R.color.color_333333));
        leftIv.setImageResource(R.mipmap.back_black);
    }

    public void setLeftImage(int resId, int visibility) {
        leftIv.setImageResource(resId);
        leftIv.setVisibility(visibility);
    }
}
