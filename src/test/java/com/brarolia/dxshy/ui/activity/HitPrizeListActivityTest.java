/*
 * Checks the winners list of one task. Rows of every prize grade load to the end, and a refresh
 * starts again at page 1. A task without winners shows its empty text and reloads on tap. Copying
 * a winner's WeChat id puts it on the clipboard and offers WeChat, and the title bar's more and
 * close buttons work.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.view.dialog.ConfirmDialog;
import com.brarolia.dxshy.view.dialog.MoreMenuDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HitPrizeListActivityTest extends PrizeScreenTest {

    @Test
    public void winnersOfEveryGradePageToTheEndAndRefresh() throws Exception {
        HitPrizeListActivity screen = open(HitPrizeListActivity.class, "prizeId", "1");
        RecyclerView rv = list(screen, R.id.rv);
        // Task 1 has 3 first and 12 second prizes drawn.
        pagesToTheEnd(screen, rv, 15);
        // A refresh drops the 15 paged rows for the first page alone, 11 rows, and resets pageNo
        // to 1.
        screen.onRefresh();
        waitRows(screen, rv, 11);
        assertEquals(1, screen.pageNo);
    }

    @Test
    public void noWinnersShowsEmptyViewAndItsTapReloads() throws Exception {
        HitPrizeListActivity screen = open(HitPrizeListActivity.class, "prizeId", "3");
        emptyThenRetry(screen, list(screen, R.id.rv), screen.getString(R.string.no_hit_prize2),
                () -> addCode("3", "1004", "1"));
    }

    @Test
    public void copyingAWinnersWxOffersWeChatAndAsksToInstallIt() throws Exception {
        HitPrizeListActivity screen = open(HitPrizeListActivity.class, "prizeId", "1");
        RecyclerView rv = list(screen, R.id.rv);
        waitRows(screen, rv, 11);
        // Row 0's copy button must leave that winner's WeChat id, ajie_1002, as the clipboard's
        // first item.
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ajie_1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        // With no WeChat app on the test device, confirming shows the install hint as a toast and
        // starts no other screen.
        dialog.findViewById(R.id.dialog_confirm_right).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void titleBarMoreOpensTheMenuAndCloseGoesHome() {
        HitPrizeListActivity screen = open(HitPrizeListActivity.class, "prizeId", "1");
        screen.findViewById(R.id.title_more_iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MoreMenuDialog && menu.isShowing());
        // close_iv finishes the screen after the menu dialog has been opened.
        screen.findViewById(R.id.close_iv).performClick();
        assertTrue(screen.isFinishing());
    }
}
