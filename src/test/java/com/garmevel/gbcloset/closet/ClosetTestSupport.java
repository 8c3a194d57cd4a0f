package com.garmevel.gbcloset.closet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.ClosetPagerAdapterV1;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.CustomClosetViewPager;
import org.robolectric.Robolectric;
import java.time.Duration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.login.data.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** Shared setup of the closet tests: the stand-in backend, a signed-in user, looper pumping. */
public abstract class ClosetTestSupport {
    /** The seed's closet user: two at home, three on the rack, one on hold, three in history. */
    static final String EMAIL = "closet@closet.example";
    static final String PASSWORD = "rental-pass";
    static final String UUID = "5a8b3c1d-2e4f-4a6b-8c9d-0e1f2a3b4c55";

    /** The stand-in backend, started before each test of a subclass and stopped after it. */
    protected BackendServer backend;

    protected ClosetTestSupport() {
    }

    @Before
    public void startStandIn() throws Exception {
        backend = com.garmevel.gbcloset.login.AppHarness.startBackend();
    }

    @After
    public void stopStandIn() {
        com.garmevel.gbcloset.login.AppHarness.stopBackend(backend);
    }

    /** Signs in through the app's own login model, storing the session as the login screen does. */
    static void signIn() {
        signIn(EMAIL);
    }

    /** Signs in another of the seed's users (same password). */
    static void signIn(String email) {
        Application app = RuntimeEnvironment.getApplication();
        LoginConstants.ISTEST_MODE = true;
        LoginConstants.VERIFY_TOKEN = "closet-test";
        LoginModel model = new LoginModel(app, null);
        AtomicReference<Object> reply = new AtomicReference<>();
        model.loginWithUserAndPassword(email, PASSWORD, (status, obj) ->
                reply.set(status == GBDownloaderStatusCodes.SUCCESS ? obj : status));
        pumpUntil("login reply", () -> reply.get() != null);
        assertTrue("login failed: " + reply.get(), reply.get() instanceof LoginApiObjects);
        LoginApiObjects login = (LoginApiObjects) reply.get();
        model.updateUserAuthDetailsPreference(login);
        AtomicReference<Boolean> synced = new AtomicReference<>(false);
        model.fetchUserDataAfterLogin(login, objects -> synced.set(true), model.getNativeLoginMode());
        pumpUntil("user data after login", synced::get);
        pumpUntil("closet count after login", () -> GBAppConfig.getClosetCount() != null);
    }

    /** Runs the main looper (and the real network threads) until the condition holds. */
    static void pumpUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets in-flight calls finish: pumps for a short while. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sections of the user's closet the server now holds, as "section:sku" entries. */
    static List<String> serverCloset(BackendServer backend, String section) {
        return serverCloset(backend, EMAIL, section);
    }

    static List<String> serverCloset(BackendServer backend, String email, String section) {
        List<String> skus = new ArrayList<>();
        synchronized (backend.state()) {
            for (State.ClosetItem item : backend.state().userByEmail(email).closet) {
                if (item.section.equals(section)) {
                    skus.add(item.sku);
                }
            }
        }
        return skus;
    }

    /** Opens the closet as home's closet entry does, optionally with a deep link action, and waits for the page. */
    static ClosetActivity openCloset(String deepLink, int expectedPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class);
        intent.putExtra("section_id", 0);
        if (deepLink != null) {
            intent.setAction(deepLink);
        }
        ClosetActivity activity = Robolectric.buildActivity(ClosetActivity.class, intent).setup().get();
        CustomClosetViewPager pager = activity.findViewById(R.id.closet_view_pager);
        pumpUntil("closet page " + expectedPage, () -> pager.getCurrentItem() == expectedPage
                && ((ClosetPagerAdapterV1) pager.getAdapter()).getRegisteredFragment(expectedPage) != null);
        settle();
        return activity;
    }

    static View page(ClosetActivity activity, int page) {
        CustomClosetViewPager pager = activity.findViewById(R.id.closet_view_pager);
        return ((ClosetPagerAdapterV1) pager.getAdapter()).getRegisteredFragment(page).getView();
    }

    /** Lets posted delays pass on the main looper, pumping the network replies as well. */
    static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row of the list (laid out first) whose text contains {@code text}. */
    static View row(View root, int recyclerId, String text) {
        listTexts(root, recyclerId);
        ViewGroup list = root.findViewById(recyclerId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (allTexts(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays the list out on a tall screen so every row is bound, then returns its texts. */
    static List<String> listTexts(View root, int recyclerId) {
        View list = root.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    /** Every text shown (visible) under the view, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps Return on the at-home row and answers the survey form. */
    static ClosetActivity returnThroughSurvey(String name) {
        return returnThroughSurvey(name, "true_to_size");
    }

    /** As above, answering the fit question with {@code fit} (too_small, true_to_size, too_large). */
    static ClosetActivity returnThroughSurvey(String name, String fit) {
        ClosetActivity activity = openCloset("/closet/athome", 1);
        View row = row(page(activity, 1), R.id.closet_fragment_recycler_view, name);
        row.findViewById(R.id.expand_arrow).performClick();
        row = row(page(activity, 1), R.id.closet_fragment_recycler_view, name);
        row.findViewById(R.id.closet_returnit_button).performClick();
        pumpUntil("survey form", () -> activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).getView() != null);
        answer(activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).requireView(), fit);
        return activity;
    }

    static void answer(View form, String fit) {
        form.findViewWithTag("rating:4").performClick();
        form.findViewWithTag("fit:" + fit).performClick();
        form.findViewWithTag("wear:yes").performClick();
        doneButton(form).performClick();
    }

    static View doneButton(View view) {
        if (view instanceof Button && "Done".contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = doneButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
