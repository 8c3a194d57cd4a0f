// Stand-in for the Salesforce Marketing Cloud SDK's MCLogListener: receives the SDK's log lines.
package com.salesforce.marketingcloud;

import android.util.Log;

public interface MCLogListener {

    void out(int level, String tag, String message, Throwable throwable);

    /**
     * Writes the lines to logcat.
     */
    class AndroidLogListener implements MCLogListener {
        @Override
        public void out(int level, String tag, String message, Throwable throwable) {
            Log.println(level, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
