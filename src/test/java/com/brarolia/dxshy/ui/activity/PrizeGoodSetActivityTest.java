/*
 * Tests the prize editor, which opens with one blank prize or the given list and holds up to three
 * prizes that can be moved and deleted. Photos are added from the picker through RxBus or replaced
 * by cropping in ChangePrizeGoodImageActivity, and the claim method and count are set through
 * dialogs. Saving checks each field in turn, downloads server photos, uploads, stores the prizes
 * and posts their ids on code 228 before finishing; failures toast and keep the screen. A prize's
 * TImage list holds its photos plus one add slot, and the first photo is the cover.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.SpUtils;
import com.darsh.multipleimageselect.models.Image;
import com.fasterxml.jackson.databind.JsonNode;

import org.devio.takephoto.model.TImage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PrizeGoodSetActivityTest extends PrizeEditTest {

    /**
     * Without prizes no list extra is sent and the editor starts with one empty prize; given ones
     * are copied into an ArrayList under "list".
     */
    PrizeGoodSetActivity open(Prize... list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeGoodSetActivity.class);
        if (list.length > 0) {
            intent.putExtra("list", new ArrayList<>(List.of(list)));
        }
        return open(PrizeGoodSetActivity.class, intent);
    }

    /** Row i, laid out tall enough for all rows to be bound. */
    static View row(PrizeGoodSetActivity activity, int i) {
        idle();
        RecyclerView rv = activity.findViewById(R.id.good_rv);
        // findViewHolderForAdapterPosition returns null for a row that is not bound; measuring and
        // laying out on every call, after idling, binds rows added or moved since the last call.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void click(PrizeGoodSetActivity activity, int row, int id) {
        row(activity, row).findViewById(id).performClick();
        // Idles so the click's posted updates are in place before the caller asserts.
        idle();
    }

    /** Cell i of row's photo grid. */
    static View cell(PrizeGoodSetActivity activity, int row, int i) {
        return ((ViewGroup) row(activity, row).findViewById(R.id.photo_gl)).getChildAt(i);
    }

    /**
     * Counts the prize's TImage list, which includes the add slot.
     */
    private static int images(PrizeGoodSetActivity activity, int row) {
        return activity.prizeList.get(row).getTImageList().size();
    }

    @Test
    public void opensWithOneEmptyPrizeOrTheGivenList() throws Exception {
        PrizeGoodSetActivity fresh = open();
        assertEquals(1, fresh.prizeList.size());
        assertEquals(View.VISIBLE, row(fresh, 0).findViewById(R.id.add_photo_iv).getVisibility());
        // An empty prize's grid holds only the add slot.
        assertEquals(1, ((ViewGroup) row(fresh, 0).findViewById(R.id.photo_gl)).getChildCount());

        // The first prize joins two photos with "|", the second has one.
        PrizeGoodSetActivity given = open(prize("保温杯", png("a.png") + "|" + png("b.png")), prize("耳机", png("c.png")));
        assertEquals(2, given.prizeList.size());
        // Each prize's photos plus the add slot.
        assertEquals(3, images(given, 0));
        assertEquals(2, images(given, 1));
        assertEquals("保温杯", ((EditText) row(given, 0).findViewById(R.id.name_et)).getText().toString());
        assertEquals(View.VISIBLE, row(given, 0).findViewById(R.id.change_iv).getVisibility());
    }

    @Test
    public void addsPrizesUpToThreeMovesAndDeletesAfterConfirm() throws Exception {
        PrizeGoodSetActivity activity = open(prize("A", png("a.png")));
        activity.findViewById(R.id.add_good_rl).performClick();
        activity.findViewById(R.id.add_good_rl).performClick();
        assertEquals(3, activity.prizeList.size());
        // A fourth add is refused with a toast and the list stays at 3.
        activity.findViewById(R.id.add_good_rl).performClick();
        assertEquals("最多添加三个奖项", toast());
        assertEquals(3, activity.prizeList.size());

        Prize a = activity.prizeList.get(0);
        // The first row cannot move up and the last cannot move down.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.up_iv).getVisibility());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.down_iv).getVisibility());
        // Moving prize a down puts it at index 1, and moving it up from row 1 brings it back to 0.
        click(activity, 0, R.id.down_iv);
        assertEquals(a, activity.prizeList.get(1));
        click(activity, 1, R.id.up_iv);
        assertEquals(a, activity.prizeList.get(0));

        click(activity, 0, R.id.del_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除奖项吗？", ((TextView) dialog.findViewById(R.id.dialog_confirm_msg)).getText().toString());
        // Only the confirm removes prize a, leaving 2.
        dialogClick(R.id.dialog_confirm_right);
        assertEquals(2, activity.prizeList.size());
        assertFalse(activity.prizeList.contains(a));
    }

    @Test
    public void addsGridPhotosThroughPhotoActivityAndRemovesOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrizeGoodSetActivity activity = open();
        // Cell 0 of an empty prize is the add slot, which opens PhotoActivity allowing up to 9
        // photos.
        cell(activity, 0, 0).findViewById(R.id.public_image_view).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrizeGoodSetActivity.class.getPackage().getName() + ".PhotoActivity", picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("num", 0));

        ArrayList<Image> picked = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png", "p3.png"}) {
            picked.add(new Image(0, name, png(name), true));
        }
        // Posts three images on the rxBusCode the editor gave the picker, the way PhotoActivity
        // answers when done.
        RxBus.getDefault().post(picker.getIntExtra("rxBusCode", 0), picked);
        // Three photos go in ahead of the add slot; the first is the cover.
        waitFor(() -> images(activity, 0) == 4);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.change_iv).getVisibility());
        // The cover is not in the grid: two photos plus the add slot make 3 cells.
        assertEquals(3, ((ViewGroup) row(activity, 0).findViewById(R.id.photo_gl)).getChildCount());

        // Cancelling cell 0 drops p2, the first photo after the cover, so p3 moves up to index 1
        // and the list shrinks from 4 to 3.
        cell(activity, 0, 0).findViewById(R.id.public_image_view_cancel).performClick();
        assertEquals(3, images(activity, 0));
        assertTrue(activity.prizeList.get(0).getTImageList().get(1).getOriginalPath().endsWith("p3.png"));
    }

    @Test
    public void replacesTheCoverAndAPhotoThroughChangePrizeGoodImage() throws Exception {
        PrizeGoodSetActivity activity = open(prize("A", png("a.png") + "|" + png("b.png")));
        // change_iv opens the crop screen with the cover a.png; the cropped path then replaces the
        // cover's original path.
        click(activity, 0, R.id.change_iv);
        String cover = crop(shadowOf(activity).getNextStartedActivity(), "a.png");
        assertEquals(cover, activity.prizeList.get(0).getTImageList().get(0).getOriginalPath());

        // Grid cell 0 is b.png, the first photo after the cover, which is replaced at index 1
        // while the count stays at 3.
        cell(activity, 0, 0).findViewById(R.id.public_image_view).performClick();
        String photo = crop(shadowOf(activity).getNextStartedActivity(), "b.png");
        assertEquals(photo, activity.prizeList.get(0).getTImageList().get(1).getOriginalPath());
        assertEquals(3, images(activity, 0));
    }

    /** Crops the image ChangePrizeGoodImageActivity was opened with; answers the path it posts on 277. */
    String crop(Intent change, String expected) throws Exception {
        // The crop screen must have been handed the expected photo.
        assertTrue(((TImage) change.getSerializableExtra("image")).getOriginalPath().endsWith(expected));
        ChangePrizeGoodImageActivity screen = open(ChangePrizeGoodImageActivity.class, change);
        screen.findViewById(R.id.cut_tv).performClick();
        // cut_tv starts the cropper for a result; its request carries the output URI under the
        // takephoto key.
        Intent cropper = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bus bus = new Bus();
        // The bus is registered only around the result, so it catches just the path posted for
        // this crop.
        RxBus.getDefault().register(bus);
        // Answers RESULT_OK with the same output URI the cropper was asked to write, as a
        // successful crop does.
        shadowOf(screen).receiveResult(cropper, Activity.RESULT_OK,
                new Intent().putExtra("org.devio.takephoto.OutputUri", (Uri) cropper.getParcelableExtra("org.devio.takephoto.OutputUri")));
        idle();
        RxBus.getDefault().unregister(bus);
        assertTrue(screen.isFinishing());
        return (String) bus.got.get(0);
    }

    @Test
    public void setsTheClaimMethodAndTheCount() {
        PrizeGoodSetActivity activity = open();
        // type_tv opens the claim method dialog; the contact choice stores 2 and changes the row's
        // label.
        click(activity, 0, R.id.type_tv);
        dialogClick(R.id.collar_contact_tv);
        assertEquals(2, activity.prizeList.get(0).getCollar_prize());
        assertEquals("联系发起人", ((TextView) row(activity, 0).findViewById(R.id.type_tv)).getText().toString());

        // num_et opens a number dialog; its sure button stores 5 and the row shows it.
        click(activity, 0, R.id.num_et);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_number_et)).setText("5");
        dialogClick(R.id.dialog_input_number_sure);
        assertEquals(5, activity.prizeList.get(0).getPrize_number());
        assertEquals("5", ((TextView) row(activity, 0).findViewById(R.id.num_et)).getText().toString());
    }

    @Test
    public void saveIsRefusedUntilCompleteThenStoresAndPostsTheIds() throws Exception {
        // A token for 1001, since saving calls the server.
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        // The first check is for a photo, and a fresh prize has none.
        open().findViewById(R.id.save_tv).performClick();
        assertEquals("请选择奖项图片", toast());
        // With its one prize deleted, there is nothing to save.
        PrizeGoodSetActivity none = open();
        click(none, 0, R.id.del_iv);
        dialogClick(R.id.dialog_confirm_right);
        none.findViewById(R.id.save_tv).performClick();
        assertEquals("请添加奖项", toast());
        // Ends the two earlier screens before the one whose save is checked.
        destroyScreens();

        // A local photo and one on the server, which is downloaded before the upload.
        PrizeGoodSetActivity activity = open(prize("", png("a.png") + "|" + server.url().replace("api/", "files/goods_2.png")));
        View save = activity.findViewById(R.id.save_tv);
        save.performClick();
        // The checks run name, then number, then claim method, one toast per save tap.
        assertEquals("请输入奖品名称", toast());
        ((EditText) row(activity, 0).findViewById(R.id.name_et)).setText("保温杯");
        save.performClick();
        assertEquals("请输入奖品数量", toast());
        click(activity, 0, R.id.num_et);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_number_et)).setText("2");
        dialogClick(R.id.dialog_input_number_sure);
        save.performClick();
        assertEquals("请选择领奖方式", toast());
        click(activity, 0, R.id.type_tv);
        // The post choice is stored as collar_prize 1, asserted below.
        dialogClick(R.id.collar_post_tv);

        Bus bus = new Bus();
        RxBus.getDefault().register(bus);
        try {
            save.performClick();
            // Waits for the posted ids; unregistering in finally keeps the collector off the bus
            // if the wait fails.
            waitFor(() -> !bus.got.isEmpty());
        } finally {
            RxBus.getDefault().unregister(bus);
        }
        JsonNode stored = server.table("prize_goods").get(0);
        // The only post is the stored prize's id.
        assertEquals(List.of(stored.get("id").asText()), bus.got);
        assertTrue(activity.isFinishing());
        assertEquals("保温杯", stored.get("prize_name").asText());
        assertEquals(2, stored.get("prize_number").asInt());
        assertEquals(1, stored.get("collar_prize").asInt());
        String[] urls = stored.get("photo").asText().split("\\|");
        assertEquals(2, urls.length);
        try (InputStream in = new URL(urls[0]).openStream()) {
            // The first stored URL serves a file of the same size as a.png, so the local photo was
            // uploaded.
            assertEquals(new File(png("a.png")).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void aFailedDownloadOrSubmitShowsWhyAndStays() throws Exception {
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        // A server URL with no file behind it makes the download step fail.
        Prize missing = prize("杯", server.url().replace("api/", "files/none.png"));
        missing.setPrize_number(1);
        missing.setCollar_prize(1);
        PrizeGoodSetActivity activity = open(missing);
        activity.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "图片下载失败，请稍后再试".equals(toast()));

        Prize local = prize("杯", png("a.png"));
        local.setPrize_number(1);
        local.setCollar_prize(2);
        PrizeGoodSetActivity other = open(local);
        // With the server stopped, the submit fails with the network toast.
        server.stop();
        other.findViewById(R.id.save_tv).performClick();
        waitFor(() -> "网络异常，请稍后再试".equals(toast()));
        assertFalse(activity.isFinishing() || other.isFinishing());
        // A new server starts on a free port (0); the app's API address is pointed at it through
        // the dxshy.api property, and a new token is signed in there.
        server = com.brarolia.dxshy.server.ApiServer.start(0);

        // Saved again once the server is back, the prize names its one picture once.
        System.setProperty("dxshy.api", server.url());
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        other.findViewById(R.id.save_tv).performClick();
        waitFor(other::isFinishing);
        assertEquals(1, server.table("prize_goods").get(0).get("photo").asText().split("\\|").length);
    }

    @Test
    public void leavingAfterAChangeAsksFirst() {
        PrizeGoodSetActivity untouched = open();
        // Unchanged, back finishes at once without a dialog.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        PrizeGoodSetActivity activity = open();
        // After a prize is added, back asks first: the left button keeps editing, while the title
        // back button followed by the right button leaves.
        activity.findViewById(R.id.add_good_rl).performClick();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("继续编辑", ((TextView) dialog.findViewById(R.id.dialog_confirm_left)).getText().toString());
        dialogClick(R.id.dialog_confirm_left);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.public_title_left).performClick();
        dialogClick(R.id.dialog_confirm_right);
        assertTrue(activity.isFinishing());
    }
}
