package com.brarolia.dxshy.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the home and sign-in screens as their callers do and destroys them after the test, so
 * that their RxBus registrations end with it; each test starts signed out.
 */
public abstract class HomeTestBase extends ServerTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void signedOut() {
        AMTApplication.setUserInfo(null);
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** The screen built from the intent its caller sends (null: the launcher's, no extras). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The screen the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
