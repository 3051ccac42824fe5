// Stand-in for the TakePhoto library, which no registry serves: its helpers the screens call.
// crop starts the stand-in's CropActivity, which answers the starting activity's
// onActivityResult with request code 69 and the output Uri in the extra
// "org.devio.takephoto.OutputUri".
package org.devio.takephoto.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.crop.CropActivity;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

public final class TUtils {
    public static final int REQUEST_CROP = 69;

    private TUtils() {
    }

    public static ArrayList<TImage> getTImagesWithImages(ArrayList<Image> images, TImage.FromType fromType) {
        ArrayList<TImage> result = new ArrayList<>();
        for (Image image : images) {
            result.add(TImage.of(image.path, fromType));
        }
        return result;
    }

    /** Crops imageUri into outputUri; may be called off the main thread (it starts there). */
    public static void crop(TContextWrap contextWrap, final Uri imageUri, final Uri outputUri, CropOptions options) {
        final Activity activity = contextWrap.getActivity();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CropActivity.class)
                        .putExtra(CropActivity.EXTRA_INPUT, imageUri)
                        .putExtra(CropActivity.EXTRA_OUTPUT, outputUri);
                activity.startActivityForResult(intent, REQUEST_CROP);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }
}
