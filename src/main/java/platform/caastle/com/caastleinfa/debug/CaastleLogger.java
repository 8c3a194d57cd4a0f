/*
 * Wraps Android's Log with a fixed tag and copies each message to the crash reporter's log
 * whenever a CrashlyticsService is registered.
 */
package platform.caastle.com.caastleinfa.debug;

import android.util.Log;

import platform.caastle.com.caastleinfa.NordatixServices;

/**
 * The platform's logger: writes to logcat under the class's simple name and hands each line to
 * NordatixServices.crashlyticsService once that is set.
 */
public class CaastleLogger {

    private final String mTag;

    @SuppressWarnings("rawtypes")
    public CaastleLogger(Class classZ) {
        mTag = classZ.getSimpleName();
    }

    public CaastleLogger(String tag) {
        mTag = tag;
    }

    private void logOnCrashlytics(String message) {
        // The service is read on every call, so one set after this logger was built still gets
        // later lines.
        CrashlyticsService crashlyticsService = NordatixServices.crashlyticsService;
        if (crashlyticsService != null) {
            crashlyticsService.log(mTag + ": " + message);
        }
    }

    public void debug(String msg) {
        // String.valueOf turns a null message into the text "null" for logcat.
        Log.d(mTag, String.valueOf(msg));
        logOnCrashlytics(msg);
    }

    public void info(String msg) {
        Log.i(mTag, String.valueOf(msg));
        logOnCrashlytics(msg);
    }

    public void error(String msg) {
        Log.e(mTag, String.valueOf(msg));
        logOnCrashlytics(msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(mTag, String.valueOf(msg), t);
        // The crash log gets the throwable's toString appended, not its stack trace.
        logOnCrashlytics(msg + ": " + t);
    }
}
