package com.brarolia.dxshy.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Limits what an input takes: its length and the characters that may be typed or pasted (others
 * are dropped); in decimal mode also '.' with at most a number of digits after it.
 */
public class InputLimitUtils {
    /**
     * @param accepted the characters allowed
     * @param decimals the digits allowed after '.' when decimal is true
     */
    public static void setInputLimit(EditText editText, int maxLength, char[] accepted, int decimals, boolean decimal) {
        String allowed = new String(accepted) + (decimal ? "." : "");
        InputFilter chars = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (allowed.indexOf(source.charAt(i)) >= 0) {
                        kept.append(source.charAt(i));
                    }
                }
                String result = dest.subSequence(0, dstart) + kept.toString() + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                if (decimal && dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > decimals)) {
                    return "";
                }
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        editText.setFilters(new InputFilter[]{chars, new InputFilter.LengthFilter(maxLength)});
    }
}
