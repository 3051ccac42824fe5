/*
 * Drives the photo picker over three device pictures with a limit of two. It checks the toast for
 * an empty pick, the toast and counter once the limit is hit, and that done posts the chosen
 * images on the requested bus code and finishes.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivityTest extends ServerTest {
    final List<ArrayList<Image>> posted = new ArrayList<>();

    /**
     * Receives what the picker posts on code 247, the same code the test passes as rxBusCode; it
     * only fires while this instance is registered on RxBus.
     */
    @RxSubscribe(code = 247)
    public void picked(ArrayList<Image> images) {
        posted.add(images);
    }

    @Test
    public void picksUpToNumPicturesAndPostsThemOnTheCode() throws Exception {
        SearchActivityTest.devicePictures(Color.RED, Color.GREEN, Color.BLUE);
        RxBus.getDefault().register(this);
        PhotoActivity activity = open(PhotoActivity.class,
                intent(PhotoActivity.class).putExtra("num", 2).putExtra("rxBusCode", 247));
        RecyclerView rv = activity.findViewById(R.id.photo_rv);
        TextView done = activity.findViewById(R.id.done_tv);
        // Position 2 being bound means all three pictures are in the list before any tap.
        waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);

        done.performClick();
        waitFor(() -> activity.getString(R.string.photo_none).equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 3; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The third tap goes past the limit of 2, so it is refused with the max toast and the
        // counter stays at 2 of 2.
        waitFor(() -> activity.getString(R.string.photo_max, 2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("完成(2/2)", done.getText().toString());

        done.performClick();
        waitFor(() -> posted.size() == 1);
        RxBus.getDefault().unregister(this);
        assertEquals(2, posted.get(0).size());
        // The second posted image is the second picture tapped, so the post keeps the order of the
        // taps.
        assertEquals(SearchActivityTest.MediaStoreDouble.paths[1], posted.get(0).get(1).path);
        assertEquals(true, activity.isFinishing());
    }
}
