package org.devio.takephoto.compress;

import static com.brarolia.dxshy.ServerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.devio.takephoto.model.TImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressImageImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String error;
    private ArrayList<TImage> done;

    /** A PNG of random pixels (so it compresses badly) written to the files dir. */
    private File noisyPng(String name, int width, int height) throws Exception {
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(context.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    private void compress(CompressConfig config, TImage... images) throws Exception {
        CompressImageImpl.of(context, config, new ArrayList<>(Arrays.asList(images)), new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> result) {
                done = result;
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> result, String msg) {
                error = msg;
            }
        }).compress();
        waitFor(() -> done != null || error != null);
    }

    @Test
    public void scalesDownAndShrinksUnderTheLimitsKeepingTheOriginal() throws Exception {
        File original = noisyPng("big.png", 1600, 1000);
        long originalLength = original.length();
        assertTrue(originalLength > 1000 * 1024);
        TImage image = TImage.of(original.getPath(), TImage.FromType.OTHER);

        compress(new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(800).enableReserveRaw(true).create(), image);

        assertEquals(null, error);
        assertTrue(image.isCompressed());
        File out = new File(image.getCompressPath());
        assertNotEquals(original.getPath(), out.getPath());
        assertTrue(out.getPath().startsWith(context.getCacheDir().getPath()));
        assertTrue(out.length() > 0 && out.length() <= 100 * 1024);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // decodeStream, not decodeFile: Robolectric's hook for decodeFile's close needs --add-opens on JDK 17
        try (InputStream in = new FileInputStream(out)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(Math.max(bounds.outWidth, bounds.outHeight) <= 800);
        assertEquals(1.6, bounds.outWidth / (double) bounds.outHeight, 0.02);
        assertEquals(originalLength, original.length());
    }

    @Test
    public void imageWithinTheLimitsIsKeptAsItIs() throws Exception {
        File small = noisyPng("small.png", 40, 30);
        TImage image = TImage.of(small.getPath(), TImage.FromType.OTHER);

        compress(new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(800).create(), image);

        assertEquals(null, error);
        assertEquals(small.getPath(), image.getCompressPath());
    }

    @Test
    public void missingOrUnreadableFileFails() throws Exception {
        File text = new File(context.getFilesDir(), "not-an-image.jpg");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("hello".getBytes("UTF-8"));
        }
        compress(new CompressConfig.Builder().create(), TImage.of(text.getPath(), TImage.FromType.OTHER));
        assertNotNull(error);
        assertEquals(null, done);

        error = null;
        compress(new CompressConfig.Builder().create(), TImage.of(new File(context.getFilesDir(), "gone.jpg").getPath(), TImage.FromType.OTHER));
        assertNotNull(error);
    }
}
