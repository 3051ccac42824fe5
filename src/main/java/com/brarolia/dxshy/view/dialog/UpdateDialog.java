/*
 * Shows a new version's number and notes, with "update now" and, unless forced, "later". The
 * forced flag is derived once from the update type and drives back-key cancelling, the later
 * button's visibility and whether "update now" closes the dialog. setListener and initDialog must
 * both run before show; the listener does the actual update.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.listener.DialogClickListener;

/**
 * Offers a new app version: its number and what changed, an "update now" button that goes to
 * the listener, and a "later" button unless the update is forced (update type "2").
 */
public class UpdateDialog extends Dialog {
    private final String version;
    private final String info;
    /**
     * True only when updateType is "2"; "2".equals is null-safe, so a null type counts as not
     * forced.
     */
    private final boolean forced;
    private DialogClickListener listener;

    public UpdateDialog(Context context, String version, String info, String updateType) {
        super(context);
        this.version = version;
        this.info = info;
        this.forced = "2".equals(updateType);
    }

    /**
     * The field is read when the button is clicked, so the listener may be set before or after
     * initDialog.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /** Builds the dialog; call before show(). */
    public void initDialog() {
        setContentView(R.layout.dialog_update);
        // A forced update cannot be closed with back, and outside touches never close it, so the
        // only way out is through a button.
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_update_version)).setText(getContext().getString(R.string.update_version, version));
        ((TextView) findViewById(R.id.dialog_update_info)).setText(info);
        View later = findViewById(R.id.dialog_update_later);
        // Hidden rather than disabled when forced, so no way to postpone remains on screen.
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog stays open after "update now", so the user cannot continue
                // without updating.
                if (!forced) {
                    dismiss();
                }
                // With no listener, clicking does nothing but close the dialog (unless forced).
                // Otherwise the listener gets the clicked view and null data.
                if (listener != null) {
                    listener.onViewClick(v, null);
                }
            }
        });
    }
}
