/*
 * Builds and shows a plain Dialog for one ActivityBean when execute runs. It returns early when
 * the bean is null or the activity is finishing. The poster loads through ImageLoader and is
 * hidden when the bean has no image; the title and text come straight from the bean. Only the
 * close button dismisses it, by the app's own hand.
 */
package com.brarolia.dxshy.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.ActivityBean;
import com.brarolia.dxshy.utils.ImageLoader;

/**
 * Shows the current activity (a promotion) in a popup over the screen: its poster, title and
 * text, with a close button. Nothing is shown when no activity is running.
 */
public class ActivityPopupTask {
    private final Activity activity;
    private final ActivityBean bean;

    public ActivityPopupTask(Activity activity, ActivityBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void execute() {
        // A finishing activity can no longer show a window, so nothing is shown once it is
        // closing.
        if (bean == null || activity.isFinishing()) {
            return;
        }
        // Each execute builds a new dialog; calling it twice shows two popups.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_activity);
        ImageView poster = dialog.findViewById(R.id.activity_popup_iv);
        // Without an image the poster is removed from the layout, so no empty frame is left above
        // the title.
        if (TextUtils.isEmpty(bean.getImg())) {
            poster.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().load(poster, bean.getImg(), 0);
        }
        ((TextView) dialog.findViewById(R.id.activity_popup_title)).setText(bean.getTitle());
        ((TextView) dialog.findViewById(R.id.activity_popup_content)).setText(bean.getContent());
        dialog.findViewById(R.id.activity_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after every view is filled, so the popup never appears half-built.
        dialog.show();
    }
}
