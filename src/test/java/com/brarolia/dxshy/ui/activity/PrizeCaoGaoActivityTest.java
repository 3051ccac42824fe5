/*
 * Tests the drafts list for signed-in user 1001 against the fake server's tasks table. It covers
 * paging and refresh, row taps that open the detail or the release editor, deleting after a
 * confirm, a delete the server rejects, and the empty view with retry. row() opens the screen and
 * fills the screen and rv fields that later steps of a test reuse, so it must run first.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrizeCaoGaoActivityTest extends PrizeScreenTest {
    private PrizeCaoGaoActivity screen;
    private RecyclerView rv;

    @Before
    public void signInAs1001() {
        signIn("1001");
    }

    /**
     * Adds an unpublished task (status "0") for the user; the id is "d" plus the current table
     * size, so each call gets a new id.
     */
    private void addDraft(String userId) {
        server.table("tasks").addObject().put("id", "d" + server.table("tasks").size()).put("title", "草稿")
                .put("user_id", userId).put("status", "0");
    }

    /** The drafts screen with 1001's three drafts: 4, 5 and 6. */
    private View row(int position) throws InterruptedException {
        screen = open(PrizeCaoGaoActivity.class, null, null);
        rv = list(screen, R.id.attention_rv);
        waitRows(screen, rv, 3);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Linear scan of the tasks table for a row with this id.
     */
    private boolean stored(String id) {
        for (JsonNode task : server.table("tasks")) {
            if (id.equals(task.path("id").asText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myDraftsPageToTheEndAndRefresh() throws Exception {
        // Nine more drafts for 1001 plus one for another user, which must not appear: the list
        // pages to 12 rows, 1001's three seeded drafts and the nine added.
        for (int i = 0; i < 9; i++) {
            addDraft("1001");
        }
        addDraft("1002");
        screen = open(PrizeCaoGaoActivity.class, null, null);
        rv = list(screen, R.id.attention_rv);
        pagesToTheEnd(screen, rv, 12);
        screen.onRefresh();
        waitRows(screen, rv, 11);
    }

    @Test
    public void aRowOpensItsDetailAndEditOpensReleaseWithTheDraft() throws Exception {
        row(0).performClick();
        Intent started = next(screen);
        assertEquals(PrizeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("prizeId"));

        // Edit on row 1 sends the whole draft as a serialized Prize, checked through its title.
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.edit_tv).performClick();
        started = next(screen);
        assertEquals(ReleasePrizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("读书月抽奖", ((Prize) started.getSerializableExtra("prize")).getTitle());
    }

    @Test
    public void deleteAfterItsConfirmRemovesTheDraft() throws Exception {
        row(0).findViewById(R.id.del_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_right).performClick();
        waitRows(screen, rv, 2);
        // Only the deleted draft 4 leaves the table; its neighbour 5 stays.
        assertTrue(!stored("4") && stored("5"));
    }

    @Test
    public void deletingADraftGoneMeanwhileShowsTheServersMessage() throws Exception {
        View first = row(0);
        // Removes a task from the table after the list has loaded, so the delete reaches the
        // server for a draft it no longer has; the server's message is toasted and the list keeps
        // all 3 rows.
        server.table("tasks").remove(3);
        first.findViewById(R.id.del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_right).performClick();
        waitFor(() -> "草稿不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void noDraftsShowsEmptyViewAndItsTapReloads() throws Exception {
        // User 2001 has no drafts, so the empty view shows; the retry action adds one for that
        // user before the tap reloads.
        signIn("2001");
        screen = open(PrizeCaoGaoActivity.class, null, null);
        emptyThenRetry(screen, list(screen, R.id.attention_rv), "暂时还没有草稿", () -> addDraft("2001"));
    }
}
