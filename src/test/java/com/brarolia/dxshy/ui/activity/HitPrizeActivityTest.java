/*
 * Robolectric tests of the prize winner list and, in the last two tests, of every prize list
 * screen against small local HTTP servers. The first three drive HitPrizeActivity on the shared
 * test server: the grade-based title, paging to the end with a no-more-data footer, refresh back
 * to page 1, and the empty view with its reload tap. The last two point the app's API address at a
 * com.sun.net.httpserver server, one answering 500 and one answering data null after the first
 * page. For each screen they check how many requests go out, what the list keeps, and that no
 * toast appears.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HitPrizeActivityTest extends ServerTest {

    /**
     * Every screen here is opened for prize 1; the grade picks which winners are listed and,
     * together with the name, builds the title.
     */
    private HitPrizeActivity open(String grade, String name) {
        return open(HitPrizeActivity.class, intent(HitPrizeActivity.class)
                .putExtra("prizeId", "1").putExtra("grade", grade).putExtra("name", name));
    }

    /**
     * Position 12 holds the footer only after both pages load: 12 rows at 0 to 11, then the
     * footer.
     */
    private static String footer(RecyclerView rv) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(12)).getText().toString();
    }

    @Test
    public void listsWinnersPagesToTheEndAndRefreshes() throws Exception {
        HitPrizeActivity activity = open("2", "蓝牙耳机");
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals("二等奖: 蓝牙耳机", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // 12 winners of grade 2: page 1 holds 10 rows and a "loading" footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertTrue(activity.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.GONE);

        // Scrolling past the end asks for page 2, whose two rows plus the footer give 13 items.
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 13 && !activity.swipeRefresh.isRefreshing());
        // The footer must be scrolled into view before findViewByPosition can return it.
        rv.scrollToPosition(12);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(12) != null);
        assertEquals(activity.getString(R.string.no_more_data), footer(rv));

        // Refresh resets to page 1, back to ten rows plus the loading footer.
        activity.onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(1, activity.pageNo);
    }

    @Test
    public void emptyGradeShowsEmptyViewAndItsTapReloads() throws Exception {
        HitPrizeActivity activity = open("3", "10元红包");
        assertEquals("三等奖: 10元红包", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        TextView empty = activity.findViewById(R.id.public_empty_view);
        waitFor(() -> activity.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_hit_prize), empty.getText().toString());

        // A grade 3 winner is added to the server's table while the empty view shows, so the tap's
        // reload returns one row.
        server.table("prize_codes").add(JsonNodeFactory.instance.objectNode().put("id", "99").put("task_id", "1")
                .put("user_id", "1003").put("prize_code", "777777").put("prize_grade", "3"));
        empty.performClick();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // With a single row, below the page size of ten, the count is exactly one, with no footer
        // item.
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 1);
        assertTrue(activity.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.GONE);
    }

    @Test
    public void firstGradeHeaderAndBackFinishes() {
        HitPrizeActivity activity = open("1", "扫地机器人");
        assertEquals("一等奖: 扫地机器人", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // The title bar's left button finishes the screen.
        activity.findViewById(R.id.public_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * While the server fails, each prize list asks for its first page once and shows the empty
     * view, whose tap asks again.
     */
    @Test
    public void aFailingFirstPageIsAskedOnceAndTheEmptyViewRetries() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port; each request is counted and answered with
        // status 500 and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The dxshy.api property sends the requests of screens opened afterwards to this server.
        System.setProperty("dxshy.api", "http://localhost:" + failing.getAddress().getPort() + "/api/");
        try {
            for (Class<? extends Activity> screen : List.of(HitPrizeActivity.class, MyPrizeCodeActivity.class,
                    HitPrizeAllActivity.class, HitPrizeListActivity.class, JoinPrizeActivity.class,
                    JoinPrizeAllActivity.class, SeePrizeActivity.class)) {
                // The count restarts for each screen so the assertion covers only that screen's
                // requests.
                asked.set(0);
                Activity a = open(screen, intent(screen).putExtra("prizeId", "1"));
                View empty = a.findViewById(R.id.nestedscrollview_empty);
                waitFor(() -> empty.getVisibility() == View.VISIBLE && !PrizeScreenTest.loading(a));
                // The pause gives any extra retry time to go out before exactly one request is
                // asserted.
                Thread.sleep(300);
                waitFor(() -> !PrizeScreenTest.loading(a));
                // The screen name is the failure message, naming the screen that asked more than
                // once.
                assertEquals(screen.getSimpleName(), 1, asked.get());
                a.findViewById(R.id.public_empty_view).performClick();
                // The empty view's tap must send exactly one more request.
                waitFor(() -> asked.get() == 2 && !PrizeScreenTest.loading(a));
            }
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    /**
     * A later page the server answers with no list (data null) adds nothing and is no error: each
     * prize list keeps its first page's rows, with no footer, as after an empty page 2, and shows
     * no message.
     */
    @Test
    public void aLaterPageWithNoListKeepsTheFirstPage() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer stub = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        stub.createContext("/", exchange -> {
            // Page 1 fills its limit (100 for the codes, else 10); the next page is data null.
            int rows = new String(exchange.getRequestBody().readAllBytes()).contains("limit=100") ? 20 : 10;
            // The first request per screen gets the given number of empty objects, for example 3
            // gives [{},{},{}]; every later request gets data null.
            byte[] body = ("{\"code\":\"1\",\"data\":" + (asked.getAndIncrement() > 0 ? "null"
                    : "[{}" + ",{}".repeat(rows - 1) + "]") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        stub.start();
        System.setProperty("dxshy.api", "http://localhost:" + stub.getAddress().getPort() + "/api/");
        try {
            for (Class<? extends Activity> screen : List.of(HitPrizeActivity.class, MyPrizeCodeActivity.class,
                    HitPrizeAllActivity.class, HitPrizeListActivity.class, JoinPrizeActivity.class,
                    JoinPrizeAllActivity.class, SeePrizeActivity.class, PrizeCaoGaoActivity.class)) {
                asked.set(0);
                Activity a = open(screen, intent(screen).putExtra("prizeId", "1"));
                // PrizeCaoGaoActivity keeps its list under attention_rv, while the others use rv.
                RecyclerView rv = a.findViewById(screen == PrizeCaoGaoActivity.class ? R.id.attention_rv : R.id.rv);
                // The code list asks with limit=100 and so gets twenty rows; the rest get ten.
                int rows = screen == MyPrizeCodeActivity.class ? 20 : 10;
                // At least, not exactly, because a loading footer may be counted after the rows.
                waitFor(() -> rv.getAdapter().getItemCount() >= rows && !PrizeScreenTest.loading(a));
                // Scrolling far past the end triggers the second-page request.
                rv.scrollBy(0, 100000);
                waitFor(() -> asked.get() == 2 && !PrizeScreenTest.loading(a));
                // After the data null page the count is exactly the first page's rows, so no
                // footer remains, and no toast was raised.
                assertEquals(screen.getSimpleName(), rows, rv.getAdapter().getItemCount());
                assertNull(screen.getSimpleName(), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            stub.stop(0);
        }
    }
}
