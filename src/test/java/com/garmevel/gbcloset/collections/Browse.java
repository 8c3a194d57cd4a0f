package com.garmevel.gbcloset.collections;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Shared setup of the browsing tests: sign in through the stand-in, pump the looper. */
public final class Browse {
    public static final String EMAIL = "member@closet.example";
    public static final String PASSWORD = "rental-pass";

    private Browse() {
    }

    /**
     * Starts the stand-in on the port endpoints.properties names; other test runs on this machine
     * may hold that port for a while, so a busy port is tried again.
     */
    public static BackendServer startBackend() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(BackendServer.DEFAULT_ASSETS, BackendServer.DEFAULT_SEED, 18080);
            } catch (java.net.BindException busy) {
                if (i >= 600) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** Signs in at the stand-in's login endpoint and stores the session as the app's login does. */
    public static void signIn(BackendServer backend) throws Exception {
        String url = backend.endpoints().getProperty("login.endpoint.url")
                + backend.endpoints().getProperty("login.submit.endpoint");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String form = "customer%5Bemail%5D=" + URLEncoder.encode(EMAIL, "UTF-8")
                + "&customer%5Bpassword%5D=" + URLEncoder.encode(PASSWORD, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LoginApiObjects login = new Gson().fromJson(body, LoginApiObjects.class);
        Context context = RuntimeEnvironment.getApplication();
        Preference.getInstance(context).addUserAuthDetails(login);
        GBAppConfig.setFields();
    }

    /** Runs the main looper until the condition holds (AsyncTasks talk to the real server). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }
}
