/*
 * Drives the two ways to fill a prize row with a good: from the catalogue screen and by hand.
 * openAuto opens the editor, taps the first row's add button, checks that the launch carries
 * isJiang=true, and opens that screen. The tests then check what ends up in the editor's first
 * prize. The editor is kept in a field because the result lands there after the picking screen has
 * finished.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class AddPrizeGoodActivityTest extends PrizeEditTest {

    /** The editor with one empty prize, and the screen its row's "从商品库添加" opens. */
    private PrizeGoodSetActivity editor;

    private AddPrizeGoodAutoActivity openAuto() {
        editor = open(PrizeGoodSetActivity.class, new Intent(RuntimeEnvironment.getApplication(), PrizeGoodSetActivity.class));
        PrizeGoodSetActivityTest.row(editor, 0).findViewById(R.id.add_tv).performClick();
        Intent auto = shadowOf(editor).getNextStartedActivity();
        assertTrue(auto.getBooleanExtra("isJiang", false));
        return open(AddPrizeGoodAutoActivity.class, auto);
    }

    @Test
    public void aGoodOfTheCatalogueBecomesTheRowsPrize() throws Exception {
        AddPrizeGoodAutoActivity auto = openAuto();
        RecyclerView rv = auto.findViewById(R.id.goods_rv);
        // The server's catalogue has five goods, and the adapter stays empty until they arrive.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // A detached RecyclerView lays out no rows, so it is measured and laid out at a fixed
        // 1080×5000. Without this, the view holder lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(auto.isFinishing());
        Prize prize = editor.prizeList.get(0);
        assertEquals("扫地机器人", prize.getPrize_name());
        // Its three photos, served by the server, and the add slot.
        assertEquals(4, prize.getTImageList().size());
        assertTrue(prize.getTImageList().get(0).getOriginalPath().endsWith("/files/goods_4.png"));
    }

    @Test
    public void aGoodTypedInByHandBecomesTheRowsPrize() throws Exception {
        AddPrizeGoodAutoActivity auto = openAuto();
        auto.findViewById(R.id.manual_tv).performClick();
        idle();
        assertTrue(auto.isFinishing());
        // The manual screen's launch is recorded on the editor, not on the catalogue screen that
        // just finished.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddPrizeGoodManualActivity.class.getName(), intent.getComponent().getClassName());
        AddPrizeGoodManualActivity manual = open(AddPrizeGoodManualActivity.class, intent);

        // The confirm button checks the name first and then the photos. With neither it asks for a
        // name; with a name alone it asks for an image.
        View sure = manual.findViewById(R.id.sure_tv);
        sure.performClick();
        assertEquals("请输入奖品名称", toast());
        ((EditText) manual.findViewById(R.id.name_et)).setText("零食大礼包");
        sure.performClick();
        assertEquals("请选择奖项图片", toast());

        manual.findViewById(R.id.add_photo_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manual).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The two picked files come back as ClipData, the form a multi-select pick result takes.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(png("m1.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(png("m2.png")))));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(manual).receiveResult(pick.intent, Activity.RESULT_OK, data);
        waitFor(() -> manual.photos.size() == 2);
        sure.performClick();
        idle();
        assertTrue(manual.isFinishing());
        Prize prize = editor.prizeList.get(0);
        assertEquals("零食大礼包", prize.getPrize_name());
        // Two picked photos plus the add slot, in the same way the catalogue good gave three
        // photos plus one.
        assertEquals(3, prize.getTImageList().size());
    }
}
