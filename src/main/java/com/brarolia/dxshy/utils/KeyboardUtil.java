/*
 * Hides the soft keyboard shown for an EditText's window.
 */
package com.brarolia.dxshy.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard.
 */
public class KeyboardUtil {
    public static void hideKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token ties the request to the field's window. Flags 0 hide the keyboard
            // however it was opened.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
