/*
 * Shows a bottom sheet with share and cancel rows. Share sends the app's name as plain text
 * through the system chooser and then closes the sheet. Cancel only closes it.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brarolia.dxshy.R;

/**
 * The "more" menu of the title bars with back, more and close: a bottom sheet that shares the
 * app through the system's share sheet, or cancels.
 */
public class MoreMenuDialog extends Dialog {
    public MoreMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar before the content is set, so the sheet shows only its own rows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_menu);
        Window window = getWindow();
        // Bottom gravity with full width and content height places the sheet along the bottom
        // edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.more_share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is only the app_name string; nothing about the current screen is
                // included.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.app_name));
                // createChooser makes the system ask for a target every time, with more_share as
                // its title.
                getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.more_share)));
                dismiss();
            }
        });
        findViewById(R.id.more_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
