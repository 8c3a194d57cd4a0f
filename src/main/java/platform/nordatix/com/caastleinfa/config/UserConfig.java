package platform.nordatix.com.caastleinfa.config;

import com.nordatix.platform.core.datamanagement.DataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The signed-in user's identity and session (uuid, API access token and its expiry, login cookie
 * and its expiry) and profile flags. Everything except apiAuthHeaderKey is kept in the passed
 * DataManager, so it outlives the process when that manager is persistent.
 */
public class UserConfig {

    private static final String KEY_UUID = "uuid";
    private static final String KEY_API_ACCESS_TOKEN = "apiAccessToken";
    private static final String KEY_API_ACCESS_TOKEN_EXPIRY = "apiAccessTokenExpiry";
    private static final String KEY_COOKIE_NAME = "cookieName";
    private static final String KEY_COOKIE_VALUE = "cookieValue";
    private static final String KEY_COOKIE_EXPIRY = "cookieExpiry";
    private static final String KEY_PLUCK_COOKIE = "pluckCookie";
    private static final String KEY_LOG_ACCESS = "logAccess";
    private static final String KEY_USER_STATUS = "userStatus";
    private static final String KEY_USER_STATE = "userState";
    private static final String KEY_USER_TAGS = "userTags";
    private static final String KEY_USER_FULL_NAME = "userFullName";

    /**
     * Expiry times come from the login service as UTC in this form.
     */
    private static final String EXPIRY_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Name of the header (and cookie) that carries the API access token.
     */
    public String apiAuthHeaderKey = "";

    private final DataManager dataManager;

    public UserConfig(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    private String get(String key, String defaultValue) {
        String value = dataManager.getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    private void put(String key, String value) {
        if (value == null) {
            dataManager.removeKey(key);
        } else {
            dataManager.putString(key, value);
        }
    }

    public String getUuid() {
        return get(KEY_UUID, null);
    }

    public void setUuid(String uuid) {
        put(KEY_UUID, uuid);
    }

    /**
     * A user with a uuid other than "0" is signed in.
     */
    public boolean isUserLoggedIn() {
        String uuid = getUuid();
        return uuid != null && !uuid.isEmpty() && !"0".equals(uuid);
    }

    public String getApiAccessToken() {
        return get(KEY_API_ACCESS_TOKEN, "");
    }

    public void setApiAccessToken(String apiAccessToken) {
        put(KEY_API_ACCESS_TOKEN, apiAccessToken);
    }

    public void setApiAccessToken(String apiAccessToken, String apiAccessTokenExpiry) {
        put(KEY_API_ACCESS_TOKEN, apiAccessToken);
        put(KEY_API_ACCESS_TOKEN_EXPIRY, apiAccessTokenExpiry);
    }

    public void setApiAccessTokenExpiry(String apiAccessTokenExpiry) {
        put(KEY_API_ACCESS_TOKEN_EXPIRY, apiAccessTokenExpiry);
    }

    /**
     * The token counts as expired one hour before its expiry time, and when no expiry is known.
     */
    public boolean isApiAccessTokenExpired() {
        return isExpired(get(KEY_API_ACCESS_TOKEN_EXPIRY, ""), Calendar.HOUR, 1);
    }

    /**
     * The login cookie counts as expired one day before its expiry time, and when no expiry is
     * known.
     */
    public boolean isLoginCookieExpired() {
        return isExpired(get(KEY_COOKIE_EXPIRY, ""), Calendar.DATE, 1);
    }

    private static boolean isExpired(String expiry, int bufferField, int bufferAmount) {
        if (expiry == null || expiry.isEmpty()) {
            return true;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(EXPIRY_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar expiryTime = Calendar.getInstance();
            expiryTime.setTime(format.parse(expiry));
            Calendar nowWithBuffer = Calendar.getInstance();
            nowWithBuffer.add(bufferField, bufferAmount);
            return expiryTime.before(nowWithBuffer);
        } catch (Exception e) {
            return true;
        }
    }

    public String getCookieName() {
        return get(KEY_COOKIE_NAME, "");
    }

    public void setCookieName(String cookieName) {
        put(KEY_COOKIE_NAME, cookieName);
    }

    public String getCookieValue() {
        return get(KEY_COOKIE_VALUE, "");
    }

    public void setCookieValue(String cookieValue) {
        put(KEY_COOKIE_VALUE, cookieValue);
    }

    public void setCookieExpiry(String cookieExpiry) {
        put(KEY_COOKIE_EXPIRY, cookieExpiry);
    }

    public String getPluckCookie() {
        return get(KEY_PLUCK_COOKIE, "");
    }

    public void setPluckCookie(String pluckCookie) {
        put(KEY_PLUCK_COOKIE, pluckCookie);
    }

    /**
     * Whether analytics may be logged for the user; on until the user turns it off.
     */
    public Boolean isLogAccess() {
        return dataManager.getBoolean(KEY_LOG_ACCESS, true);
    }

    public void setLogAccess(boolean logAccess) {
        dataManager.putBoolean(KEY_LOG_ACCESS, logAccess);
    }

    public String getUserStatus() {
        return get(KEY_USER_STATUS, "");
    }

    public void setUserStatus(String userStatus) {
        put(KEY_USER_STATUS, userStatus);
    }

    public String getUserState() {
        return get(KEY_USER_STATE, "");
    }

    public void setUserState(String userState) {
        put(KEY_USER_STATE, userState);
    }

    public void setUserTags(String userTags) {
        put(KEY_USER_TAGS, userTags);
    }

    public void setUserFullName(String userFullName) {
        put(KEY_USER_FULL_NAME, userFullName);
    }
}
