// Stand-in for the SurveyMonkey SDK's SMError, which cannot be had here: why a survey gave no
// respondent.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

public class SMError extends Exception {

    /** The survey page could not be loaded (no survey URL). */
    public static final int ERROR_SURVEY_NOT_LOADED = 1;
    /** The answers could not be turned into a respondent. */
    public static final int ERROR_RESPONDENT_NOT_FETCHED = 2;

    private final int errorCode;

    public SMError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
