/*
 * Covers entry points that come from push notifications rather than a normal launch. A splash
 * intent carrying the re-login landing path must open LoginActivityV1 with that path as its
 * action, and signing in there must open home, finish the login screen and leave the user marked
 * as logged in. A second test builds two notification intents through the application and checks
 * that the first still carries its own landing path.
 */
package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static com.garmevel.gbcloset.login.AppHarness.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.garmevel.gbcloset.GBClosetApplication;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A signed-out user taps a push notification: the app opens the splash screen with the
 * "/guest-relogin" landing path, which leads to the re-login form; signing in there lands on home.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestReloginTest extends AppHarness {
    @Test
    public void signingInAgainLandsOnHome() throws Exception {
        // The landing-path extra is what routes the splash screen to re-login instead of its usual
        // choice.
        Intent push = new Intent(AppHarness.app(), SplashPageActivity.class)
                .putExtra(ScreenDispatcher.KEY_PUSH_NOTIFICATION_LANDING_PATH, ScreenDispatcher.BASE_URL_USER_RELOGIN_SCREEN)
                .putExtra("utm_source", "Mobile");
        Robolectric.buildActivity(SplashPageActivity.class, push).setup();
        Intent relogin = AppHarness.nextScreen(LoginActivityV1.class);
        assertEquals("/guest-relogin", relogin.getAction());

        LoginActivityV1 login = AppHarness.open(relogin);
        View form = AppHarness.fragmentView(login, "UserReLoginView");
        AppHarness.type(form, R.id.email_edit_text, MEMBER);
        AppHarness.type(form, R.id.password_edit_text, PASSWORD);
        // The typed credentials are the same ones AppHarness uses for its signed-in member.
        form.findViewById(R.id.log_in_button).performClick();

        AppHarness.openHome(AppHarness.nextScreen(HomeActivityV1.class));
        // The login screen finishes itself once home opens.
        assertTrue(login.isFinishing());
        assertTrue(Preference.getInstance(AppHarness.app()).isUserLogged());
    }

    @Test
    public void eachOfTwoPushesShownTogetherOpensItsOwnLandingPath() throws Exception {
        GBClosetApplication app = (GBClosetApplication) AppHarness.app();
        PendingIntent rewards = app.getNotificationPendingIntent(app,
                new NotificationMessage("Points added", null, Collections.singletonMap("landing-path", "/loyalty")));
        // The second intent is built but never sent; the check is that building it did not change
        // what the first one delivers.
        app.getNotificationPendingIntent(app,
                new NotificationMessage("New arrivals", null, Collections.singletonMap("landing-path", "/collections")));
        rewards.send();
        Intent opened = AppHarness.nextScreen(SplashPageActivity.class);
        // The splash screen must receive "/loyalty", the path of the first message, not
        // "/collections" from the second.
        assertEquals("/loyalty", opened.getStringExtra(ScreenDispatcher.KEY_PUSH_NOTIFICATION_LANDING_PATH));
    }
}
