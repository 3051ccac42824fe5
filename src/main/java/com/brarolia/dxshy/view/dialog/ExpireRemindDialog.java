package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.dxshy.R;

/**
 * Tells a merchant in how many days their shop membership ends, or that it has ended.
 */
public class ExpireRemindDialog extends Dialog {
    private final String days;

    /**
     * @param days the whole days left; 0 or less when it has ended
     */
    public ExpireRemindDialog(Context context, String days) {
        super(context);
        this.days = days;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remind);
        int left = Integer.parseInt(days);
        ((TextView) findViewById(R.id.dialog_remind_msg)).setText(left > 0
                ? getContext().getString(R.string.expire_remind, days) : getContext().getString(R.string.expired_remind));
        findViewById(R.id.dialog_remind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
