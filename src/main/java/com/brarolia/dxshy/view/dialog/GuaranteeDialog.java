package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;

/**
 * The text of a guarantee (the guarantee service, or a badge such as 7-day returns), closed by
 * its button.
 */
public class GuaranteeDialog extends Dialog {
    private final String content;

    public GuaranteeDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guarantee);
        ((TextView) findViewById(R.id.guarantee_content_tv)).setText(content);
        findViewById(R.id.guarantee_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
