package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.login.Utils.LoginApiObjects;
import com.garmevel.gbcloset.login.data.LoginModel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import stubs.backend.BackendServer;
import stubs.backend.PurchaseEndpoints;
import stubs.backend.State;

/** Shared setup of the buying tests: the stand-in backend, a signed-in user, looper pumping. */
final class Buyer extends ExternalResource {
    static final String BUYER = "buyer@closet.example";
    static final String DECLINED = "declined@closet.example";
    static final String PASSWORD = "rental-pass";

    BackendServer backend;
    State.User user;

    /** Starts the stand-in backend before each test of the class holding this rule. */
    @Override
    protected void before() throws Throwable {
        // The port endpoints.properties names, as the app reads it; another test run may hold it a while.
        backend = com.garmevel.gbcloset.login.AppHarness.startBackend();
    }

    /** Signs in through the app's login model in its test mode (as the splash's testMode extra sets it). */
    Buyer signIn(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginConstants.ISTEST_MODE = true;
        LoginConstants.VERIFY_TOKEN = "robolectric";
        LoginModel model = new LoginModel(app, null);
        AtomicReference<Object> reply = new AtomicReference<>();
        model.loginWithUserAndPassword(email, PASSWORD, (GBDownloaderStatusCodes status, Object obj) ->
                reply.set(obj == null ? status : obj));
        waitFor("sign-in", () -> reply.get() != null);
        assertTrue("sign-in failed: " + reply.get(), reply.get() instanceof LoginApiObjects);
        LoginApiObjects login = (LoginApiObjects) reply.get();
        assertEquals("sign-in refused", Integer.valueOf(0), login.getStatus().getCode());
        model.updateUserAuthDetailsPreference(login);
        assertEquals(login.getUserUuid(), NordatixConfig.userConfig.getUuid());
        // The user's data the login screen fetches next (closet count, points ...).
        AtomicReference<Boolean> synced = new AtomicReference<>(false);
        model.fetchUserDataAfterLogin(login, objects -> synced.set(true), model.getNativeLoginMode());
        waitFor("the user's data after sign-in", synced::get);
        waitFor("the closet count after sign-in", () -> GBAppConfig.getClosetCount() != null);
        synchronized (backend.state()) {
            user = backend.state().userByEmail(email);
        }
        return this;
    }

    /** A garment of the user's closet with its price quote, as the closet lists carry it. */
    <T> T garment(String sku, String section, Class<T> type) {
        synchronized (backend.state()) {
            JsonObject json = new JsonObject();
            json.addProperty("sku", sku);
            json.add("productInfo", PurchaseEndpoints.productInfo(backend.state(), sku));
            json.add("ttbQuote", PurchaseEndpoints.priceQuote(backend.state(), user, sku));
            json.addProperty("source", section);
            json.addProperty("size", "M");
            json.add("feedback", new JsonObject());
            return new Gson().fromJson(json, type);
        }
    }

    String section(String sku) {
        synchronized (backend.state()) {
            for (State.ClosetItem item : user.closet) {
                if (item.sku.equals(sku)) {
                    return item.section;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (AsyncTasks hit the real server meanwhile) until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 15, condition);
    }

    static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The closet screen as the bottom menu opens it. */
    static ClosetActivity openCloset() {
        return Robolectric.buildActivity(ClosetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class)).setup().get();
    }

    /** Waits for the latest dialog to show a message in the text view messageId, and returns that dialog. */
    static Dialog waitForDialog(String what, int messageId) throws Exception {
        waitFor(what, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(messageId) != null
                    && ((TextView) d.findViewById(messageId)).getText().length() > 0;
        });
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Override
    protected void after() {
        stop();
    }

    void stop() {
        com.garmevel.gbcloset.login.AppHarness.stopBackend(backend);
    }
}
