/*
 * Edits a number in a small dialog that starts with the current value and the cursor after it.
 * Confirm posts the trimmed text on the dialog's code and closes; cancel closes without posting.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.rxbus.RxBus;

/**
 * Asks for a number, starting from the current one: "确定" posts the digits entered (empty when
 * none) on its code and closes; "取消" only closes.
 */
public class InputNumberDialog extends Dialog {
    private final int code;
    /**
     * Starting text of the field.
     */
    private final String number;

    public InputNumberDialog(Context context, int code, String number) {
        super(context);
        this.code = code;
        this.number = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_number);
        EditText numberEt = findViewById(R.id.dialog_input_number_et);
        numberEt.setText(number);
        // Cursor at the end, so typing appends to the current value instead of inserting before
        // it.
        numberEt.setSelection(numberEt.length());
        findViewById(R.id.dialog_input_number_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_input_number_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is posted as a trimmed String, not parsed; " 12 " posts "12", and a
                // blank field posts "".
                RxBus.getDefault().post(code, numberEt.getText().toString().trim());
                dismiss();
            }
        });
    }
}
