// Stand-in for the SurveyMonkey SDK's SMFeedbackFragment, which cannot be had here. There is no
// SurveyMonkey page to load, so the fragment shows its own short survey form (overall rating, fit,
// whether the item was worn), built in code. "Done" with every question answered makes a respondent
// in two loader steps, as the SDK does (a respondent token, then the respondent for that token),
// and hands it to the listener - the activity, else the parent fragment, that implements
// SMFeedbackFragmentListener. A fragment without a survey address reports a failure instead.
//
// Arguments (the keys subclasses fill): "smSPageURL" the survey address from
// SMNetworkUtils.buildURL; "smSPageHTML" and "smHasLoadedSPageHTML" (preloaded page, not used: the
// form is built here).
//
// The respondent handed to onFetchRespondentSuccess:
// {"id": token, "survey_id": last path segment of the address, "response_status": "completed",
//  "date_created": ISO-8601 UTC, "custom_variables": {query parameters of the address},
//  "pages": [{"id": "1", "questions": [{"id": "rating"|"fit"|"wear", "heading": text,
//             "answers": [{"choice_id": id, "text": label}]}]}]}
// with choice ids rating "1".."5", fit "too_small"|"true_to_size"|"too_large", wear "yes"|"no".
package com.surveymonkey.surveymonkeyandroidsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class SMFeedbackFragment extends Fragment {

    public static final String TAG = "SMFeedbackFragment";

    private static final String ARG_PAGE_URL = "smSPageURL";

    private static final int LOADER_RESPONDENT_TOKEN = 1;
    private static final int LOADER_RESPONDENT = 2;
    private static final String KEY_TOKEN = "respondent_token";
    private static final String KEY_RESPONDENT = "respondent";
    private static final String KEY_ERROR = "error";

    /** The form: question id, heading, then (choice id, label) pairs. */
    private static final String[][] QUESTIONS = {
            {"rating", "How would you rate this item overall?", "1", "1", "2", "2", "3", "3", "4", "4", "5", "5"},
            {"fit", "How did it fit?", "too_small", "Too small", "true_to_size", "True to size", "too_large", "Too large"},
            {"wear", "Did you wear it?", "yes", "Yes", "no", "No"},
    };

    /** Chosen answer per question id, as {choice id, label}. */
    private final Map<String, String[]> answers = new LinkedHashMap<>();
    /** Answers taken when a respondent token was made, per token. */
    private final Map<String, JSONObject> submissions = new HashMap<>();
    private String lastReportedRespondent;
    private String lastRequestedToken;
    private boolean failureReported;
    private TextView messageView;
    private Button doneButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        form.setPadding(pad, pad, pad, pad);
        scroll.addView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.rgb(0xB0, 0x00, 0x20));
        messageView.setVisibility(View.GONE);

        if (getPageUrl() == null) {
            messageView.setText("The survey could not be loaded.");
            messageView.setVisibility(View.VISIBLE);
            form.addView(messageView);
            return scroll;
        }

        for (String[] question : QUESTIONS) {
            TextView heading = new TextView(context);
            heading.setText(question[1]);
            heading.setTextSize(16);
            heading.setPadding(0, dp(12), 0, dp(4));
            form.addView(heading);

            RadioGroup choices = new RadioGroup(context);
            choices.setOrientation(RadioGroup.VERTICAL);
            final String questionId = question[0];
            for (int i = 2; i + 1 < question.length; i += 2) {
                final String choiceId = question[i];
                final String label = question[i + 1];
                RadioButton choice = new RadioButton(context);
                choice.setId(View.generateViewId());
                choice.setText(label);
                choice.setTag(questionId + ":" + choiceId);
                choice.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) {
                        answers.put(questionId, new String[]{choiceId, label});
                        messageView.setVisibility(View.GONE);
                    }
                });
                choices.addView(choice);
            }
            form.addView(choices);
        }

        form.addView(messageView);
        doneButton = new Button(context);
        doneButton.setText("Done");
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setOnClickListener(v -> submit());
        form.addView(doneButton);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getPageUrl() == null) {
            // told after the transaction that added this fragment has finished
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isAdded() && !failureReported) {
                    failureReported = true;
                    reportFailure(new SMError(SMError.ERROR_SURVEY_NOT_LOADED, "The survey could not be loaded."));
                }
            });
        }
    }

    private void submit() {
        for (String[] question : QUESTIONS) {
            if (!answers.containsKey(question[0])) {
                messageView.setText("Please answer every question.");
                messageView.setVisibility(View.VISIBLE);
                return;
            }
        }
        doneButton.setEnabled(false);
        LoaderManager.getInstance(this).restartLoader(LOADER_RESPONDENT_TOKEN, null, loaderCallbacks);
    }

    /**
     * The respondent token step finished: with a token the respondent is fetched for it, else the
     * survey failed.
     */
    public void onGetRespondentTokenTaskLoadFinished(final Loader<JSONObject> loader, final JSONObject results) {
        String token = results == null ? null : results.optString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            reportFailure(new SMError(SMError.ERROR_RESPONDENT_NOT_FETCHED, errorMessage(results)));
            return;
        }
        if (token.equals(lastRequestedToken)) {
            return;
        }
        lastRequestedToken = token;
        Bundle args = new Bundle();
        args.putString(KEY_TOKEN, token);
        LoaderManager.getInstance(this).restartLoader(LOADER_RESPONDENT, args, loaderCallbacks);
    }

    /** The respondent step finished: the listener gets the respondent, or the failure. */
    public void onGetRespondentTaskLoadFinished(final Loader<JSONObject> loader, final JSONObject results) {
        JSONObject respondent = results == null ? null : results.optJSONObject(KEY_RESPONDENT);
        if (respondent == null) {
            if (doneButton != null) {
                doneButton.setEnabled(true);
            }
            reportFailure(new SMError(SMError.ERROR_RESPONDENT_NOT_FETCHED, errorMessage(results)));
            return;
        }
        String id = respondent.optString("id");
        if (id.equals(lastReportedRespondent)) {
            return;
        }
        lastReportedRespondent = id;
        SMFeedbackFragmentListener listener = listener();
        if (listener != null) {
            listener.onFetchRespondentSuccess(respondent);
        }
    }

    private final LoaderManager.LoaderCallbacks<JSONObject> loaderCallbacks = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @NonNull
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            JSONObject result;
            try {
                // Both loader steps are computed here on the main thread from the answers this
                // fragment holds, with no request to SurveyMonkey, whereas the SDK's loaders fetch
                // the token and the respondent from SurveyMonkey's service over the network.
                result = id == LOADER_RESPONDENT_TOKEN ? makeToken() : makeRespondent(args.getString(KEY_TOKEN));
            } catch (JSONException e) {
                result = error(e.getMessage());
            }
            return new ResultLoader(requireContext(), result);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            if (loader.getId() == LOADER_RESPONDENT_TOKEN) {
                onGetRespondentTokenTaskLoadFinished(loader, data);
            } else {
                onGetRespondentTaskLoadFinished(loader, data);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
        }
    };

    private JSONObject makeToken() throws JSONException {
        JSONArray questions = new JSONArray();
        for (String[] question : QUESTIONS) {
            String[] answer = answers.get(question[0]);
            if (answer == null) {
                return error("Question " + question[0] + " has no answer");
            }
            JSONObject choice = new JSONObject().put("choice_id", answer[0]).put("text", answer[1]);
            questions.put(new JSONObject()
                    .put("id", question[0])
                    .put("heading", question[1])
                    .put("answers", new JSONArray().put(choice)));
        }
        String token = UUID.randomUUID().toString();
        submissions.put(token, new JSONObject().put("questions", questions));
        return new JSONObject().put(KEY_TOKEN, token);
    }

    /**
     * The respondent is built locally from the stored submission and the page address: its id is a
     * random UUID and date_created comes from the device clock. The SDK instead hands over the
     * respondent record that SurveyMonkey's service returns.
     */
    private JSONObject makeRespondent(String token) throws JSONException {
        JSONObject submission = token == null ? null : submissions.get(token);
        if (submission == null) {
            return error("No answers for respondent token " + token);
        }
        Uri page = Uri.parse(getPageUrl());
        JSONObject customVariables = new JSONObject();
        for (String name : page.getQueryParameterNames()) {
            customVariables.put(name, page.getQueryParameter(name));
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject respondent = new JSONObject()
                .put("id", token)
                .put("survey_id", page.getLastPathSegment())
                .put("response_status", "completed")
                .put("date_created", iso.format(new Date()))
                .put("custom_variables", customVariables)
                .put("pages", new JSONArray().put(new JSONObject()
                        .put("id", "1")
                        .put("questions", submission.getJSONArray("questions"))));
        return new JSONObject().put(KEY_RESPONDENT, respondent);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put(KEY_ERROR, new JSONObject().put("message", message));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String errorMessage(JSONObject results) {
        JSONObject error = results == null ? null : results.optJSONObject(KEY_ERROR);
        String message = error == null ? null : error.optString("message", null);
        return TextUtils.isEmpty(message) ? "The survey response could not be fetched." : message;
    }

    private void reportFailure(SMError error) {
        SMFeedbackFragmentListener listener = listener();
        if (listener != null) {
            listener.onFetchRespondentFailure(error);
        }
    }

    private SMFeedbackFragmentListener listener() {
        if (getActivity() instanceof SMFeedbackFragmentListener) {
            return (SMFeedbackFragmentListener) getActivity();
        }
        if (getParentFragment() instanceof SMFeedbackFragmentListener) {
            return (SMFeedbackFragmentListener) getParentFragment();
        }
        return null;
    }

    private String getPageUrl() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(ARG_PAGE_URL);
        return TextUtils.isEmpty(url) ? null : url;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A loader whose result is already known when it is made; it hands it over when started. */
    private static final class ResultLoader extends Loader<JSONObject> {
        private final JSONObject result;

        ResultLoader(Context context, JSONObject result) {
            super(context);
            this.result = result;
        }

        @Override
        protected void onStartLoading() {
            deliverResult(result);
        }
    }
}
