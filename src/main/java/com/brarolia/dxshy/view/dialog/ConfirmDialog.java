package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

/**
 * A question with two buttons. The left one only closes it; the right one posts RxBus(code, data)
 * and closes it.
 */
public class ConfirmDialog extends Dialog {
    private final int code;
    private final String msg;
    private final String left;
    private final String right;
    private Object data;
    private int iconVisibility = View.GONE;

    /**
     * @param cancelable whether a tap outside or back closes it
     */
    public ConfirmDialog(Context context, int code, String msg, String left, String right, boolean cancelable) {
        super(context);
        this.code = code;
        this.msg = msg;
        this.left = left;
        this.right = right;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** What the right button posts with the code. */
    public void setData(Object data) {
        this.data = data;
    }

    /** The visibility of the warning icon above the message: View.VISIBLE or View.GONE. */
    public void setIconVisibility(int visibility) {
        iconVisibility = visibility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.dialog_confirm_icon).setVisibility(iconVisibility);
        ((TextView) findViewById(R.id.dialog_confirm_msg)).setText(msg);
        TextView leftTv = findViewById(R.id.dialog_confirm_left);
        TextView rightTv = findViewById(R.id.dialog_confirm_right);
        leftTv.setText(left);
        rightTv.setText(right);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(code, data);
                dismiss();
            }
        });
    }
}
