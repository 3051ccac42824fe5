/*
 * Opens 1001's draft 4 on the release screen, as the drafts list hands it over: the server row,
 * mapped to a Prize, passed as the "prize" extra. The tests then check that publishing writes the
 * edited title and a published status to that same server row, and that a blank title is refused
 * with a toast while the draft stays unpublished.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.Prize;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReleasePrizeActivityTest extends PrizeScreenTest {
    private JsonNode draft;
    private ReleasePrizeActivity screen;

    /** Draft 4 of 1001, as the drafts list hands it over. */
    @Before
    public void openDraft() {
        signIn("1001");
        draft = server.table("tasks").get(3);
        // Jackson maps the server's task row onto Prize, which must be Serializable to travel as
        // an extra.
        screen = open(ReleasePrizeActivity.class, "prize", new ObjectMapper().convertValue(draft, Prize.class));
    }

    @Test
    public void publishingTheDraftOpensItAndTheDraftsListDropsIt() throws Exception {
        // The drafts list is opened alongside, so the test can see it shrink without any manual
        // refresh once the draft is published.
        PrizeCaoGaoActivity drafts = open(PrizeCaoGaoActivity.class, null, null);
        RecyclerView rv = list(drafts, R.id.attention_rv);
        waitRows(drafts, rv, 3);
        EditText title = screen.findViewById(R.id.release_title_et);
        assertEquals("春日野餐抽奖", title.getText().toString());
        TextView prizes = screen.findViewById(R.id.release_prize_tv);
        assertEquals("一等奖: 野餐垫 x2", prizes.getText().toString());

        title.setText("春日野餐大抽奖");
        screen.findViewById(R.id.release_tv).performClick();
        waitFor(() -> screen.isFinishing());
        // Status "1" marks the task as published; the second test shows a draft's "0" left
        // unchanged.
        assertEquals("1", draft.path("status").asText());
        assertEquals("春日野餐大抽奖", draft.path("title").asText());
        // Three drafts become two, so the list reloads on its own after the publish.
        waitRows(drafts, rv, 2);
    }

    @Test
    public void anEmptyTitleIsRefusedAndTheDraftStays() throws Exception {
        ((EditText) screen.findViewById(R.id.release_title_et)).setText(" ");
        // A title that is only a space counts as empty, so trimming happens before the check.
        screen.findViewById(R.id.release_tv).performClick();
        waitFor(() -> "请填写抽奖标题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", draft.path("status").asText());
        assertFalse(screen.isFinishing());
    }
}
