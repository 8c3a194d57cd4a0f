/*
 * Starts SplashPageActivity against the test backend from the AppHarness base class and checks
 * where the app goes next: to login when signed out, to home when signed in. The home tests reuse
 * the same home intent after changing the server's version fields, so the upgrade reminder, the
 * blocker and its default texts all come from one launch. Other tests cover the side menu's logout
 * and a pending notification that pops up on home until it is acknowledged. Changes to
 * backend.state() are made while holding its lock, the same lock the tests take to read it.
 */
package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static com.garmevel.gbcloset.login.AppHarness.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.notification.NotificationService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;
import com.nordatix.components.contracts.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/** The launcher against the stand-in backend: signed out it leads to login, signed in to home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {
    /**
     * Before any screen opens, each plug-in lookup the screens depend on must already return an
     * object, including the wallet looked up by the Stripe type key.
     */
    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        // The application registered the plug-ins the screens reach through ComponentManager.
        ComponentManager plugins = ComponentManager.INSTANCE;
        assertNotNull(plugins.getNextBoxCollectionComponent());
        assertNotNull(plugins.getProductClosetComponent());
        assertNotNull(plugins.getReviewComponent());
        assertNotNull(plugins.getWalletComponent(plugins.getWALLET_TYPE_STRIPE()));

        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // Passes only if the splash screen starts LoginActivityV1; nothing is signed in for this
        // test.
        AppHarness.nextScreen(LoginActivityV1.class);
    }

    @Test
    public void signedInMemberGoesFromSplashToHome() throws Exception {
        // As in a new process: the Preference of an earlier test's application would not see the menu's removals.
        ReflectionHelpers.setStaticField(Preference.class, "sINSTANCE", null);
        // Signing in before the launch is what sends the splash screen to home instead of login.
        AppHarness.signIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        HomeActivityV1 home = AppHarness.openHome(AppHarness.nextScreen(HomeActivityV1.class));
        // The splash screen loaded the tenant configuration on its way.
        assertTrue(AppHarness.journal(backend).contains("GET /api/tenant/config cluster=app.android"));
        assertEquals("5", NordatixConfig.tenantConfig.getTenantConfigValue("LOGIN", "password.min.length"));

        // The side menu's Log out drops the session and starts again from the splash screen.
        home.findViewById(R.id.home_activity_menu_icon).performClick();
        // The menu is built after the click, so the test waits until the logout entry exists
        // before tapping it.
        AppHarness.pumpUntil("the side menu", () -> home.findViewById(R.id.logout) != null);
        home.findViewById(R.id.logout).performClick();
        AppHarness.nextScreen(SplashPageActivity.class);
        // After logout the stored access token is gone, so the next start would take the
        // signed-out path.
        assertNull(Preference.getInstance(home).getApiAccessToken());
    }

    @Test
    public void homesUpgradeCheckFollowsTheVersionsTheServerKeeps() throws Exception {
        AppHarness.signIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // The home intent is kept and reopened below, so each variant starts from the same
        // signed-in launch.
        Intent toHome = AppHarness.nextScreen(HomeActivityV1.class);
        // The app's version is the latest: the home page.
        AppHarness.openHome(toHome);

        // A newer version is out: home asks the store for a flexible update.
        synchronized (backend.state()) {
            // Raising only latestVersion turns home's check into a reminder: appUpdateType becomes
            // "flexible" while the blocker layout stays GONE.
            backend.state().data.app.latestVersion = 30500;
        }
        HomeActivityV1 reminded = AppHarness.open(toHome);
        AppHarness.pumpUntil("the reminder", () -> "flexible".equals(ReflectionHelpers.getField(reminded, "appUpdateType")));
        assertEquals(View.GONE, reminded.findViewById(R.id.app_blocker_layout).getVisibility());

        // The app's version is no longer supported: the blocker with the server's title.
        synchronized (backend.state()) {
            // With minimumVersion also at 30500, the installed version falls below the floor and
            // home shows the blocker instead of the reminder.
            backend.state().data.app.minimumVersion = 30500;
        }
        HomeActivityV1 blocked = AppHarness.open(toHome);
        AppHarness.pumpUntil("the blocker", () -> blocked.findViewById(R.id.app_blocker_layout).getVisibility() == View.VISIBLE);
        // The blocker's title is the one the server stores for the app.
        AppHarness.assertShows(blocked, "Time for an update");
    }

    @Test
    public void aRemindedUpgradeStillShowsTheHomePage() throws Exception {
        AppHarness.signIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        Intent toHome = AppHarness.nextScreen(HomeActivityV1.class);
        synchronized (backend.state()) {
            backend.state().data.app.latestVersion = 30500;
        }
        // Unlike the test above, openHome itself must succeed here, showing that a reminder does
        // not keep the home page from loading.
        HomeActivityV1 reminded = AppHarness.openHome(toHome);
        assertEquals("flexible", ReflectionHelpers.getField(reminded, "appUpdateType"));
    }

    @Test
    public void aBlockerWithoutTitleOrMessageShowsTheDefaultsAndStartsTheUpdate() throws Exception {
        AppHarness.signIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        Intent toHome = AppHarness.nextScreen(HomeActivityV1.class);
        synchronized (backend.state()) {
            backend.state().data.app.minimumVersion = 30500;
            // Empty strings from the server make the blocker fall back to the app's own default
            // title and message resources.
            backend.state().data.app.upgradeTitle = "";
            backend.state().data.app.upgradeMessage = "";
        }
        HomeActivityV1 blocked = AppHarness.open(toHome);
        AppHarness.pumpUntil("the blocker", () -> blocked.findViewById(R.id.app_blocker_layout).getVisibility() == View.VISIBLE);
        AppHarness.assertShows(blocked, blocked.getString(R.string.upgrade_notify_title_default));
        AppHarness.assertShows(blocked, blocked.getString(R.string.upgrade_notify_message_default));
        // A blocker's update type is "force", where the reminder's was "flexible".
        assertEquals("force", ReflectionHelpers.getField(blocked, "appUpdateType"));
    }

    @Test
    public void aPendingNotificationPopsUpOnHomeUntilAcknowledged() throws Exception {
        String returns = "returns@closet.example";
        // Clears the notification singleton so this user's notifications are loaded fresh and not
        // carried over from an earlier test.
        NotificationService.setInstance(null);
        AppHarness.signIn(returns, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        Intent toHome = AppHarness.nextScreen(HomeActivityV1.class);
        Preference preference = Preference.getInstance(AppHarness.app());
        // The count is filled in during the splash-to-home launch, before home is even opened.
        AppHarness.pumpUntil("one pending notification", () -> preference.getNotificationCenterCount() == 1);

        AppHarness.openHome(toHome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the check's first delay
        AppHarness.pumpUntil("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Your closet is full", ((TextView) popup.findViewById(R.id.statusText)).getText().toString());
        // "Got it" sends the acknowledgement, which the backend logs as a PUT on
        // /api/notifications.
        popup.findViewById(R.id.gotItText).performClick();
        AppHarness.pumpUntil("the acknowledgement", () ->
                AppHarness.journal(backend).stream().anyMatch(call -> call.startsWith("PUT /api/notifications ")));

        // The next start finds nothing pending.
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        // The acknowledged notification is no longer pending on the server, so a fresh launch
        // brings the count back to 0.
        AppHarness.pumpUntil("no pending notification", () -> preference.getNotificationCenterCount() == 0);
    }
}
