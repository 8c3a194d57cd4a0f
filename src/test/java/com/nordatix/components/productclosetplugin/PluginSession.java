package com.nordatix.components.productclosetplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.productclosetplugin.ui.ProductDetailsQC;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.caastle.com.caastleinfa.network.NetworkService;
import platform.nordatix.com.businessentity.tenant.TenantConfigResponseData;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.TenantConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * Shared setup of the product-closet plug-in tests: the stand-in backend, a subscriber signed in
 * at it, and the next-box collection (the /closet/dart deep link) whose beyond-closet catalogue
 * opens the plug-in.
 */
public final class PluginSession {
    public static final String MEMBER = "member@closet.example";

    public final BackendServer backend;
    public State.User user;
    public ClosetNBCActivity activity;

    public PluginSession() throws Exception {
        // The next-box plug-in keeps screen state in companions; a new process starts them empty.
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getToShowDBCConfirmation().setValue(null);
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getToRefreshCollection().setValue(null);
        com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel.Companion.getTermAndCondition().setValue(null);
        NBCCollectionFragment.Companion.setAllSelected(false);
        NBCCollectionFragment.Companion.setDBC(false);
        NBCCollectionFragment.Companion.setUpdateState(false);
        NBCCollectionFragment.Companion.setLoadCollection(false);
        BackendServer server;
        try {
            server = BackendServer.start(BackendServer.DEFAULT_ASSETS, BackendServer.DEFAULT_SEED, BackendServer.PORT_FROM_FILE);
        } catch (java.net.BindException e) {
            server = BackendServer.startForTests();
        }
        backend = server;
        new EndpointConfig(backend.endpoints());
        new com.garmevel.gbcloset.common.utils.GBEndpointConfig(backend.endpoints());
    }

    /** Opens the beyond-closet list and the first garment's quick view (the cable sweater, SWT-1006); waits until it has loaded. */
    public ProductDetailsQC openFirstQuickView() {
        RecyclerView list = openBeyondCloset();
        tap(list, 0);  // the cable sweater, SWT-1006
        ProductDetailsQC[] sheet = new ProductDetailsQC[1];
        pumpUntil(() -> (sheet[0] = (ProductDetailsQC) collection().getChildFragmentManager()
                .findFragmentByTag("QCProduct")) != null && sheet[0].getView() != null);
        pumpUntil(() -> sheet[0].requireView().findViewById(com.nordatix.components.productclosetplugIn.R.id.progress_bar_qc).getVisibility() == View.GONE);
        return sheet[0];
    }

    public void stop() {
        backend.stop();
    }

    /** Signs in at the stand-in's login endpoint and stores the reply as the app's login does. */
    public PluginSession signIn() throws Exception {
        // The calls the application makes as it starts (the user status, with whatever token the
        // last test left) are answered and handled first, so their replies cannot sign this one out.
        long settle = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String url = backend.endpoints().getProperty("login.endpoint.url")
                + backend.endpoints().getProperty("login.submit.endpoint");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String form = "customer%5Bemail%5D=" + URLEncoder.encode(MEMBER, "UTF-8") + "&customer%5Bpassword%5D=rental-pass";
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r;
        try (InputStream in = c.getInputStream()) {
            r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Context ctx = RuntimeEnvironment.getApplication();
        Preference.getInstance(ctx).addLoginDataInSharedPreference(s(r, "userUuid"), s(r, "apiAccessToken"),
                s(r, "accessTokenExpire"), s(r, "pluckCookieName"), s(r, "pluckCookieValue"),
                s(r, "persistentCookieName"), s(r, "persistentCookieValue"), s(r, "persistentCookieExpire"));
        synchronized (backend.state()) {
            user = backend.state().userByEmail(MEMBER);
            GBAppConfig.setsUserStatus(user.status);
            NordatixConfig.userConfig.setUserStatus(user.status);
            int atHome = 0;
            for (State.ClosetItem item : user.closet) {
                if ("atHome".equals(item.section)) atHome++;
            }
            GBAppConfig.setClosetCount(new com.google.gson.Gson().fromJson(
                    "{\"closet\":{\"atHomeGarmentsCount\":" + atHome + "}}", ClosetCount.class));
        }
        // The tenant configuration, fetched as the splash screen fetches it.
        GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getConfigUrl());
        request.setType(GBHttpClient.GBRequestType.GET);
        request.disableAuthentication();
        request.addParameter("moduleList", "RN_ANDROID,NBC,LOGIN,LOCALE");
        NordatixConfig.tenantConfig = new TenantConfig();
        final boolean[] done = {false};
        NetworkService.getDownloader().executeRequest(request, (status, data) -> {
            if (data != null) {
                NordatixConfig.tenantConfig.setTenantConfigResponseData((TenantConfigResponseData) data);
            }
            done[0] = true;
        }, TenantConfigResponseData.class);
        pumpUntil(() -> done[0]);
        return this;
    }

    /** The /closet/dart deep link, then the beyond-closet catalogue as the collection lists it. */
    public RecyclerView openBeyondCloset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClosetNBCActivity.class);
        intent.putExtra("deeplinkAction", "/dart");
        intent.putExtra("sourceScreenName", "My Closet");
        activity = Robolectric.buildActivity(ClosetNBCActivity.class, intent).setup().get();
        pumpUntil(() -> collection() != null);
        RecyclerView list = activity.findViewById(com.nordatix.components.nextboxcollectionplugin.R.id.rv_products_dbc);
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    public NBCCollectionFragment collection() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.garmevel.gbcloset.R.id.my_nav_host_fragment);
        Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return f instanceof NBCCollectionFragment ? (NBCCollectionFragment) f : null;
    }

    /** Lays the list out and taps the row at the position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main looper while the app's background calls reach the stand-in, until done. */
    public static void pumpUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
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

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
