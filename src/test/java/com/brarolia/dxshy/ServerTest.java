package com.brarolia.dxshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.brarolia.dxshy.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Runs each test against a fresh replacement API server on a free port of this machine; the
 * screens a test opens are destroyed after it, so they hear no later test's RxBus posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The pictures the screens save to the gallery through MediaStore, in order. */
    protected final List<ByteArrayOutputStream> gallery = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("dxshy.api", server.url());
        for (int id = 1; id < 10; id++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> {
                        ByteArrayOutputStream picture = new ByteArrayOutputStream();
                        gallery.add(picture);
                        return picture;
                    });
        }
    }

    @After
    public void closeScreensAndServer() {
        destroyScreens();
        server.stop();
        System.clearProperty("dxshy.api");
    }

    /** The screen built from the intent its caller sends (null: a plain one) and set up. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent != null ? intent : intent(screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    protected void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The screen the activity started last, opened from the intent it sent. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The RxJava worker threads alive now: a screen's save must leave none of its own running. */
    protected static Set<Thread> workers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("RxNewThreadScheduler")).collect(Collectors.toSet());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
