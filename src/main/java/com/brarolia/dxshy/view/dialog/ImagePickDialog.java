/*
 * Shows a bottom sheet with one row per caller-given label and a cancel row, and reports the
 * tapped row's index through RxBus. onCreate builds the sheet: it pins the window to the bottom
 * edge at full width, rounds the corners of the list and of the cancel row, and inflates one row
 * per label. Each row listener posts the code and the row's position, then closes the dialog. The
 * opening screen receives the choice only through RxBus.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ViewStyleUtils;

/**
 * A menu at the bottom of the screen: a tap on an item posts RxBus(code, the item's index) and
 * closes it; cancel only closes it.
 */
public class ImagePickDialog extends Dialog {
    /**
     * Row labels, in display order; a label's index in this array is the value posted when its row
     * is tapped.
     */
    private final String[] items;
    private final int radius;
    /**
     * RxBus code each choice is posted under, so the screen listening for this code can tell this
     * menu's answer apart.
     */
    private final int code;

    /**
     * @param radius the menu's corner radius in dp
     */
    public ImagePickDialog(Context context, String[] items, int radius, int code) {
        super(context);
        this.items = items;
        this.radius = radius;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_pick);
        Window window = getWindow();
        // Bottom gravity with a full-width, content-high layout makes the window a sheet along the
        // bottom edge instead of a centred box.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout itemsLl = findViewById(R.id.dialog_pick_ll);
        ViewStyleUtils.setShape(itemsLl, 0, 0, radius, R.color.color_ffffff);
        for (int i = 0; i < items.length; i++) {
            // The list is passed as parent with attachToRoot false, so the row keeps item_pick's
            // layout params; addView below attaches it.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_pick, itemsLl, false);
            item.setText(items[i]);
            // Copying i into an effectively final local gives each listener its own position; with
            // items {"A","B"}, tapping "B" posts (code, 1).
            int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getDefault().post(code, index);
                    dismiss();
                }
            });
            itemsLl.addView(item);
        }
        TextView cancel = findViewById(R.id.dialog_pick_cancel);
        // The cancel row sits outside the list, so it gets its own rounded white shape.
        ViewStyleUtils.setShape(cancel, 0, 0, radius, R.color.color_ffffff);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
