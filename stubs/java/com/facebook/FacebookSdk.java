// Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk), which cannot be had here.
// It keeps the application context and the base of the activity request codes that the stand-in
// login and share dialogs use (see CallbackManagerImpl); nothing talks to Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Request-code base used until sdkInitialize names another one. */
    public static final int DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private static volatile Context applicationContext;
    private static volatile int callbackRequestCodeOffset = DEFAULT_CALLBACK_REQUEST_CODE_OFFSET;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /**
     * As sdkInitialize(Context), with the first request code of the SDK's activity results; the
     * codes from there on belong to the SDK.
     */
    public static synchronized void sdkInitialize(Context context, int callbackRequestCodeOffset) {
        if (callbackRequestCodeOffset < 0) {
            throw new FacebookException("The callback request code offset can't be negative.");
        }
        FacebookSdk.callbackRequestCodeOffset = callbackRequestCodeOffset;
        sdkInitialize(context);
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** The application context given to sdkInitialize; the SDK must have been initialized. */
    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return context;
    }

    public static int getCallbackRequestCodeOffset() {
        return callbackRequestCodeOffset;
    }
}
