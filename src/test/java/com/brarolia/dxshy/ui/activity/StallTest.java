package com.brarolia.dxshy.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The stall screens' tests: an old Android version pretended for one test and restored after it,
 * and what the user sees of toasts, dialogs, the clipboard and saved images.
 */
public abstract class StallTest extends ServerTest {
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdkVersion() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** As on a device below Android 10, where saving asks for storage first. */
    protected static void pretendOldAndroid() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    }

    /** A one-pixel PNG on this machine: an image Glide can load and download. */
    protected static String pngFile() throws IOException {
        File file = File.createTempFile("qrcode", ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return file.getAbsolutePath();
    }

    /** The images saved to the device's dbshy folder. */
    protected static int savedImages() {
        File[] files = new File(android.os.Environment.getExternalStorageDirectory(), "dbshy").listFiles();
        return files == null ? 0 : files.length;
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The latest toast's text, an icon toast's included. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view != null ? ((TextView) view.findViewById(R.id.toast_text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Whether the showing dialog has a view with this text. */
    protected static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && has(dialog.getWindow().getDecorView(), text);
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
