// Stand-in for the Facebook SDK's FacebookException, which cannot be had here: an error reported by
// the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "{FacebookException: " + getMessage() + "}";
    }
}
