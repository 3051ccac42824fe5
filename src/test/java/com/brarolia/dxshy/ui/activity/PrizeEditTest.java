package com.brarolia.dxshy.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.rxbus.RxSubscribe;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * What the prize-editing screens' tests share: screens destroyed after each test (they stay on
 * the RxBus until then), image files, prizes, dialogs and toasts.
 */
public abstract class PrizeEditTest extends ServerTest {
    /** Collects what is posted on the codes the editor answers with. */
    public static class Bus {
        final List<Object> got = new ArrayList<>();

        @RxSubscribe(code = 228)
        public void saved(String ids) {
            got.add(ids);
        }

        @RxSubscribe(code = 277)
        public void image(String path) {
            got.add(path);
        }
    }

    /** A small PNG in the app's cache. */
    static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = PrizeEditTest.class.getResourceAsStream("/com/brarolia/dxshy/server/files/goods_1.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    static Prize prize(String name, String photo) {
        Prize prize = new Prize();
        prize.setPrize_name(name);
        prize.setPhoto(photo);
        return prize;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
