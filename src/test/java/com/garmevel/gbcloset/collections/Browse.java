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

    /** The project's seed plus {@code count} more products, all in the collection {@code handle}. */
    public static java.nio.file.Path seedWithProducts(String handle, int count) throws Exception {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(
                java.nio.file.Files.readAllBytes(BackendServer.DEFAULT_SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            com.google.gson.JsonObject p = new com.google.gson.JsonObject();
            p.addProperty("sku", "GEN-" + (5000 + i) + "-M");
            p.addProperty("productId", String.valueOf(5000 + i));
            p.addProperty("name", "Gown " + i);
            p.addProperty("brand", "Brand " + (char) ('A' + i % 5));
            p.addProperty("size", "M");
            p.addProperty("inventory", 1);
            p.addProperty("imageUrl", "http://127.0.0.1:18080/web/img/" + (5000 + i) + ".png");
            com.google.gson.JsonArray colors = new com.google.gson.JsonArray();
            colors.add(i % 2 == 0 ? "BLK" : "NVY");
            p.add("colors", colors);
            com.google.gson.JsonArray collections = new com.google.gson.JsonArray();
            collections.add(handle);
            p.add("collections", collections);
            seed.getAsJsonArray("products").add(p);
        }
        java.nio.file.Path file = java.nio.file.Files.createTempFile("seed", ".json");
        java.nio.file.Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        return file;
    }

    /** Signs in at the stand-in's login endpoint and stores the session as the app's login does. */
    public static void signIn(BackendServer backend) throws Exception {
        signIn(backend, EMAIL);
    }

    /** As {@link #signIn(BackendServer)}, for another seeded user with the same password. */
    public static void signIn(BackendServer backend, String email) throws Exception {
        signIn(backend, email, PASSWORD);
    }

    /** As {@link #signIn(BackendServer)}, for a seeded user with its own password. */
    public static void signIn(BackendServer backend, String email, String password) throws Exception {
        String url = backend.endpoints().getProperty("login.endpoint.url")
                + backend.endpoints().getProperty("login.submit.endpoint");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String form = "customer%5Bemail%5D=" + URLEncoder.encode(email, "UTF-8")
                + "&customer%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8");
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

    /** Fetches the signed-in user's status as the app does after a login (home picks its pages by it). */
    public static void fetchUserStatus() throws InterruptedException {
        com.garmevel.gbcloset.common.utils.GlobalDataFetcher.getUserStatus();
        until(() -> !com.garmevel.gbcloset.common.utils.GBUtils.isStringNullOrEmpty(GBAppConfig.getUserState()));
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
