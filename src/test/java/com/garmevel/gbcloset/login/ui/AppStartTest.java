package com.garmevel.gbcloset.login.ui;

import static com.garmevel.gbcloset.login.AppHarness.MEMBER;
import static com.garmevel.gbcloset.login.AppHarness.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;
import com.nordatix.components.contracts.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/** The launcher against the stand-in backend: signed out it leads to login, signed in to home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {
    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        // The application registered the plug-ins the screens reach through ComponentManager.
        ComponentManager plugins = ComponentManager.INSTANCE;
        assertNotNull(plugins.getNextBoxCollectionComponent());
        assertNotNull(plugins.getProductClosetComponent());
        assertNotNull(plugins.getReviewComponent());
        assertNotNull(plugins.getWalletComponent(plugins.getWALLET_TYPE_STRIPE()));

        Robolectric.buildActivity(SplashPageActivity.class).setup();
        AppHarness.nextScreen(LoginActivityV1.class);
    }

    @Test
    public void signedInMemberGoesFromSplashToHome() throws Exception {
        AppHarness.signIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(SplashPageActivity.class).setup();
        HomeActivityV1 home = AppHarness.openHome(AppHarness.nextScreen(HomeActivityV1.class));
        // The splash screen loaded the tenant configuration on its way.
        assertTrue(AppHarness.journal(backend).contains("GET /api/tenant/config cluster=app.android"));
        assertEquals("5", NordatixConfig.tenantConfig.getTenantConfigValue("LOGIN", "password.min.length"));

        // The side menu's Log out drops the session and starts again from the splash screen.
        home.findViewById(R.id.home_activity_menu_icon).performClick();
        AppHarness.pumpUntil("the side menu", () -> home.findViewById(R.id.logout) != null);
        home.findViewById(R.id.logout).performClick();
        AppHarness.nextScreen(SplashPageActivity.class);
        assertNull(Preference.getInstance(home).getApiAccessToken());
    }
}
