/*
 * Wraps either post or upload in a Callable that builds a body (send or sendMultipart) and hands
 * it to exchange, which attaches the stored token and parses the reply into a JSON tree. request
 * runs that callable on an IO thread and passes the tree to deliver on the main thread, which
 * branches on the envelope's code. All subclasses share the static MAPPER, and each exchange reads
 * the token from SpUtils afresh, so a new sign-in takes effect on the next request. Callers may
 * call from any thread because the start callback is moved onto the main thread when needed.
 */
package com.brarolia.dxshy.presenter;

import android.os.Looper;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The network layer: one form-encoded POST (multipart when files go up) to the API server off the
 * main thread, the JSON envelope {"code","msg","data"} read into the type the screen casts to, and
 * the view called back on the main thread: start, then success or error, then finish.
 */
public abstract class BasePresenter {
    /**
     * Only this code leads to onDataLoaded, and it is compared as text, so a numeric 1 in the JSON
     * also matches because asText gives "1".
     */
    public static final String CODE_OK = "1";
    /** The token is missing or no longer valid: RxBus 4 sends the user to sign in again. */
    public static final String CODE_TOKEN_INVALID = "401";
    /** The account was signed in on another device: RxBus 3 with the server's message. */
    public static final String CODE_SIGNED_IN_ELSEWHERE = "402";
    /**
     * Never sent by the server: request reports it for any exception thrown while sending or
     * parsing, such as a timeout, a non-200 status or unreadable JSON.
     */
    public static final String CODE_NETWORK = "-1";

    /**
     * Unknown properties are ignored, so extra fields in the server's data do not make the
     * conversion to a bean type fail.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected final String tag;
    protected final PresenterView view;

    public BasePresenter(String tag, PresenterView view) {
        this.tag = tag;
        this.view = view;
    }

    /** The server's address: the system property dxshy.api, else the api_url setting. */
    static String baseUrl() {
        // The system property, when set, overrides the resource string.
        String url = System.getProperty("dxshy.api");
        return url != null ? url : AMTApplication.getInstance().getString(R.string.api_url);
    }

    protected void post(String path, Map<String, String> params, TypeReference<?> type) {
        request(new Callable<JsonNode>() {
            @Override
            public JsonNode call() throws Exception {
                return send(path, params);
            }
        }, type);
    }

    /**
     * A multipart/form-data POST: the params as text parts, then each file (files may be null) as a
     * part named by its key.
     */
    protected void upload(String path, Map<String, String> params, Map<String, File> files, TypeReference<?> type) {
        request(new Callable<JsonNode>() {
            @Override
            public JsonNode call() throws Exception {
                return sendMultipart(path, params, files);
            }
        }, type);
    }

    private void request(Callable<JsonNode> call, TypeReference<?> type) {
        // On the main thread the view is told directly, before the request is even subscribed;
        // elsewhere the start callback is queued on the main thread ahead of the result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.onRequestStart(tag);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    view.onRequestStart(tag);
                }
            });
        }
        // No Disposable is kept: the callable runs on an IO thread, and both consumers run on the
        // main thread.
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonNode>() {
                    @Override
                    public void accept(JsonNode root) {
                        deliver(root, type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // The exception itself is dropped, and the view only sees CODE_NETWORK and
                        // the net_error text, followed by finish.
                        view.onRequestError(tag, CODE_NETWORK, AMTApplication.getInstance().getString(R.string.net_error));
                        view.onRequestFinish(tag);
                    }
                });
    }

    private void deliver(JsonNode root, TypeReference<?> type) {
        // path() yields a missing node whose text is "", so a reply without "code" falls to the
        // last branch and reaches onRequestError with code "".
        String code = root.path("code").asText();
        String msg = root.path("msg").asText();
        if (CODE_OK.equals(code)) {
            JsonNode data = root.get("data");
            // Absent or JSON-null data reaches the view as null without conversion; otherwise it
            // becomes the caller's type, e.g. a List of FenLei.
            view.onDataLoaded(tag, data == null || data.isNull() ? null : MAPPER.convertValue(data, type));
        } else if (CODE_TOKEN_INVALID.equals(code)) {
            // For 401 and 402 the view gets no error callback, only the finish below.
            RxBus.getDefault().post(4, msg);
        } else if (CODE_SIGNED_IN_ELSEWHERE.equals(code)) {
            RxBus.getDefault().post(3, msg);
        } else {
            view.onRequestError(tag, code, msg);
        }
        // Runs after every branch, so the view can end its loading state whatever the code was.
        view.onRequestFinish(tag);
    }

    /**
     * Null values are skipped, and pairs follow the map's iteration order: {"wx":"a b","tel":"1"}
     * can give "wx=a+b&tel=1", since URLEncoder turns a space into '+'.
     */
    private static JsonNode send(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return exchange(path, "application/x-www-form-urlencoded; charset=UTF-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonNode sendMultipart(String path, Map<String, String> params, Map<String, File> files)
            throws IOException {
        // The boundary comes from nanoTime and is not checked against the content.
        String boundary = "----dxshy" + System.nanoTime();
        // The whole body, file contents included, is built in memory before the connection opens.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                part(body, boundary, "name=\"" + e.getKey() + "\"", "text/plain; charset=UTF-8");
                body.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Each file's part is named by its map key, and its filename is the File's own
                // name.
                part(body, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getName() + "\"",
                        "application/octet-stream");
                try (InputStream in = new FileInputStream(e.getValue())) {
                    copy(in, body);
                }
            }
        }
        // The closing delimiter follows the last part's content, which has no trailing line break
        // of its own.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return exchange(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static void part(ByteArrayOutputStream body, String boundary, String disposition, String type)
            throws IOException {
        // A line break is added only once something has been written, because every part's content
        // ends without one: after a first value "x", the next head starts with "\r\n--" and the
        // boundary.
        String head = (body.size() > 0 ? "\r\n" : "") + "--" + boundary + "\r\nContent-Disposition: form-data; "
                + disposition + "\r\nContent-Type: " + type + "\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Stops when read returns 0 or -1, that is at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static JsonNode exchange(String path, String contentType, byte[] body) throws IOException {
        // The path is appended with no separator, so the base URL is expected to end in '/'.
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            // Connect timeout 10 s, read timeout 20 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // The token is an empty string when none is stored.
            conn.setRequestProperty("token", SpUtils.getString("KEY_TOKEN", ""));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // A non-200 status becomes an IOException, so its body is never read and request
            // reports it as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                // The reply is buffered in full and then parsed as a tree; deliver interprets the
                // envelope.
                return MAPPER.readTree(bytes.toByteArray());
            }
        } finally {
            // Runs on both success and failure paths.
            conn.disconnect();
        }
    }
}
