package com.brarolia.dxshy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;

/**
 * A text (id_source_textview) folded to a few lines, with a toggle (id_expand_textview) that
 * unfolds and folds it again when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int FOLDED_LINES = 3;
    private final TextView sourceTv;
    private final TextView expandTv;
    private boolean collapsed;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_expandable_text, this, true);
        sourceTv = findViewById(R.id.id_source_textview);
        expandTv = findViewById(R.id.id_expand_textview);
        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fold(!collapsed);
            }
        });
    }

    /**
     * @param collapsed whether the text starts folded
     */
    public void setContent(String text, boolean collapsed) {
        sourceTv.setText(text);
        fold(collapsed);
        // The line count is known once the text is laid out.
        sourceTv.post(new Runnable() {
            @Override
            public void run() {
                expandTv.setVisibility(sourceTv.getLineCount() > FOLDED_LINES ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void fold(boolean fold) {
        collapsed = fold;
        sourceTv.setMaxLines(fold ? FOLDED_LINES : Integer.MAX_VALUE);
        expandTv.setText(fold ? R.string.expand_text : R.string.collapse_text);
    }
}
