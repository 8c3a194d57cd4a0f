/*
 * Drives the forgot-password fragment opened from the login form and checks both the screen and
 * the mails the backend records. Each test opens the login form with auto-login off, taps the
 * link, and keeps the fragment's view for the helpers that type, tap and read texts. The send
 * button is disabled while a request is in flight, so its re-enabling marks the reply.
 */
package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.login.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** "Forgot password?" on the login form. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppHarness {
    private LoginActivityV1 login;
    private View forgot;

    @Before
    public void openForgotPassword() throws Exception {
        // gb_auto_login=false keeps the login form on screen instead of signing in by itself.
        Intent intent = new Intent(AppHarness.app(), LoginActivityV1.class).putExtra("gb_auto_login", false);
        login = Robolectric.buildActivity(LoginActivityV1.class, intent).setup().get();
        AppHarness.fragmentView(login, "UserReLoginView").findViewById(R.id.forgot_password_textView).performClick();
        forgot = AppHarness.fragmentView(login, "ForgotPasswordFragment");
    }

    private void send(String email) {
        AppHarness.type(forgot, R.id.forgot_password_email_edittext_id, email);
        AppHarness.touch(forgot.findViewById(R.id.forgot_password_send_button_id));
    }

    private TextView text(int id) {
        return forgot.findViewById(id);
    }

    /**
     * Copies the list while holding the state's lock, so the test reads a snapshot the backend
     * cannot change underneath it.
     */
    private List<String> mailsSent() {
        synchronized (backend.state()) {
            return new ArrayList<>(backend.state().mailsSent);
        }
    }

    @Test
    public void aKnownEmailIsSentTheResetMail() throws Exception {
        send(MEMBER);
        AppHarness.pumpUntil("the reply", () -> text(R.id.forgot_password_send_button_id).isEnabled());

        // On success the button text changes to the sent message, and the invalidation field is
        // reused to show the valid_email confirmation.
        assertEquals(login.getString(R.string.forgot_password_email_sent_text),
                text(R.id.forgot_password_send_button_id).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.error_invalidationText).getVisibility());
        assertEquals(login.getString(R.string.valid_email), text(R.id.error_invalidationText).getText().toString());
        assertEquals(1, mailsSent().size());
        // Each recorded mail starts with the recipient's address and ": ".
        assertTrue(mailsSent().get(0).startsWith(MEMBER + ": "));
    }

    @Test
    public void anUnknownOrMalformedEmailGetsTheError() throws Exception {
        send("nobody@closet.example");
        AppHarness.pumpUntil("the reply", () -> text(R.id.forgot_password_send_button_id).isEnabled());
        // A well-formed address the server does not know goes through a request and comes back on
        // the error_invalidEmail field.
        assertEquals(View.VISIBLE, text(R.id.error_invalidEmail).getVisibility());
        assertEquals(login.getString(R.string.InvalidEmail), text(R.id.error_invalidEmail).getText().toString());

        // The journal size is taken before the second send, so only calls made after it are
        // checked.
        int calls = AppHarness.journal(backend).size();
        send("nobody-at-closet");
        // No request is expected for a malformed address, so a fixed pump replaces waiting for the
        // button.
        AppHarness.pump(300);
        assertEquals(View.VISIBLE, text(R.id.error_invalidationText).getVisibility());
        assertEquals(login.getString(R.string.Invalid_Email), text(R.id.error_invalidationText).getText().toString());
        assertTrue(AppHarness.journal(backend).subList(calls, AppHarness.journal(backend).size()).stream()
                .noneMatch(call -> call.startsWith("POST /login/")));
        // Neither attempt produced a mail.
        assertTrue(mailsSent().isEmpty());
    }
}
