package com.brarolia.dxshy.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

/**
 * The notice that the server signed this account out (it was signed in elsewhere). It can't be
 * dismissed; its button posts RxBus(code, "2"), on which the screen signs in again.
 */
public class ServerRequest extends Dialog {
    private final int code;
    private final String msg;
    private final String left;
    private final String right;

    /**
     * @param left  the text of a button that only closes the notice; null for none
     * @param right the text of the sign-in button; empty for the default
     */
    public ServerRequest(Activity activity, int code, String msg, String left, String right) {
        super(activity);
        this.code = code;
        this.msg = msg;
        this.left = left;
        this.right = right;
    }

    /** Builds the notice; call before show(). */
    public void init() {
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.dialog_confirm_icon).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_confirm_msg)).setText(msg);
        TextView leftTv = findViewById(R.id.dialog_confirm_left);
        TextView rightTv = findViewById(R.id.dialog_confirm_right);
        if (left == null) {
            leftTv.setVisibility(View.GONE);
        } else {
            leftTv.setText(left);
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        rightTv.setText(TextUtils.isEmpty(right) ? getContext().getString(R.string.relogin) : right);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(code, "2");
                dismiss();
            }
        });
    }
}
