/*
 * Shared login values: form field keys, the login endpoint path, timeouts, input-check patterns
 * and limits, plus two static fields that stay writable at run time.
 */
package com.garmevel.gbcloset.login;

public class LoginConstants {

    public static final String NORDATIX_RECAPTCHA = "CaasCaptcha";

    public static final String GOOGLE_RECAPTCHA = "RecaptchaEnterprise";

    /**
     * Not final, so any code can overwrite it, and every reader sees the last value written.
     */
    public static String VERIFY_TOKEN = "";

    public static final String EMAIL = "customer[email]";

    public static final String PASSWORD = "customer[password]";

    public static final String OUTPUT = "output";

    public static final String OUTPUT_TYPE = "json,https";

    public static final String API_LOGIN_REQUEST = "/v1/login/user/login/submit";

    public static final String URI_SCHEME = "https://";

    public static final int CONNECTION_TIMEOUT = 15000;

    public static final int READ_TIMEOUT = 10000;

    public static final String CLIENT_TOKEN = "clientToken";

    public static final String CLIENT_TYPE = "clientTokenType";

    public static final String ACTION = "action";

    public static final String CHECKOUT_URL = "checkout_url";

    public static final String QUERY_DELIMETER = "&";

    public static final String AUTO_LOGIN = "gb_auto_login";

    public static final String Recover_Email = "email";

    public static final String DEV_LOGIN_API = "login-dev.example:4443";

    /**
     * Matches only strings with no @, : or / character. The empty string also matches, so
     * "jane.doe" and "" pass and "a@b" fails.
     */
    public static final String USERNAME_REGEX = "^((?![@:\\/]).)*$";

    public static final int FB_SIGN_IN = 10;

    public static final String Regex = "^((?!^\\.)(?!.*\\.{2})([\\w!#$%&\'*+\\-\\/=?\\^`.{|}~]*)[^.\\s<>(),:;\"@\\[\\]])@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$";

    public static final int PASSWORD_CHARCTER_LIMIT = 5;

    public static final String PASSWORD_NULL_SPACE = " ";

    public static final int MINIMUM_LENGTH_FIELD = 1;

    public static final String GOOGLE_NULL_TOKEN_ERROR_TOAST_MESSAGE = "Google Authorisation failed, Try again later";

    /**
     * A boxed Boolean that is not final; it starts false and any code can change it.
     */
    public static Boolean ISTEST_MODE = false;
}
