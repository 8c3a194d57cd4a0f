package com.garmevel.gbcloset.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.login.data.LoginModel;

import org.robolectric.Robolectric;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Shared setup of the start, login and home tests: the stand-in backend on the port the app's
 * endpoints.properties names, the main looper pumped while the app's requests reach it, the screens
 * the app opens, and what a screen shows.
 */
public abstract class AppHarness {

    public static final String MEMBER = "member@closet.example";
    public static final String PASSWORD = "rental-pass";

    /** The stand-in backend of a test class extending this one: started (signed out) before each test, stopped after it. */
    protected BackendServer backend;

    protected AppHarness() {
    }

    @Before
    public void startSignedOut() throws Exception {
        backend = startBackend();
        signOut();
    }

    @After
    public void signOutAndStopBackend() {
        stopBackend(backend);
    }

    /**
     * Signs out, then stops the stand-in: signed out, the next test's app start sends no profile
     * call for this member that a later backend would refuse with a 403 (which signs that test's
     * member out).
     */
    public static void stopBackend(BackendServer backend) {
        signOut();
        backend.stop();
    }

    /**
     * Starts the stand-in backend where the app looks for it. Another run on this machine may hold
     * the port for a while: wait for it.
     */
    public static BackendServer startBackend() throws Exception {
        return startBackend(BackendServer.DEFAULT_SEED);
    }

    /** As startBackend(), with the stand-in's data from {@code seed}. */
    public static BackendServer startBackend(java.nio.file.Path seed) throws Exception {
        dropRequestsOfEarlierTests();
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return BackendServer.start(BackendServer.DEFAULT_ASSETS, seed, BackendServer.PORT_FROM_FILE);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * A test that ended with a reply on its way leaves that request among the downloaders' active
     * ones (the next test's main looper never delivers it), and an equal request would be dropped.
     */
    private static void dropRequestsOfEarlierTests() {
        com.garmevel.gbcloset.common.network.NetworkService.getDownloader().cancelAll();
        platform.caastle.com.caastleinfa.network.NetworkService.getDownloader().cancelAll();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs out the way the app does, so a session stored by an earlier test is gone. */
    public static void signOut() {
        GBUtils.logOut(app());
        // logOut opens the splash screen; the test starts its own screens.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Runs the main looper until the condition holds, while background requests go on. */
    public static void pumpUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the requests in flight finish for a while. */
    public static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts, checked to be {@code expected}. */
    public static Intent nextScreen(Class<? extends Activity> expected) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        pumpUntil("a screen to be started", () -> {
            next.set(shadowOf(app()).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull(next.get().getComponent());
        assertEquals(expected.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Opens the home screen the app started and waits until it shows its page (after the
     * app-upgrade check, the bottom menu with "My Closet").
     */
    public static HomeActivityV1 openHome(Intent intent) throws Exception {
        HomeActivityV1 home = open(intent);
        String myCloset = home.getString(R.string.myCloset);
        pumpUntil("the home page", () -> shownTexts(home).contains(myCloset));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page).getVisibility());
        return home;
    }

    /** Signs in through the app's login model and stores the session as the login screen does. */
    public static LoginApiObjects signIn(String email, String password) throws InterruptedException {
        LoginModel model = new LoginModel(app(), null);
        model.initialize();
        AtomicReference<Object> reply = new AtomicReference<>();
        AtomicReference<GBDownloaderStatusCodes> status = new AtomicReference<>();
        model.loginWithUserAndPassword(email, password, (code, obj) -> {
            reply.set(obj);
            status.set(code);
        });
        pumpUntil("the login reply", () -> status.get() != null);
        assertEquals(GBDownloaderStatusCodes.SUCCESS, status.get());
        LoginApiObjects login = (LoginApiObjects) reply.get();
        assertEquals(0, login.getStatus().getCode().intValue());
        model.updateUserAuthDetailsPreference(login);
        return login;
    }

    /** The texts a screen shows, in layout order, one per visible text view. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Types into a field of a screen or fragment view. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A finger pressed on the view and lifted, for views that listen to touches, not clicks. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The view of the fragment the activity added under this tag, once it is shown. */
    public static View fragmentView(FragmentActivity activity, String tag) throws InterruptedException {
        AtomicReference<View> view = new AtomicReference<>();
        pumpUntil("fragment " + tag, () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            view.set(fragment == null || !fragment.isResumed() ? null : fragment.getView());
            return view.get() != null;
        });
        return view.get();
    }

    /** Calls the server has answered so far, as "METHOD path cluster=..." lines. */
    public static List<String> journal(BackendServer backend) {
        synchronized (backend.state()) {
            return new ArrayList<>(backend.state().journal);
        }
    }

    public static void assertShows(Activity activity, String text) {
        List<String> shown = shownTexts(activity);
        assertTrue("screen shows " + shown + ", not \"" + text + "\"", shown.contains(text));
    }
}
