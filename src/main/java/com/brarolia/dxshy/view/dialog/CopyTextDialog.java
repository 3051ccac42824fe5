/*
 * Reuses the dialog_remind layout with a fixed message from a string resource and a single button
 * that closes it.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.dxshy.R;

/**
 * Says that a trend's text was copied and its pictures saved, ready to be posted elsewhere.
 */
public class CopyTextDialog extends Dialog {
    public CopyTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; this one drops the default
        // title bar above the message.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remind);
        ((TextView) findViewById(R.id.dialog_remind_msg)).setText(R.string.copy_text_hint);
        findViewById(R.id.dialog_remind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
