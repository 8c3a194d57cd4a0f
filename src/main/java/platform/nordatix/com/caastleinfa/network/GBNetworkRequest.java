/*
 * Describes one HTTP request and builds its URL and form body. Query parameters keep insertion
 * order and are added to the base URL when getEncodedUrlWithQueryParameters is called, with values
 * encoded per the urlEncodingEnabled flag. The other fields are options read by the client and the
 * downloaders, with defaults set at construction. Equality and hash use the base URL alone, so a
 * request works as a map key found again by URL, and requests that differ only in parameters or
 * method match.
 */
package platform.nordatix.com.caastleinfa.network;

import com.garmevel.gbcloset.common.network.NetworkProfiler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import platform.caastle.com.caastleinfa.network.GBHttpClient;

/**
 * One HTTP request for GBHttpClient: base URL, query parameters, method, content type, body and
 * the options the downloader reads. Two requests are equal when their base URLs are equal, which is
 * how the downloaders and screens find an active request again by its URL.
 */
public class GBNetworkRequest {

    /**
     * Priority of the thread that runs the request.
     */
    public enum RequestThreadPriority {
        LOW, NORMAL, HIGH, URGENT
    }

    /**
     * Shared by every instance, so request numbers rise across the whole process, starting at 1.
     */
    private static final AtomicInteger REQUEST_COUNTER = new AtomicInteger();

    /**
     * 15000 ms, that is 15 seconds.
     */
    private static final int DEFAULT_REQUEST_TIMEOUT = 15000;

    /**
     * Running number of the request, used in logs.
     */
    public final int requestIndex = REQUEST_COUNTER.incrementAndGet();

    private String baseUrl;
    /**
     * LinkedHashMap keeps parameters in first-insertion order; replacing a value keeps the key's
     * original position.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private GBHttpClient.GBRequestType type = GBHttpClient.GBRequestType.GET;
    private String contentType = GBHttpClient.CONTENT_TYPE_APPLICATION;
    private String postData;
    private boolean cacheEnabled = false;
    /**
     * On by default; disableAuthentication turns it off and nothing here turns it back on.
     */
    private boolean authenticationEnabled = true;
    private boolean urlEncodingEnabled = true;
    private RequestThreadPriority requestThreadPriority = RequestThreadPriority.NORMAL;
    private int numberOfRetryAttempts = 1;
    private int requestTimeout = DEFAULT_REQUEST_TIMEOUT;
    private String sourceEventId;
    private NetworkProfiler.ProfileData profileData = new NetworkProfiler.ProfileData();

    public GBNetworkRequest() {
    }

    public GBNetworkRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Adds a query parameter; adding a key again replaces its value.
     */
    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * The base URL followed by the query parameters, each URL-encoded unless encoding was turned
     * off for a caller that encodes its values itself.
     */
    public String getEncodedUrlWithQueryParameters() {
        if (parameters.isEmpty()) {
            // With no parameters the base URL is returned unchanged, null included.
            return baseUrl;
        }
        StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
        // A base URL that already has a query gets the parameters joined with '&'; for example,
        // base "/search?q=x" with page=2 and tag="a b" yields "/search?q=x&page=2&tag=a+b".
        url.append(url.indexOf("?") >= 0 ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            // A null value is written as an empty one, giving "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            // Keys are always encoded; only values follow urlEncodingEnabled.
            url.append(encode(entry.getKey())).append('=').append(urlEncodingEnabled ? encode(value) : value);
        }
        return url.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Builds a form-encoded body ("a=1&b=2") from the map.
     */
    public String getPOSTQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every pair except the first; an empty map gives an empty
            // string.
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public GBHttpClient.GBRequestType getType() {
        return type;
    }

    public void setType(GBHttpClient.GBRequestType type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Same as isCacheEnabled, for Kotlin callers that use the property cacheEnabled.
     */
    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void disableAuthentication() {
        this.authenticationEnabled = false;
    }

    public boolean isAuthenticationEnabled() {
        return authenticationEnabled;
    }

    public boolean isUrlEncodingEnabled() {
        return urlEncodingEnabled;
    }

    public void setIsUrlEncodingEnabled(boolean urlEncodingEnabled) {
        this.urlEncodingEnabled = urlEncodingEnabled;
    }

    /**
     * Same as setIsUrlEncodingEnabled, for Kotlin callers that use the property isUrlEncodingEnabled.
     */
    public void setUrlEncodingEnabled(boolean urlEncodingEnabled) {
        this.urlEncodingEnabled = urlEncodingEnabled;
    }

    public RequestThreadPriority getRequestThreadPriority() {
        return requestThreadPriority;
    }

    public void setRequestThreadPriority(RequestThreadPriority requestThreadPriority) {
        this.requestThreadPriority = requestThreadPriority;
    }

    public int getNumberOfRetryAttempts() {
        return numberOfRetryAttempts;
    }

    public void setNumberOfRetryAttempts(int numberOfRetryAttempts) {
        this.numberOfRetryAttempts = numberOfRetryAttempts;
    }

    /**
     * Read timeout in milliseconds.
     */
    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setSourceEventId(String sourceEventId) {
        this.sourceEventId = sourceEventId;
    }

    public NetworkProfiler.ProfileData getProfileData() {
        return profileData;
    }

    public void setProfileData(NetworkProfiler.ProfileData profileData) {
        this.profileData = profileData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GBNetworkRequest)) {
            return false;
        }
        String otherUrl = ((GBNetworkRequest) o).baseUrl;
        // Only base URLs are compared; parameters, method, body and options play no part, so two
        // requests for "/items" with page=1 and page=2 are equal.
        return baseUrl == null ? otherUrl == null : baseUrl.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal base URLs give equal hashes, and a null base URL hashes to
        // 0.
        return baseUrl == null ? 0 : baseUrl.hashCode();
    }

    @Override
    public String toString() {
        // Logging a request therefore shows its full encoded URL.
        return getEncodedUrlWithQueryParameters();
    }
}
