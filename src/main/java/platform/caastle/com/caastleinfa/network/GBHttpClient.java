/*
 * Sends one HTTP request per fetchResponse call over a Firebase-instrumented HttpURLConnection and
 * returns the whole body as a string. Before it connects, a request that needs authentication must
 * have a UUID other than null or "0" and must pass authenticate. If the API token has expired,
 * authenticate renews it through a nested, unauthenticated fetchResponse call and stores the new
 * token in the shared user config. Headers and cookies are read from that shared config on every
 * call, so a renewed token is used at once. A 403, whether sent by the server or caused by failed
 * authentication, posts an authentication-failure event on the default EventBus, and socket
 * timeouts are retried while the request's retry count allows.
 */
package platform.caastle.com.caastleinfa.network;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

import platform.nordatix.com.businessentity.login.AuthToken;
import platform.caastle.com.caastleinfa.communication.eventbus.EventBusEvents;
import platform.nordatix.com.caastleinfa.config.AppConfig;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.nordatix.com.caastleinfa.config.UserConfig;
import platform.caastle.com.caastleinfa.debug.CaastleLogger;
import platform.caastle.com.caastleinfa.utils.GBObjectMapper;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * A class wrapping over HttpURLConnection. This class provides convenience methods to execute GET and POST requests over the internet.
 */
public class GBHttpClient {

    /**
     * The debug logger.
     */
    private static final CaastleLogger LOG = new CaastleLogger(GBHttpClient.class);

    private static int mStatusCode = 1;

    private int READ_TIMEOUT;
    private int CONNECTION_TIMEOUT;

    /**
     * Types of different request GBNetworkRequest can represent.
     */
    public enum GBRequestType {
        /**
         * Each constant's name is sent as the HTTP method string.
         */
        GET, PUT, POST, DELETE;
    }

    public static final String CONTENT_TYPE_TEXT = "text";
    public static final String CONTENT_TYPE_APPLICATION = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Creates a GBHttpClient with the passed timeouts.
     *
     * @param readTimeout
     *            The read timeout in milliseconds.
     * @param connectionTimeout
     *            The connection timeout in milliseconds.
     */
    public GBHttpClient(int readTimeout, int connectionTimeout) {
        READ_TIMEOUT = readTimeout;
        // The stored connect timeout is applied to every connection, but fetchResponse takes the
        // read timeout from each request instead.
        CONNECTION_TIMEOUT = connectionTimeout;
        System.getProperty("http.keepAlive", "true");
        LOG.debug("Keep Alive : " + System.getProperty("http.keepAlive"));
    }

    /**
     * Converts an input stream to String.
     *
     * @param in
     *            The InputStream with the values.
     * @return A String with all the read values.
     * @throws IOException
     *             Related to network or input stream reading.
     */
    private static String readResponse(InputStream in, boolean isCompressed) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;

        // readLine drops line terminators and the lines are appended with no separator, so a body
        // "a\nb" comes back as "ab". Bytes are decoded with the platform default charset.
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }

        return stringBuilder.toString();
    }

    /**
     * Synchronized on this client, so concurrent authenticated requests refresh the token one at a
     * time, and a caller that waited may find the token already renewed.
     */
    private synchronized boolean authenticate(GBNetworkRequest request) {
        LOG.debug("authenticating...for request no : " + request.requestIndex);

        UserConfig userConfig = NordatixConfig.userConfig;
        AppConfig appConfig = NordatixConfig.appConfig;

        if (userConfig.isApiAccessTokenExpired()) {
            LOG.debug("Token Expired : Refreshing Token. request no : " + request.requestIndex);
            // Authentication is turned off on the refresh request so the nested fetchResponse does
            // not re-enter this method. It also gets three retries on socket timeout.
            GBNetworkRequest refreshTokenRequest = new GBNetworkRequest(EndpointConfig.getsRefreshAuthTokenUrl());
            refreshTokenRequest.setPostData("output=json&refresh_token=" + userConfig.getApiAccessToken() + "&cookie_domain=" + appConfig.cookieDomainName);
            refreshTokenRequest.addParameter("uuid", userConfig.getUuid());
            refreshTokenRequest.setType(GBRequestType.POST);
            refreshTokenRequest.setContentType(GBHttpClient.CONTENT_TYPE_APPLICATION);
            refreshTokenRequest.disableAuthentication();
            refreshTokenRequest.setNumberOfRetryAttempts(3);
            try {
                String refreshTokenResponse = fetchResponse(refreshTokenRequest);
                AuthToken authToken = (AuthToken) GBObjectMapper.getObjectFromJson(refreshTokenResponse, AuthToken.class);
                // Only a parsed token with status code 0 replaces the stored one. Any other code
                // leaves the expired token in place, so the method returns false.
                if (authToken != null && authToken.getStatus().getStatusCode() == 0) {
                    NordatixConfig.userConfig.setApiAccessToken(authToken.getAccessToken(), authToken.getAccessTokenExpire());
                    LOG.debug("Token Expired : Token Refreshed Successfully. request no. : " + request.requestIndex);
                }
            } catch (Exception e) {
                // Any failure during the refresh, whether network, parsing or a null status, leaves
                // the old token, so the check below returns false and the caller reports a 403.
                LOG.error("Token refresh failed. request no : " + request.requestIndex, e);
            }
        }

        // True only when the API token and the login cookie are both unexpired. An expired cookie
        // fails authentication even when the token is fresh, and nothing here tries to renew the
        // cookie.
        return !NordatixConfig.userConfig.isApiAccessTokenExpired() && !NordatixConfig.userConfig.isLoginCookieExpired();

    }

    /**
     * Fetch response for the passed URL.
     *
     * @param request
     *            The request that information to be downloaded.
     * @return The string representation of the response.
     * @throws IOException
     *             Related to network.
     */
    public String fetchResponse(GBNetworkRequest request) throws IOException {
        InputStream in = null;
        String response = null;
        HttpURLConnection conn = null;
        boolean isCompressed = false;
        int responseCode;

        // The profiler is told of the start before any check, so it also sees requests that fail
        // on the UUID or on authentication.
        NetworkService.getNetworkProfiler().onRequestStarted(request);
        String urlStr = request.getEncodedUrlWithQueryParameters();
        long startAt = System.currentTimeMillis();
        try {
            String uuid = NordatixConfig.userConfig.getUuid();
            // A UUID of null or "0" (any case) counts as no user. The throw happens before a
            // connection exists, so the finally block does nothing and no 403 event is posted.
            if (request.isAuthenticationEnabled() && (uuid == null || "0".equalsIgnoreCase(uuid))) {
                throw new IOException("UUID is null or 0");
            }

            // The 403 event is posted here directly because conn is still null, so the finally
            // block will not check a response code.
            if (request.isAuthenticationEnabled() && !authenticate(request)) {
                handleHttpResponseStatus(HttpURLConnection.HTTP_FORBIDDEN);    //403 : Authentication Failed
                throw new IOException("Authentication Failed");
            }

            URL url = new URL(urlStr);

            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // The read timeout comes from the request, while the connect timeout is the one given
            // to this client.
            conn.setReadTimeout(request.getRequestTimeout());
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod(request.getType().toString());
            // The request's content type is sent both as Accept and as Content-type.
            conn.setRequestProperty("Accept", request.getContentType());
            conn.setRequestProperty("Content-type", request.getContentType());
            conn.setDoInput(true);

            // Add authentication info.
            if (NordatixConfig.userConfig.isUserLoggedIn() && !NordatixConfig.userConfig.apiAuthHeaderKey.isEmpty()
                    && !NordatixConfig.userConfig.getApiAccessToken().isEmpty()) {
                // Auth is attached only for a logged-in user with a non-empty header key and
                // token. For example, key k, token t, cookie name c and value v give the cookie
                // "k=t;c=v" plus a header k: t.
                String authKey = NordatixConfig.userConfig.apiAuthHeaderKey;
                String authValue = NordatixConfig.userConfig.getApiAccessToken();

                conn.addRequestProperty("cookie", authKey + "=" + authValue + ";" + NordatixConfig.userConfig.getCookieName() + "=" + NordatixConfig.userConfig.getCookieValue());
                conn.setRequestProperty(authKey, authValue);
            }
            conn.setRequestProperty("User-Agent", NordatixConfig.appConfig.userAgent);

            // A body is written only for DELETE, POST or PUT with non-null post data. Such a
            // request with null data takes the else branch and connects with no body.
            if ((request.getType() == GBRequestType.DELETE || request.getType() == GBRequestType.POST || request.getType() == GBRequestType.PUT)
                    && request.getPostData() != null) {
                conn.setDoOutput(true);

                // A chunk length of 0 selects the default chunk size, so the body streams out
                // without being buffered to compute a Content-Length.
                conn.setChunkedStreamingMode(0);
                LOG.debug("Connecting to url :" + urlStr);
                long stepStartAt = System.currentTimeMillis();
                conn.connect();
                NetworkService.getNetworkProfiler().onConnectionEstablised(request);
                LOG.debug(String.format("RequestNo: %d  GBHttpClient>>Time taken for conn.connect() is %d, for URL %s %s: ", request.requestIndex,
                        (int) (System.currentTimeMillis() - stepStartAt), request.getType().name(), request.getEncodedUrlWithQueryParameters()));
                LOG.debug("Successfully Connected to url :" + urlStr);

                OutputStream output = conn.getOutputStream();
                // The body may carry tokens, so only its length is logged.
                LOG.debug("GBHttpClient >> fetch response for POST data, length " + request.getPostData().length());
                stepStartAt = System.currentTimeMillis();
                // The body is encoded as UTF-8, which matches the charset named in
                // CONTENT_TYPE_APPLICATION.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
                writer.write(request.getPostData());
                writer.flush();
                writer.close();
                output.close();
                LOG.debug(String.format("RequestNo: %d  GBHttpClient>>Time taken for POST is %d, for URL %s %s: ", request.requestIndex,
                        (int) (System.currentTimeMillis() - stepStartAt), request.getType().name(), request.getEncodedUrlWithQueryParameters()));
            } else {
                long stepStartAt = System.currentTimeMillis();
                conn.connect();
                NetworkService.getNetworkProfiler().onConnectionEstablised(request);
                LOG.debug(String.format("RequestNo: %d  GBHttpClient>>Time taken for conn.connect() is %d, for URL %s %s: ", request.requestIndex,
                        (int) (System.currentTimeMillis() - stepStartAt), request.getType().name(), request.getEncodedUrlWithQueryParameters()));
            }

            // getInputStream throws for an error status, which skips the read and goes straight to
            // the finally block.
            long stepStartAt = System.currentTimeMillis();
            in = conn.getInputStream();

            if ("gzip".equals(conn.getContentEncoding())) {
                isCompressed = true;
            }

            response = readResponse(in, isCompressed);
            NetworkService.getNetworkProfiler().onResponseDownloaded(request);
            LOG.debug(String.format("RequestNo: %d  GBHttpClient>>Time taken for GET  is %d, for URL %s %s: ", request.requestIndex,
                    (int) (System.currentTimeMillis() - stepStartAt), request.getType().name(), request.getEncodedUrlWithQueryParameters()));
            LOG.debug(String.format("RequestNo: %d  GBHttpClient>>Total Time taken for GET and POST is %d, for URL %s %s: ", request.requestIndex,
                    (int) (System.currentTimeMillis() - startAt), request.getType().name(), request.getEncodedUrlWithQueryParameters()));
            // The response may carry tokens, so only its length is logged.
            LOG.debug("response result length :" + response.length());
        } catch (SocketTimeoutException ex) {
            LOG.error("SocketTimeoutExceptio for url : " + request.getEncodedUrlWithQueryParameters(), ex);
            LOG.debug("Re-trying....");
            // The timed-out connection is dropped and conn is set to null, so the finally block
            // neither reads its status nor disconnects it a second time.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            // Each retry is a full recursive fetchResponse, so a count of 3 allows up to four
            // attempts, and the last timeout is rethrown.
            if (request.getNumberOfRetryAttempts() > 0) {
                request.setNumberOfRetryAttempts(request.getNumberOfRetryAttempts() - 1);
                response = fetchResponse(request);
            } else {
                throw ex;
            }
        } finally {
            if (in != null) {
                LOG.debug("Closing Connection....");
                in.close();
            }

            if (conn != null) {
                // The status is read in the finally block, so a 403 posts the event whether the
                // body was read or getInputStream threw.
                responseCode = conn.getResponseCode();
                handleHttpResponseStatus(responseCode);
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Only 403 has an effect, posting ApiAuthenticationFailed with a null payload. Every other
     * code is ignored.
     */
    private void handleHttpResponseStatus(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
            EventBus.getDefault().post(new EventBusEvents.ApiAuthenticationFailed(null));
        }
    }

}
