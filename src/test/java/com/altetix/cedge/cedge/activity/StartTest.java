package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;
import unnamed.AppPreferences;

/** J01: the app starts as Android starts it, passes the start checks and stores the stub's bank configuration. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {
    @Before
    public void seed() throws Exception {
        StartSupport.resetStub();
    }

    @Test
    public void splashFetchesBankConfigAndOpensPreLoginScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.buildActivity(SS.class).setup();
        StartSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SSS.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppPreferences.getBankrespone(app));
        assertEquals(5L, AppPreferences.getSessiontime(app));
    }
}
