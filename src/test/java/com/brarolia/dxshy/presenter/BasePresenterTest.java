/*
 * Checks the order of callbacks a presenter gives its view when the API cannot be reached.
 * Recorder turns each callback into a string, and the test points the app at a port where nothing
 * listens.
 */
package com.brarolia.dxshy.presenter;

import static org.junit.Assert.assertEquals;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.view.base.PresenterView;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasePresenterTest extends ServerTest {
    /** Records the callbacks in the order they come. */
    public static class Recorder implements PresenterView {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRequestStart(String tag) {
            calls.add("start " + tag);
        }

        @Override
        public void onDataLoaded(String tag, Object data) {
            calls.add("data " + tag);
        }

        @Override
        public void onRequestError(String tag, String code, String msg) {
            calls.add("error " + tag + " " + code);
        }

        @Override
        public void onRequestFinish(String tag) {
            calls.add("finish " + tag);
        }

        @Override
        public void onStatusChanged(int from, int to) {
        }
    }

    @Test
    public void unreachableServerEndsInErrorThenFinish() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system. The socket closes at the end of the
        // block, so nothing listens there and the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("dxshy.api", "http://localhost:" + closedPort + "/api/");
        Recorder view = new Recorder();
        new HitPrizePresenter("t", view).loadPrizes(new HashMap<>());
        // Three entries are expected: start, then error with code -1, then finish, with no data
        // callback. onStatusChanged records nothing, so three calls mean the request is over.
        waitFor(() -> view.calls.size() == 3);
        assertEquals(List.of("start t", "error t -1", "finish t"), view.calls);
    }
}
