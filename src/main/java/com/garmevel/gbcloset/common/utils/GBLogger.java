package com.garmevel.gbcloset.common.utils;

import com.garmevel.gbcloset.gbservices.GBServices;

/**
 * GBLogger Helper class for logging errors.
 * 
 */
public class GBLogger {

    private String mTag;

    /**
     * Constructor accepting class.
     * 
     * @param classZ
     *            Class
     */
    @SuppressWarnings("rawtypes")
    public GBLogger(Class classZ) {
        // The tag is the class's simple name, e.g. "GBAppFeaturesParser".
        mTag = classZ.getSimpleName();
    }

    /**
     * Constructor accepting tag.
     * 
     * @param tag
     *            Tag
     */
    public GBLogger(String tag) {
        mTag = tag;
    }
    
    /***
     * Logs the message on Crashlytics.
     * @param message
     */
    private void logOnCrashlytics(String message){
        // Every level ends here with only the message text, so debug, info, warn and error entries
        // look the same in the crash log.
        GBServices.Companion.getCrashlyticsService().log(message);
    }

    /**
     * Print Debug message for class.
     * 
     * @param msg
     *            Message to be printed.
     */
    public void debug(String msg) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Debug message for class.
     * 
     * @param msg
     *            Message to be printed.
     * @param t
     *            Throwable error object.
     */
    public void debug(String msg, Throwable t) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Error message for class.
     * 
     * @param msg
     *            Message to be printed.
     */
    public void error(String msg) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Error message for class.
     * 
     * @param t
     *            Throwable error object.
     */
    public void error(Throwable t) {
        // A null throwable logs nothing; a throwable without a message passes its null message on.
        if (t != null) {
            logOnCrashlytics(t.getMessage());
        }
    }

    /**
     * Print Error message for class.
     * 
     * @param msg
     *            Message to be printed.
     * @param t
     *            Throwable error object.
     */
    public void error(String msg, Throwable t) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Warn message for class.
     * 
     * @param msg
     *            Message to be printed.
     */
    public void warn(String msg) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Warn message for class.
     * 
     * @param msg
     *            Message to be printed.
     * @param t
     *            Throwable error object.
     */
    public void warn(String msg, Throwable t) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Info message for class.
     * 
     * @param msg
     *            Message to be printed.
     */
    public void info(String msg) {
        logOnCrashlytics(msg);
    }

    /**
     * Print Info message for class.
     * 
     * @param msg
     *            Message to be printed.
     * @param t
     *            Throwable error object.
     */
    public void info(String msg, Throwable t) {
        logOnCrashlytics(msg);
    }

}
