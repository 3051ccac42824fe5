/*
 * Offers the camera or the album as the source of a new image in a full-width sheet at the bottom
 * of the screen. Both choices go through choose, which posts the index on this dialog's code and
 * closes it. Cancel closes without posting, so listeners hear nothing.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

/**
 * Where a new image comes from, at the bottom of the screen: the choice is posted as
 * RxBus(code, index), 0 the camera, 1 the album; cancel only closes it.
 */
public class ImageSourceDialog extends Dialog {
    /**
     * RxBus code the chosen index is posted under.
     */
    private final int code;

    public ImageSourceDialog(Context context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_source);
        // Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height turn the dialog into a
        // sheet along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Posts before dismissing, so the choice is sent even though the dialog then closes; choose(1)
     * posts (code, 1), meaning the album.
     */
    private void choose(int index) {
        RxBus.getDefault().post(code, index);
        dismiss();
    }
}
