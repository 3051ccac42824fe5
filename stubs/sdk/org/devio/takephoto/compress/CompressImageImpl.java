// Stand-in for the TakePhoto library, which no registry serves: a small working compressor. On a
// worker thread each image is decoded, turned upright (EXIF), scaled so its longer side is at most
// maxPixel and re-encoded as JPEG until it is at most maxSize bytes; an image already within both
// limits is kept as it is. Each TImage gets its compressed path; the listener is called on the
// main thread, with a failure if any image can't be read or written.
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import org.devio.takephoto.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CompressImageImpl implements CompressImage {
    private final Context context;
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    private CompressImageImpl(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(context, config, images, listener);
    }

    @Override
    public void compress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                if (images == null || images.isEmpty()) {
                    error = "no images to compress";
                } else {
                    try {
                        for (TImage image : images) {
                            image.setCompressPath(compressOne(image.getOriginalPath()));
                        }
                    } catch (IOException | RuntimeException e) {
                        error = e.getMessage() == null ? e.toString() : e.getMessage();
                    }
                }
                report(error);
            }
        }, "takephoto-compress").start();
    }

    private void report(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onCompressSuccess(images);
                } else {
                    listener.onCompressFailed(images, error);
                }
            }
        });
    }

    /** Compresses one file and answers the path of the result. */
    private String compressOne(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no such image file: " + path);
        }
        File source = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int maxPixel = config.getMaxPixel();
        int maxSize = config.getMaxSize();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int rotation = rotationOf(path);
        boolean tooLarge = maxPixel > 0 && longer > maxPixel;
        boolean tooHeavy = maxSize > 0 && source.length() > maxSize;
        if (!tooLarge && !tooHeavy && rotation == 0) {
            return path;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxPixel > 0 && longer / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("can't decode image: " + path);
        }
        float scale = maxPixel > 0 ? Math.min(1f, maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight())) : 1f;
        bitmap = transform(bitmap, scale, rotation);
        bitmap = opaque(bitmap);

        byte[] data = encode(bitmap, maxSize);
        while (maxSize > 0 && data.length > maxSize && Math.min(bitmap.getWidth(), bitmap.getHeight()) > 16) {
            bitmap = transform(bitmap, 0.8f, 0);
            data = encode(bitmap, maxSize);
        }
        bitmap.recycle();

        File out = target(source);
        OutputStream os = new FileOutputStream(out);
        try {
            os.write(data);
        } finally {
            os.close();
        }
        return out.getPath();
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** JPEG at the best quality from 90 down to 10 that fits maxSize (or 10 if none does). */
    private static byte[] encode(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int quality = 90; ; quality -= 10) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (maxSize <= 0 || bytes.size() <= maxSize || quality <= 10) {
                return bytes.toByteArray();
            }
        }
    }

    private static Bitmap transform(Bitmap bitmap, float scale, int rotation) {
        if (scale >= 1f && rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** JPEG has no transparency: transparent parts become white rather than black. */
    private static Bitmap opaque(Bitmap bitmap) {
        if (!bitmap.hasAlpha()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** A new file in the cache dir (reserveRaw), else next to the original when that is writable. */
    private File target(File source) throws IOException {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        name = (dot > 0 ? name.substring(0, dot) : name) + "_" + System.nanoTime() + ".jpg";
        File dir = source.getParentFile();
        if (config.isEnableReserveRaw() || dir == null || !dir.canWrite()) {
            dir = new File(context.getCacheDir(), "takephoto");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
        }
        return new File(dir, name);
    }
}
