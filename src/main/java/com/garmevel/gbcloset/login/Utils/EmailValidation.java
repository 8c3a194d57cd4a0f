package com.garmevel.gbcloset.login.Utils;

import com.garmevel.gbcloset.login.LoginConstants;

import java.util.regex.Pattern;

/**
 * Checks of the text typed into the sign-up and forgot-password forms.
 */
public final class EmailValidation {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(LoginConstants.Regex);

    private static final Pattern USERNAME_PATTERN = Pattern.compile(LoginConstants.USERNAME_REGEX);

    private EmailValidation() {
    }

    /**
     * @return true when the text is an email address, e.g. "ann@mail.com"; false for null.
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * @return true when the name holds no '@', ':' or '/'; the empty name passes (its length is
     * checked by the caller); false for null.
     */
    public static boolean isValidUserName(String name) {
        return name != null && USERNAME_PATTERN.matcher(name).matches();
    }
}
