/*
 * Shows the two claim options and a cancel button. Both options go through bind, which marks an
 * option selected when collarPrize equals its number. On a tap, bind posts the option's displayed
 * text under code. A collarPrize other than 1 or 2 leaves neither option marked.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

/**
 * The ways a prize is claimed, 快递邮寄 (1) and 联系发起人 (2), the current one marked: a tap
 * posts the chosen label on its code and closes.
 */
public class CollarPrizeDialog extends Dialog {
    private final int code;
    private final int collarPrize;

    public CollarPrizeDialog(Context context, int code, int collarPrize) {
        super(context);
        this.code = code;
        this.collarPrize = collarPrize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collar_prize);
        bind(findViewById(R.id.collar_post_tv), collarPrize == 1);
        bind(findViewById(R.id.collar_contact_tv), collarPrize == 2);
        findViewById(R.id.collar_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * option is read inside the click listener, so the posted value is whatever text the layout
     * shows for that option, not its number.
     */
    private void bind(TextView option, boolean current) {
        option.setSelected(current);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(code, option.getText().toString());
                dismiss();
            }
        });
    }
}
