package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.utils.SpUtils;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/**
 * The prize screens under test: opened as their callers open them and destroyed after each test,
 * so that none stays registered on RxBus for the next.
 */
public abstract class PrizeScreenTest extends ServerTest {
    protected <T extends Activity> T open(Class<T> screen, String key, Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return open(screen, intent);
    }

    protected void signIn(String userId) {
        SpUtils.put("KEY_TOKEN", server.signIn(userId));
    }

    protected ObjectNode addCode(String taskId, String userId, String grade) {
        ObjectNode code = server.table("prize_codes").addObject().put("id", "t" + server.table("prize_codes").size())
                .put("task_id", taskId).put("user_id", userId)
                .put("prize_code", "9" + server.table("prize_codes").size());
        return grade == null ? code : code.put("prize_grade", grade);
    }

    static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static boolean loading(Activity screen) {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.myswiperefresh)).isRefreshing();
    }

    static void waitRows(Activity screen, RecyclerView rv, int count) throws InterruptedException {
        waitFor(() -> rv.getAdapter().getItemCount() == count && !loading(screen));
    }

    /**
     * A first page of 10 rows under a "loading" footer; scrolling to the end brings the rest, the
     * last page short, and the footer then says there is no more.
     */
    static void pagesToTheEnd(Activity screen, RecyclerView rv, int total) throws InterruptedException {
        waitRows(screen, rv, 11);
        for (int shown = 11; shown < total + 1; shown = Math.min(shown + 10, total + 1)) {
            rv.scrollBy(0, 100000);
            waitRows(screen, rv, Math.min(shown + 10, total + 1));
        }
        rv.scrollToPosition(total);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(total) != null);
        assertEquals(screen.getString(R.string.no_more_data),
                ((TextView) rv.getLayoutManager().findViewByPosition(total)).getText().toString());
    }

    /** The empty view shows the text; after the rows are added, a tap on it shows the list. */
    static void emptyThenRetry(Activity screen, RecyclerView rv, String text, Runnable addRows)
            throws InterruptedException {
        TextView empty = screen.findViewById(R.id.public_empty_view);
        waitFor(() -> screen.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE
                && !loading(screen));
        assertEquals(text, empty.getText().toString());
        addRows.run();
        empty.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && !loading(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.nestedscrollview_empty).getVisibility());
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
