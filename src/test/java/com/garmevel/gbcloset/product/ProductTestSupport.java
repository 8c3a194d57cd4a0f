package com.garmevel.gbcloset.product;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Shared setup of the product tests: the stand-in backend, a signed-in member, the looper pump. */
public abstract class ProductTestSupport {
    public static final String MEMBER = "member@closet.example";
    public static final String MEMBER_UUID = "7c1e2a52-4c1b-4e0f-9a55-2d8d3f0b6a11";

    /** The stand-in backend of a test class extending this one: started before each test, stopped after it. */
    protected BackendServer backend;

    protected ProductTestSupport() {
    }

    @Before
    public void startStandIn() throws Exception {
        backend = com.garmevel.gbcloset.login.AppHarness.startBackend();
    }

    @After
    public void signOutAndStop() {
        signOut();
        backend.stop();
    }

    /**
     * Signs in at the stand-in's login endpoint and stores the reply the way the app's login does
     * (Preference.addUserAuthDetails), with the account status and state that the app's user sync
     * keeps (GBAppConfig).
     */
    public static void signIn(BackendServer backend, String email, String password, String status, String state) throws Exception {
        URL url = new URL(backend.endpoints().getProperty("login.endpoint.url")
                + backend.endpoints().getProperty("login.submit.endpoint"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "customer%5Bemail%5D=" + URLEncoder.encode(email, "UTF-8")
                + "&customer%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8") + "&output=json";
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = conn.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LoginApiObjects login = new Gson().fromJson(reply, LoginApiObjects.class);
        Preference.getInstance(RuntimeEnvironment.getApplication()).addUserAuthDetails(login);
        GBAppConfig.setsUserStatus(status);
        GBAppConfig.setUserState(state);
        platform.nordatix.com.caastleinfa.config.NordatixConfig.userConfig.setUserStatus(status);
    }

    /** Signs out the way the app's menu does (GBUtils.logOut), so later tests start signed out. */
    public static void signOut() {
        com.garmevel.gbcloset.login.AppHarness.signOut();
        GBAppConfig.setUserState(null);
        GBAppConfig.setsUserStatus(null);
    }

    public static void signInMember(BackendServer backend) throws Exception {
        signIn(backend, MEMBER, "rental-pass", "SUBSCRIBER", "PAID");
    }

    public static Product product(long id, String title, String brand) {
        Product product = new Product();
        product.setProductId(id);
        product.setTitle(title);
        product.setBrand(brand);
        return product;
    }

    /** Runs the main looper until the backend has served a call whose line contains {@code part}, and a while after. */
    public static void pumpUntilServed(BackendServer backend, String part) throws InterruptedException {
        pumpUntil("a call to " + part, () -> {
            synchronized (backend.state()) {
                return backend.state().journal.stream().anyMatch(line -> line.contains(part));
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks talk to the real server). */
    public static void pumpUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
