package com.garmevel.gbcloset.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.login.data.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import stubs.backend.BackendServer;

/**
 * Shared by the feature tests: the stand-in backend, signing in as the app does, pumping the looper.
 * A test class extending it gets the backend started and the member signed in before each test, signed out and
 * stopped after it.
 */
public abstract class TestSession {
    public static final String MEMBER = "member@closet.example";

    protected BackendServer backend;

    protected TestSession() {
    }

    @Before
    public void startAndSignInMember() throws Exception {
        backend = AppHarness.startBackend();
        signIn(MEMBER, "rental-pass");
    }

    @After
    public void signOutAndStop() {
        signOut();
        backend.stop();
    }

    /** Signs in through the app's LoginModel against the stand-in and stores the session as the login screen does. */
    public static void signIn(String email, String password) {
        // closet.properties' reCaptcha.siteKey is empty on this branch (the login branch gives it a value).
        if (NordatixConfig.appConfig.reCaptchaSiteKey == null || NordatixConfig.appConfig.reCaptchaSiteKey.isEmpty()) {
            NordatixConfig.appConfig.reCaptchaSiteKey = "local-stand-in";
        }
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication(), null);
        AtomicBoolean done = new AtomicBoolean();
        model.loginWithUserAndPassword(email, password, (status, data) -> {
            assertTrue("sign-in failed: " + status, status == GBDownloaderStatusCodes.SUCCESS && data instanceof LoginApiObjects);
            model.updateUserAuthDetailsPreference((LoginApiObjects) data);
            done.set(true);
        });
        pumpUntil(done::get);
    }

    /** Signs out as the app's menu does, so no session outlives the test (the app keeps its preferences in a singleton). */
    public static void signOut() {
        AppHarness.signOut();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background calls reach the backend, until the condition holds (20 s at most). */
    public static void pumpUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the screen");
    }
}
