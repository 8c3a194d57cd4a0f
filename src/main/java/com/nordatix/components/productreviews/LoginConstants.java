/*
 * Constants for the login flow: the submit path, form field keys, timeouts in milliseconds, input
 * limits and validation patterns.
 */
package com.nordatix.components.productreviews;

public class LoginConstants {

    public static final String API_LOGIN_REQUEST = "/v1/login/user/login/submit";

    public static final String OUTPUT_TYPE = "json,https";
    /**
     * 15 seconds to connect and 10 seconds to read.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 10000;
    public static final String OUTPUT = "output";
    public static final String CHECKOUT_URL = "checkout_url"; //key
    /**
     * Bracketed form keys; MainActivity1.getPostQuery sends the email and password under these
     * names.
     */
    public static final String PASSWORD = "customer[password]"; //key
    public static final String EMAIL = "customer[email]"; //key

    public static final int PASSWORD_CHARCTER_LIMIT = 5;
    public static final int MINIMUM_LENGTH_FIELD = 1;

    public static final String QUERY_DELIMETER = "&";

    public static final String URI_SCHEME = "https://";

    /**
     * Matches only strings with no @, colon or slash anywhere, including the empty string.
     */
    public static final String USERNAME_REGEX = "^((?![@:\\/]).)*$";
    public static final String PASSWORD_NULL_SPACE=" ";

    public static final String GOOGLE_NULL_TOKEN_ERROR_TOAST_MESSAGE = "Google Authorisation failed, Try again later";

    public static final int FB_SIGN_IN = 10;

    public static final String DEV_LOGIN_API = "login-dev.example:4443";

    /**
     * Email pattern: the local part cannot start with a dot, contain two dots in a row, or end in
     * a dot, space or listed special character. The domain after @ needs at least one
     * dot-separated label.
     */
    public static final String Regex="^((?!^\\.)(?!.*\\.{2})([\\w!#$%&'*+\\-\\/=?\\^`.{|}~]*)[^.\\s<>(),:;\"@\\[\\]])@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$";

    public static final String Recover_Email="email";

    public static final String AUTO_LOGIN="gb_auto_login";

}
