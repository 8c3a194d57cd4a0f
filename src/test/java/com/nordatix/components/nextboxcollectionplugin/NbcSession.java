/*
 * Prepares each next-box test. The constructor clears the plug-in's screen-state companions and
 * starts a backend whose endpoint properties feed the app's and the plug-in's endpoint configs.
 * signIn then posts the login form, stores the reply in preferences, copies the user's status and
 * at-home count into the app config, and blocks until the tenant configuration arrives. Tests open
 * screens with openDart, find the shown fragment with current, and wait on conditions with
 * pumpUntil, which advances Robolectric's main looper while background calls run. The backend's
 * own threads share its state, so every read or change here holds its lock, and each test must
 * call stop when it ends.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import platform.caastle.com.caastleinfa.network.NetworkService;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.businessentity.tenant.TenantConfigResponseData;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.TenantConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import stubs.backend.BackendServer;
import stubs.backend.State;

/** Shared setup of the next-box tests: the stand-in backend, a signed-in member, the screens. */
public class NbcSession {
    public static final String MEMBER = "member@closet.example";
    static final String RETURNS = "returns@closet.example";
    /**
     * Appended to the login form without URL encoding, so it must stay free of characters such as
     * & or = that would split the form fields.
     */
    static final String PASSWORD = "rental-pass";

    public final BackendServer backend;
    /**
     * Null until signIn has run; then the backend's record for the signed-in address, which tests
     * read for the uuid, the closet and the reservations.
     */
    public State.User user;

    /**
     * The companions are reset before the backend starts, so values left by a previous test cannot
     * reach the screens the new test opens.
     */
    public NbcSession() throws Exception {
        // The plug-in keeps screen state in companions; a new process starts them empty.
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getToShowDBCConfirmation().setValue(null);
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getToRefreshCollection().setValue(null);
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getTermAndCondition().setValue(null);
        com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment.Companion.setAllSelected(false);
        com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment.Companion.setDBC(false);
        com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment.Companion.setUpdateState(false);
        com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment.Companion.setLoadCollection(false);
        // The port endpoints.properties names, which the plug-in's and the app's endpoint configs
        // read at the app's start: wait while the previous test's stand-in still holds it.
        backend = com.garmevel.gbcloset.login.AppHarness.startBackend();
        // Built from the properties of the backend just started; the instances are not kept, so
        // any effect comes from construction alone.
        new EndpointConfig(backend.endpoints());
        new com.garmevel.gbcloset.common.utils.GBEndpointConfig(backend.endpoints());
    }

    public void stop() {
        com.garmevel.gbcloset.login.AppHarness.stopBackend(backend);
    }

    /** Signs in at the stand-in's login endpoint and stores the reply as the app's login does. */
    public NbcSession signIn(String email) throws Exception {
        String url = backend.endpoints().getProperty("login.endpoint.url")
                + backend.endpoints().getProperty("login.submit.endpoint");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The brackets are pre-encoded as %5B and %5D, giving the fields customer[email] and
        // customer[password]; only the email goes through URLEncoder, so a+b@x is sent as
        // a%2Bb%40x.
        String form = "customer%5Bemail%5D=" + URLEncoder.encode(email, "UTF-8")
                + "&customer%5Bpassword%5D=" + PASSWORD;
        // Closing the output stream finishes the request body before the response is read below.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r;
        // getInputStream throws an IOException when the server answers with an error status, so a
        // failed login ends the test here and nothing is stored.
        try (InputStream in = c.getInputStream()) {
            r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // Missing or JSON-null fields reach the preferences as null through s.
        Preference.getInstance(ctx).addLoginDataInSharedPreference(s(r, "userUuid"), s(r, "apiAccessToken"),
                s(r, "accessTokenExpire"), s(r, "pluckCookieName"), s(r, "pluckCookieValue"),
                s(r, "persistentCookieName"), s(r, "persistentCookieValue"), s(r, "persistentCookieExpire"));
        // The backend's threads change this state, so the user and its closet are read while
        // holding the same lock.
        synchronized (backend.state()) {
            user = backend.state().userByEmail(email);
            GBAppConfig.setsUserStatus(user.status);
            NordatixConfig.userConfig.setUserStatus(user.status);
            // Counts the closet items whose section is atHome; with two such items the JSON built
            // below is {"closet":{"atHomeGarmentsCount":2}}.
            int atHome = 0;
            for (State.ClosetItem item : user.closet) {
                if ("atHome".equals(item.section)) atHome++;
            }
            // The closet screens' count, as the closet count call leaves it.
            GBAppConfig.setClosetCount(new com.google.gson.Gson().fromJson(
                    "{\"closet\":{\"atHomeGarmentsCount\":" + atHome + "}}", ClosetCount.class));
        }
        // Runs last and returns only once the tenant reply has been handled, or fails after the
        // 20-second wait, so screens opened afterwards see the configuration.
        loadTenantConfig();
        return this;
    }

    /** The tenant configuration, fetched as the splash screen fetches it. */
    private void loadTenantConfig() {
        // The request is sent without authentication and asks for the four module groups named in
        // moduleList.
        GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getConfigUrl());
        request.setType(GBHttpClient.GBRequestType.GET);
        request.disableAuthentication();
        request.addParameter("moduleList", "RN_ANDROID,NBC,LOGIN,LOCALE");
        // A fresh TenantConfig is set before the call, so a reply without data leaves an empty
        // configuration rather than the previous test's values.
        NordatixConfig.tenantConfig = new TenantConfig();
        // A one-element array lets the callback lambda set the completion flag that pumpUntil
        // polls.
        final boolean[] done = {false};
        NetworkService.getDownloader().executeRequest(request, (status, data) -> {
            if (data != null) {
                NordatixConfig.tenantConfig.setTenantConfigResponseData((TenantConfigResponseData) data);
            }
            done[0] = true;
        }, TenantConfigResponseData.class);
        pumpUntil(() -> done[0]);
    }

    /** The /closet/dart deep link, as ClosetActivity passes it on. */
    ActivityController<ClosetNBCActivity> openDart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetNBCActivity.class);
        intent.putExtra("deeplinkAction", "/dart");
        intent.putExtra("sourceScreenName", "My Closet");
        // setup() takes the activity through create, start, resume and visible before the
        // controller is returned.
        return Robolectric.buildActivity(ClosetNBCActivity.class, intent).setup();
    }

    /**
     * Returns the nav host's primary navigation fragment, the screen currently shown; without a
     * my_nav_host_fragment this fails with a NullPointerException.
     */
    static Fragment current(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.garmevel.gbcloset.R.id.my_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper while the app's background calls reach the stand-in, until done. */
    public static void pumpUntil(BooleanSupplier done) {
        // The 20-second limit is wall-clock time, separate from the looper clock that idleFor
        // advances.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // The screens post some steps with a delay: let the main looper's clock move on too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** More beyond-closet styles at the stand-in, so that the catalogue runs over more than one page. */
    static void addBeyondClosetProducts(NbcSession session, int count) {
        // Size and brand cycle with every product, color with every three: i = 4 gives productId
        // 3004, sku BYC-3004-M, brand Harbor Lane, color BLK, size M.
        String[] brands = {"Fernway", "Harbor Lane", "Oakridge"};
        String[] colors = {"RED", "BLK", "GRY"};
        String[] sizes = {"S", "M", "L"};
        synchronized (session.backend.state()) {
            for (int i = 0; i < count; i++) {
                State.Product p = new State.Product();
                // Ids start at 3000 on every call, so a second call adds another product for each
                // id already present.
                p.productId = String.valueOf(3000 + i);
                p.sku = "BYC-" + p.productId + "-" + sizes[i % 3];
                p.name = "Style " + p.productId;
                p.brand = brands[i % 3];
                p.color = colors[(i / 3) % 3];
                p.size = sizes[i % 3];
                p.imageUrl = "http://127.0.0.1:18080/web/img/1006.png";
                p.inventory = 2;
                p.beyondCloset = true;
                session.backend.state().data.products.add(p);
            }
        }
    }

    /** Lays the activity's window out at a phone's size, as drawing it would. */
    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give the window 1080 by 1920 pixels whatever its views ask for; it is then
        // placed at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Gives null for an absent key or a JSON null; any other value goes through getAsString, which
     * Gson rejects with an exception for an object or array.
     */
    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
