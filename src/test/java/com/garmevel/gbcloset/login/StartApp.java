/*
 * Boots a local BackendServer, launches SplashPageActivity inside Robolectric and follows every
 * screen the app starts until none follows, then prints the visible text of the last one.
 * Command-line flags reach the Robolectric run only as system properties, because main hands
 * control to JUnitCore, which runs the nested Run class under RobolectricTestRunner. When an email
 * is given and the final screen holds the "UserReLoginView" fragment, Run fills in and submits
 * that form, then follows and prints again. The backend lives for the whole run and is stopped
 * even if a step throws. The process exit code reports whether the run passed.
 */
package com.garmevel.gbcloset.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * The README's start command: starts the stand-in backend, launches the app's launcher
 * (SplashPageActivity, application GBClosetApplication) under Robolectric, follows the screens it
 * opens and prints what the screen it reaches shows. With --email and --password it then signs in
 * on the login form and prints the screen that opens next.
 *
 * <pre>mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.garmevel.gbcloset.login.StartApp [-Dexec.args="--email E --password P"]</pre>
 */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        // Arguments are read in pairs, so a trailing flag with no value is dropped: "--email a
        // --password" sets only startapp.email.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--email": System.setProperty("startapp.email", args[i + 1]); break;
                case "--password": System.setProperty("startapp.password", args[i + 1]); break;
                // An unknown flag aborts before the backend or Robolectric is started.
                default: throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        // Set before JUnitCore builds the Robolectric runner, so the Android environment it
        // creates is built with this setting.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // main runs outside Robolectric; only code inside Run gets the Android classes and the
        // application, which is why the flags travel as system properties.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getTrace());
        }
        // Exit status 1 means at least one failure was printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric's Android environment. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            // The backend starts before the first activity, so the splash screen's first requests
            // already reach it; the finally block stops it on every path.
            BackendServer backend = AppHarness.startBackend();
            System.out.println("Stand-in backend on " + backend.endpoints().getProperty("app.endpoint.url"));
            try {
                // setup() takes the splash screen through create, start and resume before follow
                // begins waiting for the screen it opens.
                Activity screen = Robolectric.buildActivity(SplashPageActivity.class).setup().get();
                screen = follow(screen);
                String email = System.getProperty("startapp.email");
                // Without --email, or when the last screen is not a FragmentActivity, the run ends
                // after the first printout.
                if (email != null && screen instanceof FragmentActivity) {
                    Fragment form = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("UserReLoginView");
                    // A missing form, or one without a view yet, skips sign-in silently rather
                    // than failing the run.
                    if (form != null && form.getView() != null) {
                        System.out.println("Signing in as " + email);
                        AppHarness.type(form.getView(), R.id.email_edit_text, email);
                        // Without --password an empty password is typed.
                        AppHarness.type(form.getView(), R.id.password_edit_text, System.getProperty("startapp.password", ""));
                        form.getView().findViewById(R.id.log_in_button).performClick();
                        // The return value is not needed here: follow prints the screen it
                        // reaches.
                        follow(screen);
                    }
                }
            } finally {
                backend.stop();
            }
        }

        /** Opens each screen the current one starts, until none follows; prints the last. */
        private static Activity follow(Activity screen) throws Exception {
            while (true) {
                Intent next = null;
                // Each hop allows about 8 seconds of wall time, pumping 100 ms at a time; a screen
                // that starts nothing within that time counts as the last.
                long deadline = System.currentTimeMillis() + 8_000;
                while (next == null && System.currentTimeMillis() < deadline) {
                    AppHarness.pump(100);
                    // getNextStartedActivity takes the intent off Robolectric's queue, so each
                    // started screen is followed once.
                    next = shadowOf(AppHarness.app()).getNextStartedActivity();
                }
                if (next == null) {
                    print(screen);
                    return screen;
                }
                System.out.println(screen.getClass().getSimpleName() + " opened "
                        + next.getComponent().getShortClassName());
                // The opened activity becomes the current screen, and the loop waits for whatever
                // it starts next.
                screen = AppHarness.open(next);
            }
        }

        private static void print(Activity screen) {
            System.out.println();
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView(), "  ");
        }

        private static void print(View view, String indent) {
            // A hidden view returns before the recursion below, so everything inside a hidden
            // container is left out too.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // EditText is checked before TextView because it is a subclass; an empty field prints
            // its hint, e.g. "[Email]".
            if (view instanceof EditText) {
                CharSequence text = ((EditText) view).getText();
                CharSequence hint = ((EditText) view).getHint();
                System.out.println(indent + "[" + (text.length() > 0 ? text : hint != null ? hint : "") + "]");
            } else if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                if (!text.isEmpty()) {
                    // Clickable text is wrapped in parentheses, so a "Log in" button prints as
                    // "(Log in)".
                    System.out.println(indent + (view.isClickable() ? "(" + text + ")" : text));
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children get the same indent, so the printout is a flat list in layout
                    // order, not a tree.
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
