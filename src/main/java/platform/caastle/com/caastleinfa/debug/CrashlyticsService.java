package platform.caastle.com.caastleinfa.debug;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends the platform's log lines to the crash reporter, where they show with the next crash
 * report. The app may replace it with a subclass.
 */
public class CrashlyticsService {

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
