package com.brarolia.dxshy.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ScreenUtils;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets pictures for a screen from the camera or the device's gallery, cropped when asked, then
 * compressed; the result is posted on RxBus under the result code: a TResult, or a String saying
 * what failed (nothing when the user cancels). The screen passes its saved state to onCreate and
 * forwards onActivityResult, onRequestPermissionsResult and onSaveInstanceState.
 */
public class PhotoPickHelper {
    private static final int REQUEST_CAPTURE = 0x7A01;
    private static final int REQUEST_PICK = 0x7A02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x7A03;
    private static final String KEY_CAPTURE = "photo_pick_capture";
    private static final String KEY_CROP_OUTPUT = "photo_pick_crop_output";
    private static final String KEY_CROP = "photo_pick_crop";
    private static final String KEY_LIMIT = "photo_pick_limit";

    private final Activity activity;
    private int resultCode;
    /** In KB. */
    private int maxSize = 100;
    private CompressConfig compressConfig;
    /** The camera's output file while a capture is under way. */
    private String capturePath;
    /** The crop's output file while a crop is under way. */
    private String cropOutput;
    private boolean crop;
    private int limit = 1;

    public PhotoPickHelper(Activity activity) {
        this.activity = activity;
        applyConfig();
    }

    /** Restores a capture or crop under way when the screen was recreated. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString(KEY_CAPTURE);
            cropOutput = savedInstanceState.getString(KEY_CROP_OUTPUT);
            crop = savedInstanceState.getBoolean(KEY_CROP);
            limit = savedInstanceState.getInt(KEY_LIMIT, 1);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CAPTURE, capturePath);
        outState.putString(KEY_CROP_OUTPUT, cropOutput);
        outState.putBoolean(KEY_CROP, crop);
        outState.putInt(KEY_LIMIT, limit);
    }

    /** The RxBus code the results are posted on. */
    public void setResultCode(int code) {
        resultCode = code;
    }

    /** The largest size of a result file, in KB; it takes effect with applyConfig. */
    public void setMaxSize(int maxSizeKb) {
        maxSize = maxSizeKb;
    }

    /** Compression for the next pictures: at most the max size, the longer side at most the screen's. */
    public void applyConfig() {
        compressConfig = new CompressConfig.Builder()
                .setMaxSize(maxSize * 1024)
                .setMaxPixel(Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
                .enableReserveRaw(true)
                .create();
    }

    /** A photo from the camera, written to output (a file Uri). */
    public void capture(Uri output) {
        crop = false;
        startCapture(output);
    }

    /** A photo from the camera, written to output (a file Uri), then cropped. */
    public void captureWithCrop(Uri output) {
        crop = true;
        startCapture(output);
    }

    /** Up to limit pictures from the gallery. */
    public void pick(int limit) {
        crop = false;
        startPick(limit);
    }

    /** A picture from the gallery, then cropped: one, as a crop takes one (every caller asks for 1). */
    public void pickWithCrop(int limit) {
        crop = true;
        startPick(1);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            capturePath = null;
            fail("相机权限被拒绝");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            String path = capturePath;
            capturePath = null;
            if (resultCode == Activity.RESULT_OK) {
                picked(single(path));
            }
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    picked(copyPicked(data));
                } catch (IOException e) {
                    fail("图片读取失败，请重新选择");
                }
            }
        } else if (requestCode == TUtils.REQUEST_CROP && cropOutput != null) {
            String path = cropOutput;
            cropOutput = null;
            if (resultCode == Activity.RESULT_OK) {
                compress(single(path));
            }
        }
    }

    private void startCapture(Uri output) {
        capturePath = output.getPath();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            launchCamera();
        }
    }

    /** The camera writes through the app's FileProvider: a file Uri may not leave the app. */
    private void launchCamera() {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(capturePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            capturePath = null;
            fail("没有可用的相机");
        }
    }

    private void startPick(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    /** The picked pictures as local files (at most limit): a file Uri as it is, other Uris copied. */
    private ArrayList<String> copyPicked(Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(limit, uris.size()))) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File file = newFile("pick_");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("can't read " + uri);
                }
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    private void picked(ArrayList<String> paths) {
        if (paths.isEmpty()) {
            return;
        }
        if (crop) {
            File output = newFile("crop_");
            cropOutput = output.getPath();
            TUtils.crop(TContextWrap.of(activity), Uri.fromFile(new File(paths.get(0))), Uri.fromFile(output),
                    new CropOptions.Builder().create());
        } else {
            compress(paths);
        }
    }

    private void compress(ArrayList<String> paths) {
        final ArrayList<TImage> images = new ArrayList<>();
        for (String path : paths) {
            images.add(TImage.of(path, TImage.FromType.OTHER));
        }
        CompressImageImpl.of(activity, compressConfig, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> result) {
                RxBus.getDefault().post(resultCode, TResult.of(result));
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> result, String msg) {
                fail("图片处理失败，请重新选择");
            }
        }).compress();
    }

    private void fail(String msg) {
        RxBus.getDefault().post(resultCode, msg);
    }

    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + System.nanoTime() + ".jpg");
    }

    private static ArrayList<String> single(String path) {
        ArrayList<String> paths = new ArrayList<>();
        if (path != null) {
            paths.add(path);
        }
        return paths;
    }
}
