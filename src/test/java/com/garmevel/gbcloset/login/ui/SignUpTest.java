/*
 * Drives the login screen's sign-up flow under Robolectric, against the backend that AppHarness
 * supplies. Before each test, openSignUp builds LoginActivityV1, taps the sign-up link and keeps
 * the view of the SignUpFragment that opens. The signUp helper fills that view's four fields and
 * submits. One test follows a new email through to guest onboarding and checks the account on the
 * server and in the app's stored state. The other submits an email that already has an account and
 * walks both ways off the existing-account screen.
 */
package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.guestonboard.GuestOnBoardingActivity;
import com.garmevel.gbcloset.login.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** Sign up from the login screen's "Sign up" link. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppHarness {
    /**
     * Kept for the whole test: the second test reads later fragments through this activity's
     * fragment manager.
     */
    private LoginActivityV1 login;
    /**
     * The sign-up fragment's view, found once in openSignUp and reused by every signUp call.
     */
    private View signUp;

    @Before
    public void openSignUp() throws Exception {
        // gb_auto_login is put in the intent before the activity is built, because the extra has
        // to be present when the activity is created.
        Intent intent = new Intent(AppHarness.app(), LoginActivityV1.class).putExtra("gb_auto_login", false);
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        login = Robolectric.buildActivity(LoginActivityV1.class, intent).setup().get();
        // The click has to come first: SignUpFragment exists only after it, and fragmentView looks
        // the fragment up by that tag.
        login.findViewById(R.id.sign_up_text_view).performClick();
        signUp = AppHarness.fragmentView(login, "SignUpFragment");
    }

    /**
     * Only the email varies between tests, so the first test can assert the fixed names and
     * password on the server record.
     */
    private void signUp(String email) {
        AppHarness.type(signUp, R.id.first_name_edit_text, "Nora");
        AppHarness.type(signUp, R.id.last_name_edit_text, "Vale");
        AppHarness.type(signUp, R.id.sign_up_email_edit_text, email);
        AppHarness.type(signUp, R.id.sign_up_password_edit_text, "new-pass-1");
        // Submits only after all four fields are typed, so the request carries all of them.
        signUp.findViewById(R.id.sign_up_button).performClick();
    }

    @Test
    public void aNewAccountIsCreatedAndTheUserGoesOnToGuestOnboarding() throws Exception {
        // The email has no account on the backend yet, so this is a real creation.
        signUp("nora@closet.example");
        // nextScreen expects GuestOnBoardingActivity to be the next started activity, and open
        // then launches it.
        AppHarness.open(AppHarness.nextScreen(GuestOnBoardingActivity.class));

        State.User created;
        // The backend answers requests on other threads, so its state is read under the lock on
        // that state object.
        synchronized (backend.state()) {
            created = backend.state().userByEmail("nora@closet.example");
        }
        assertNotNull("the server holds no new account", created);
        assertEquals("new-pass-1", created.password);
        assertEquals("Nora", created.firstName);
        assertEquals("GUEST", created.status);
        // The UUID the app stored after sign-up has to be the one the server gave the new account.
        assertEquals(created.uuid, Preference.getInstance(AppHarness.app()).getUserUUID());
        assertEquals("GUEST", GBAppConfig.getUserStatus());
    }

    @Test
    public void anEmailWithAnAccountLeadsToTheLoginFormOrForgotPassword() throws Exception {
        // MEMBER already has an account, so the submit leads to AccountAlreadyExistUserFragment
        // instead of a new account.
        signUp(MEMBER);
        View exists = AppHarness.fragmentView(login, "AccountAlreadyExistUserFragment");
        AppHarness.assertShows(login, MEMBER);

        // Forgot password opens over it ...
        exists.findViewById(R.id.forgot_password_textView_signUp).performClick();
        // Looking the fragment up checks that it opened. popBackStackImmediate then removes it
        // synchronously, so the next click reaches the existing-account view underneath.
        AppHarness.fragmentView(login, "ForgotPasswordFragment");
        login.getSupportFragmentManager().popBackStackImmediate();

        // ... and "log in" goes back to the login form, holding the email.
        exists.findViewById(R.id.already_exist_user_button).performClick();
        // The sign-up screens close asynchronously, so the looper is pumped until SignUpFragment
        // is gone.
        AppHarness.pumpUntil("the sign-up screens to close",
                () -> login.getSupportFragmentManager().findFragmentByTag("SignUpFragment") == null);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("AccountAlreadyExistUserFragment"));
        View form = login.getSupportFragmentManager().findFragmentByTag("UserReLoginView").getView();
        // The login form is filled with the email that was rejected at sign-up.
        assertEquals(MEMBER, ((android.widget.TextView) form.findViewById(R.id.email_edit_text)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.log_in_button).getVisibility());
    }
}
