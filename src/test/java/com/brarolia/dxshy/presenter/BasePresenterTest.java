package com.brarolia.dxshy.presenter;

import static org.junit.Assert.assertEquals;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.rxbus.RxSubscribe;
import com.brarolia.dxshy.utils.SpUtils;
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

        @RxSubscribe(code = 4)
        public void tokenExpired(String msg) {
            calls.add("bus 4 " + msg);
        }

        @RxSubscribe(code = 3)
        public void signedInElsewhere(String msg) {
            calls.add("bus 3 " + msg);
        }
    }

    @Test
    public void unreachableServerEndsInErrorThenFinish() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("dxshy.api", "http://localhost:" + closedPort + "/api/");
        Recorder view = new Recorder();
        new HitPrizePresenter("t", view).loadPrizes(new HashMap<>());
        waitFor(() -> view.calls.size() == 3);
        assertEquals(List.of("start t", "error t -1", "finish t"), view.calls);
    }

    @Test
    public void invalidTokenPostsRxBus4AndFinishes() throws Exception {
        Recorder view = new Recorder();
        RxBus.getDefault().register(view);
        try {
            new PrizeCodeListPresenter("t", view).getList(new HashMap<>());
            waitFor(() -> view.calls.size() == 3);
        } finally {
            RxBus.getDefault().unregister(view);
        }
        assertEquals(List.of("start t", "finish t", "bus 4 登录已失效，请重新登录"), view.calls);
    }

    @Test
    public void aSignInElsewherePostsRxBus3ToTheEarlierSession() throws Exception {
        SpUtils.put("KEY_TOKEN", server.signIn("1001"));
        server.signIn("1001");
        Recorder view = new Recorder();
        RxBus.getDefault().register(view);
        try {
            new PrizeCodeListPresenter("t", view).getList(new HashMap<>());
            waitFor(() -> view.calls.size() == 3);
        } finally {
            RxBus.getDefault().unregister(view);
        }
        assertEquals(List.of("start t", "finish t", "bus 3 您的账号已在其他设备登录"), view.calls);
    }
}
