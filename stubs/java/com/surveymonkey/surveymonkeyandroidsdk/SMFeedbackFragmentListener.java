// Stand-in for the SurveyMonkey SDK's SMFeedbackFragmentListener, which cannot be had here: the
// activity (or parent fragment) of an SMFeedbackFragment is told the respondent of a completed
// survey, or why there is none.
package com.surveymonkey.surveymonkeyandroidsdk;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public interface SMFeedbackFragmentListener {

    void onFetchRespondentSuccess(JSONObject respondent);

    void onFetchRespondentFailure(SMError error);
}
