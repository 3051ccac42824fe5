package com.brarolia.dxshy.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;

import org.junit.Before;


import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the home and sign-in screens as their callers do and destroys them after the test, so
 * that their RxBus registrations end with it; each test starts signed out.
 */
public abstract class HomeTestBase extends ServerTest {
    @Before
    public void signedOut() {
        AMTApplication.setUserInfo(null);
    }

    /** The screen the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
