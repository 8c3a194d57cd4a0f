/*
 * Exercises the platform HTTP layer under Robolectric, against a local BackendServer or a raw
 * ServerSocket. Each test first sets the static NordatixConfig.appConfig and userConfig that
 * requests read. It then waits for callbacks by idling the main looper in a loop until a result
 * arrives or a deadline passes. The first test seeds an expired token and uses the backend journal
 * to check that the refresh came before the PUT. The other tests check that two config calls on
 * one URL each get their own reply, and that fetchResponse returns the reply from a second
 * connection after the first one stays silent.
 */
package platform.caastle.com.caastleinfa.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nordatix.components.nextboxcollectionplugin.response.LandingPageResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import platform.nordatix.com.caastleinfa.config.AppConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.UserConfig;
import platform.nordatix.com.caastleinfa.data.manager.TemporaryDataManager;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import stubs.backend.BackendServer;
import stubs.backend.State;

/**
 * A logged-in member whose API token has expired asks for the next-box landing data: the platform's
 * HTTP layer must first refresh the token at the backend, then send the PUT with the new token, and
 * hand the landing data the backend computed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpiredTokenRefreshTest {

    /**
     * Email of a member the backend already holds. That member's first session supplies the token
     * that the test marks as expired.
     */
    private static final String MEMBER = "member@closet.example";
    /**
     * The expiry passed to the client with the old token. The assertion below checks that the
     * client treats it as expired.
     */
    private static final String EXPIRED = "2024-01-01T00:00:00.000Z";

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a fresh backend, which the After method stops. The EndpointConfig
        // instance is discarded; the tests then read URLs through EndpointConfig's static getters.
        backend = BackendServer.startForTests();
        new EndpointConfig(backend.endpoints());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheLandingCall() throws Exception {
        State state = backend.state();
        State.User member;
        String oldToken;
        // The member and token are read under the state lock because backend threads also use this
        // state.
        synchronized (state) {
            member = state.userByEmail(MEMBER);
            oldToken = member.sessions.get(0).token;
        }

        NordatixConfig.appConfig = new AppConfig();
        NordatixConfig.appConfig.applicationContext = RuntimeEnvironment.getApplication();
        NordatixConfig.appConfig.userAgent = "Closet/test";
        NordatixConfig.appConfig.cookieDomainName = EndpointConfig.getDomainURL();
        UserConfig user = new UserConfig(new TemporaryDataManager());
        // The auth header name comes from the backend's own properties, so the header the client
        // sends is the one the backend reads.
        user.apiAuthHeaderKey = backend.closetProperties().getProperty("auth.token.key");
        user.setUuid(member.uuid);
        user.setUserStatus(member.status);
        user.setApiAccessToken(oldToken, EXPIRED);
        // The member's persistent cookie name, value and expiry are copied into the client,
        // together with the member's uuid and status.
        user.setCookieName(state.data.persistentCookieName);
        user.setCookieValue(member.cookie.value);
        user.setCookieExpiry(member.cookie.expires);
        NordatixConfig.userConfig = user;
        // Precondition: without an expired token, no refresh would be expected, and the journal
        // check below would be meaningless.
        assertTrue(user.isApiAccessTokenExpired());

        // The landing URL template has a {UUID} placeholder, which is filled with the member's
        // uuid.
        GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getNBCLandingInfoUrl().replace("{UUID}", member.uuid));
        request.setContentType("application/json");
        request.setPostData("{\"userStatus\":{\"availability\":{\"isOptIn\":true}}}");
        request.setType(GBHttpClient.GBRequestType.PUT);
        // The callback stores the data before the status. Once the wait loop sees a non-null
        // status, the result is already there.
        AtomicReference<GBDownloaderStatusCodes> status = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        NetworkService.getDownloader().executeRequest(request, (code, data) -> {
            result.set(data);
            status.set(code);
        }, LandingPageResponse.class);

        // Polls for up to 20 seconds, idling the main looper each round so any callback posted to
        // it can run.
        long deadline = System.currentTimeMillis() + 20_000;
        while (status.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(GBDownloaderStatusCodes.SUCCESS, status.get());
        LandingPageResponse landing = (LandingPageResponse) result.get();

        // The client now holds a fresh, unexpired token that the backend issued and accepts;
        // the old one was given up in the refresh.
        String newToken = user.getApiAccessToken();
        assertNotEquals(oldToken, newToken);
        assertFalse(user.isApiAccessTokenExpired());
        List<String> journal;
        synchronized (state) {
            // The old token no longer finds a session, and the new token maps to a session among
            // the member's own sessions.
            assertNull(state.sessionByToken(oldToken));
            State.Session session = state.sessionByToken(newToken);
            assertNotNull(session);
            assertTrue(member.sessions.contains(session));
            // The quote signature in the reply matches the member's stored quote, so the landing
            // data was computed for this member.
            assertEquals(member.nbc.quote.signature, landing.getExpediteQuote().getSignature());
            // The journal is copied under the lock and checked outside it.
            journal = new ArrayList<>(state.journal);
        }
        // Exactly two calls, the refresh and then the PUT. A PUT sent before the refresh, or any
        // extra call, would change this count or the order.
        assertEquals(2, journal.size());
        assertTrue(journal.get(0), journal.get(0).startsWith("POST /login/token/refresh "));
        assertEquals("PUT /api/nbc/" + member.uuid + "/landing cluster=app.android", journal.get(1));

        // The landing data is what the backend computed from the member's closet and plan.
        assertEquals(0, landing.getStatus().getStatusCode());
        assertTrue(landing.getUserStatus().getEligibility().isUserEligible());
        assertEquals(5, landing.getUserStatus().getEligibility().getClosetCount());
        assertEquals(3, landing.getUserStatus().getAvailability().getSlots());
        assertTrue(landing.getUserStatus().getAvailability().isCollectionAvailable());
        assertEquals("21.20", landing.getExpediteQuote().getChoices().get(0).getTotalAmount());
        assertEquals(member.uuid, landing.getExpediteQuote().getUserUuid());
    }

    /**
     * Resets both global configs to fresh objects, and the UserConfig holds no token or cookie.
     * Requests made afterwards therefore run without a member.
     */
    private static void signedOut() {
        NordatixConfig.appConfig = new AppConfig();
        NordatixConfig.appConfig.applicationContext = RuntimeEnvironment.getApplication();
        NordatixConfig.appConfig.userAgent = "Closet/test";
        NordatixConfig.userConfig = new UserConfig(new TemporaryDataManager());
    }

    @Test
    public void twoConfigCallsOnOneUrlBothAnswer() throws Exception {
        signedOut();
        // Two different module lists sent to the same config URL. Each reply is checked for its
        // own module name.
        String[] modules = {"NBC", "LOGIN"};
        String[] replies = new String[2];
        for (int i = 0; i < 2; i++) {
            // A final copy of i that the callback lambda can capture. Each callback writes only
            // its own slot in replies.
            int at = i;
            GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getConfigUrl());
            // Authentication is turned off because signedOut left no token to send.
            request.disableAuthentication();
            request.addParameter("moduleList", modules[i]);
            NetworkService.getDownloader().executeRequest(request, (code, data) -> replies[at] = code + " " + data, null);
        }
        long deadline = System.currentTimeMillis() + 10_000;
        while ((replies[0] == null || replies[1] == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 2; i++) {
            // Each reply must start with SUCCESS and quote its own module. Replies that were
            // swapped or merged because the URL is shared would fail this check.
            assertTrue(replies[i], replies[i] != null && replies[i].startsWith("SUCCESS ") && replies[i].contains("\"" + modules[i] + "\""));
        }
    }

    @Test
    public void aReplyAfterOneTimeoutIsReturned() throws Exception {
        signedOut();
        // Port 0 picks a free port, the backlog is 50, and the socket is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread slowServer = new Thread(() -> {
                // The first accepted connection is held open and never read or written, so the
                // client's first attempt gets no answer. Only the second connection is served.
                try (Socket silent = server.accept(); Socket second = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(second.getInputStream(), StandardCharsets.UTF_8));
                    // Reads the request's header lines up to the blank line that ends them, before
                    // writing the reply.
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // A fixed 200 reply whose 2-byte body is "ok". Connection: close ends the
                    // exchange after the body.
                    second.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            });
            slowServer.start();
            GBNetworkRequest request = new GBNetworkRequest("http://127.0.0.1:" + server.getLocalPort() + "/slow");
            request.disableAuthentication();
            // A 500 ms timeout keeps the wait on the silent first connection short.
            request.setRequestTimeout(500);
            // fetchResponse returns the body directly instead of going through a callback. The
            // value "ok" can only come from the second connection.
            assertEquals("ok", NetworkService.getHttpClient().fetchResponse(request));
        }
    }
}
