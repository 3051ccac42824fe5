/*
 * Helpers for the profile screens' tests, all working against the test server's tables. record
 * scans a table for a user's row. signIn stores that user's server token and installs the matching
 * UserInfo. pickPhoto answers a pending photo pick by writing a file and posting the result over
 * RxBus under the caller's request code. fetch and text let a test compare served bytes and shown
 * text. The @After hook clears the application's user so a sign-in cannot carry into the next
 * test.
 */
package com.brarolia.dxshy.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.SpUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The profile screens' tests: a stored user signed in, screens opened as their callers start
 * them and destroyed after each test, a photo answered as the photo helper answers it.
 */
public abstract class ProfileTestBase extends ServerTest {

    /**
     * Returns the first row whose user_id, read as text, equals userId; a row without user_id
     * reads as "" and never matches a real id. No match fails the test with the id as message. The
     * cast assumes table rows are JSON objects.
     */
    protected ObjectNode record(String table, String userId) {
        for (JsonNode row : server.table(table)) {
            if (userId.equals(row.path("user_id").asText())) {
                return (ObjectNode) row;
            }
        }
        throw new AssertionError(userId);
    }

    protected ObjectNode user(String userId) {
        return record("users", userId);
    }

    protected ObjectNode stall(String userId) {
        return record("dk_users", userId);
    }

    protected void signIn(String userId) {
        SpUtils.put("KEY_TOKEN", server.signIn(userId));
        // The token is stored first, then the user's "users" row is mapped field by field onto
        // UserInfo by Jackson. If the row is missing, user() throws after the token is already
        // stored.
        AMTApplication.setUserInfo(new ObjectMapper().convertValue(user(userId), UserInfo.class));
    }

    /** Answers a pick on code as the photo helper does: the compressed picture's file. */
    protected static byte[] pickPhoto(int code) throws IOException {
        // nanoTime makes each pick's content unique, so a test can match an uploaded or fetched
        // picture to this exact pick by its bytes.
        byte[] bytes = ("photo " + System.nanoTime()).getBytes();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        TImage image = TImage.of(file.getPath(), TImage.FromType.OTHER);
        // The compressed path is set to the same file, so a screen reading either the original or
        // the compressed path gets the same bytes.
        image.setCompressPath(file.getPath());
        // Only a subscriber registered for this code receives the result, so the screen must
        // already be waiting on that pick.
        RxBus.getDefault().post(code, TResult.of(new ArrayList<>(Collections.singletonList(image))));
        return bytes;
    }

    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read() returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void signOut() {
        // Runs after every test, so a test that signs in never leaves its user for the next one.
        AMTApplication.setUserInfo(null);
    }
}
