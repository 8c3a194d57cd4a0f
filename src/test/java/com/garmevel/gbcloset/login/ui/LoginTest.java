/*
 * Exercises the email-and-password form of LoginActivityV1 as the splash screen opens it, with
 * auto-login turned off so the form stays on screen. A successful sign-in is checked against the
 * backend's own records: the stored token must be a session the server issued to that user, and
 * the same session must reach the platform's HTTP client config. Failing cases check the error
 * shown on the form, that no screen opens, and whether a login request reached the backend.
 */
package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static com.garmevel.gbcloset.login.AppHarness.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import stubs.backend.State;

/** Sign in with email and password on the login screen, as the splash screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {
    private LoginActivityV1 login;
    private View form;

    @Before
    public void openLogin() throws Exception {
        Intent intent = new Intent(AppHarness.app(), LoginActivityV1.class).putExtra("gb_auto_login", false);
        // setup() brings the activity to resumed, so the "UserReLoginView" fragment's view exists
        // when it is looked up.
        login = Robolectric.buildActivity(LoginActivityV1.class, intent).setup().get();
        form = AppHarness.fragmentView(login, "UserReLoginView");
    }

    private void logIn(String email, String password) {
        AppHarness.type(form, R.id.email_edit_text, email);
        AppHarness.type(form, R.id.password_edit_text, password);
        form.findViewById(R.id.log_in_button).performClick();
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenHome() throws Exception {
        logIn(MEMBER, PASSWORD);
        AppHarness.nextScreen(HomeActivityV1.class);

        Preference stored = Preference.getInstance(AppHarness.app());
        State state = backend.state();
        synchronized (state) {
            State.User member = state.userByEmail(MEMBER);
            // The server's record of the user, not the form input, is the reference, so a wrong
            // UUID or token cannot pass by matching what was typed.
            assertEquals(member.uuid, stored.getUserUUID());
            assertTrue(stored.isUserLogged());
            State.Session session = state.sessionByToken(stored.getApiAccessToken());
            // A token the server never issued maps to no session and fails here with this message.
            assertNotNull("the stored token is not one the server issued", session);
            assertTrue(member.sessions.contains(session));
            assertEquals(member.cookie.value, stored.getCookieValue());
            // The cookie name comes from the server's data, the value from the user's own record.
            assertEquals(state.data.persistentCookieName, stored.getCookieName());
        }
        // The user's profile was fetched with that session before home opened.
        assertEquals("SUBSCRIBER", GBAppConfig.getUserStatus());
        // The platform's HTTP client sends the same session.
        assertEquals(stored.getApiAccessToken(), NordatixConfig.userConfig.getApiAccessToken());
        assertEquals(stored.getCookieValue(), NordatixConfig.userConfig.getCookieValue());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        logIn(MEMBER, "not-the-password");
        // The button is disabled during the request; enabled again means the reply has been
        // handled.
        AppHarness.pumpUntil("the login reply", () -> form.findViewById(R.id.log_in_button).isEnabled());

        assertEquals(View.VISIBLE, form.findViewById(R.id.error_password).getVisibility());
        AppHarness.assertShows(login, login.getString(R.string.login_error_password));
        assertTrue(AppHarness.journal(backend).stream().anyMatch(call -> call.startsWith("POST /login/account/login ")));
        // Nothing was started, so the failed login stays on the form.
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
        assertFalse(Preference.getInstance(AppHarness.app()).isUserLogged());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        // Three cases: empty, no dot after the "@", and a space with no "@"; each is typed into
        // the same form in turn.
        for (String email : new String[] {"", "member@closet", "member closet.example"}) {
            logIn(email, PASSWORD);
            AppHarness.pump(300);
            // The email is the assertion message, so a failure names the case that passed through.
            assertEquals(email, View.VISIBLE, form.findViewById(R.id.error_password).getVisibility());
        }
        // The whole journal is the failure message; no case may send any request under /login/.
        assertTrue(AppHarness.journal(backend).toString(), AppHarness.journal(backend).stream()
                .noneMatch(call -> call.startsWith("POST /login/")));
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
    }
}
