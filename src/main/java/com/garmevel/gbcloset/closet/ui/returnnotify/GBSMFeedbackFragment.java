/*
 * Extends the survey SDK's feedback fragment. Its factory methods put the page URL, the page HTML
 * and a loaded flag into the fragment arguments. The two loader callbacks are overridden so the
 * SDK's result handling is skipped once the host activity is gone or finishing.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify;

import android.os.Bundle;

import androidx.loader.content.Loader;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils;

import org.json.JSONObject;

public class GBSMFeedbackFragment extends SMFeedbackFragment {

    /**
     * Only the first custom-variable object is passed to buildURL; with none, null is passed, and
     * any extra ones are ignored. The instance starts with null HTML and the loaded flag false.
     */
    public static GBSMFeedbackFragment newGBSMFeedbackFragmentInstance(String pageHREF, JSONObject... smcustomVariables) {
        String pageURL = SMNetworkUtils.buildURL(pageHREF, smcustomVariables.length > 0 ? smcustomVariables[0] : null);
        return newInstance(pageURL, null, false);
    }


    /**
     * The values go into the arguments bundle, which Android keeps across fragment re-creation.
     */
    public static GBSMFeedbackFragment newInstance(String smPageURL, String smPageHTML, final boolean hasLoadedSMPageHTML) {
        Bundle smExtras = new Bundle();

        smExtras.putString("smSPageURL",smPageURL);
        smExtras.putString("smSPageHTML",smPageHTML);
        smExtras.putBoolean("smHasLoadedSPageHTML",hasLoadedSMPageHTML);

        GBSMFeedbackFragment surveyFragment = new GBSMFeedbackFragment();
        surveyFragment.setArguments(smExtras);

        return surveyFragment;
    }

    @Override
    public void onGetRespondentTaskLoadFinished(final Loader<JSONObject> loader, final JSONObject results) {
        // Loader results can arrive after the activity has detached or started finishing;
        // returning here skips the superclass handling in that case.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        super.onGetRespondentTaskLoadFinished(loader, results);
    }

    @Override
    public void onGetRespondentTokenTaskLoadFinished(final Loader<JSONObject> loader, final JSONObject results) {

        // Same guard as for the respondent task, applied to the token loader's result.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        super.onGetRespondentTokenTaskLoadFinished(loader, results);
    }
}
