package com.garmevel.gbcloset.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The launcher, as a user who has never signed in starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(BackendServer.DEFAULT_ASSETS, BackendServer.DEFAULT_SEED, 18080);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("the splash screen opened no screen", next);
        assertEquals(LoginActivityV1.class.getName(), next.getComponent().getClassName());
    }
}
