/*
 * Drives the refer-a-friend screen, which shows the user's referral link and lets them copy it,
 * share on Facebook or Twitter, or invite one email address. onViewCreated first looks up the
 * stored referral link. When none is stored, it posts to the referral endpoint and fills the views
 * and attaches the click listeners only after that request returns, so the buttons do nothing
 * until then. An invite first obtains a captcha token, either a fixed test token or one from the
 * reCAPTCHA service, and getDataFromServer then posts the address with that token. Every handler
 * shares the Context saved in onAttach and the views found in findViews, and each network callback
 * checks that the fragment is still attached before updating content or showing messages.
 */
package com.garmevel.gbcloset.referfriend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBSnackBar;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.login.LoginConstants;
import com.garmevel.gbcloset.login.Utils.EmailValidation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ReferAFriendFragment extends GBFragment {

	private TextView headerOne;
	private ImageView backButton;
	private TextView referralButton;
    private TextView inviteButton;
    private EditText editText;
    /**
     * Saved in onAttach; the clipboard, preferences, toasts and snackbars all go through it.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private RelativeLayout fbShareOption;
    private RelativeLayout twitterShareOption;
    /**
     * JSON key for the invitee address array in the invite request body.
     */
    public static final String INVITEES = "invitees";
    /**
     * Placeholder in the endpoint URLs that fetchReferralURL and getDataFromServer replace with
     * the user's UUID.
     */
    public static final String UUID = "{UUID}";
    /**
     * The link shown in the copy label and copied to the clipboard. It comes from GBAppConfig or
     * is filled by fetchReferralURL, and it can stay null after a failed fetch.
     */
    private String referralLink;
    private String staticText;
    private TextView tv_privacy;
    /**
     * Created anew on each Facebook share attempt and fed by onActivityResult; null until the
     * first attempt.
     */
    private CallbackManager callbackManager;

	/**
	 * Only inflates the layout; view lookup and content setup wait for onViewCreated.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	LOG.debug("ReferAFriendFragment >> inside onCreateView, creating Fragment...");
    	 
    	return inflater.inflate(R.layout.fragment_refer_afriend, container,false);
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Views must be looked up first, because both branches below and the span setup use them.
    	findViews(view);

        referralLink = GBAppConfig.getUserReferralLink();

        // An empty stored link or the literal "affiliate_link" counts as no link, so the link is
        // fetched; in that case setContentInViews and clickListeners run from the fetch callback
        // instead of here.
        if (TextUtils.isEmpty(referralLink) || "affiliate_link".equals(referralLink)) {
            fetchReferralURL();
        } else {
            setContentInViews();
            clickListeners();
        }

        /* Make the privacy and terms phrases clickable */
        SpannableString spannable=new SpannableString(getResources().getString(R.string.privacy_and_term_msg));
        ClickableSpan privacyPolicySpan=new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                GBUtils.launchPrivacyAndTermCustomTab(getActivity(),"https://policies.google.com/privacy");
            }
        };
        ClickableSpan termsSpan=new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                GBUtils.launchPrivacyAndTermCustomTab(getActivity(),"https://policies.google.com/terms");
            }
        };


        ForegroundColorSpan privacyPolicyColorSpan=new ForegroundColorSpan(getResources().getColor(R.color.text_grey));
        ForegroundColorSpan termsColorSpan=new ForegroundColorSpan((getResources().getColor(R.color.text_grey)));

        // The ranges 43 to 64 and 69 to 86 are fixed character offsets into the
        // privacy_and_term_msg string. Rewording that string must keep the two phrases at those
        // positions, and if the string is shorter than 86 characters, setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(privacyPolicySpan,43,64,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(termsSpan,69,86,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans cover the same ranges as the click spans, so both linked phrases share
        // the text_grey colour.
        spannable.setSpan(privacyPolicyColorSpan,43,64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(termsColorSpan,69,86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_privacy.setText(spannable);
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * A failed fetch leaves referralLink null; the label then shows without a link.
     */
    private void setContentInViews() {
        // Greets the user by first name when a user with a non-empty first name is stored;
        // otherwise it falls back to the generic intro string.
        if (GBAppConfig.getUser() != null && !TextUtils.isEmpty(GBAppConfig.getUser().getFirstName())) {
            headerOne.setText(String.format(getString(R.string.intro_text_one), GBAppConfig.getUser().getFirstName()));
        } else {
            headerOne.setText(getString(R.string.intro_text));
        }
        // The label is built from two spans in different colours: the fixed prefix first, then the
        // link appended after it. A null link becomes an empty span.
        staticText = "Copy Link: ";
        Spannable staticTextSpannable = new SpannableString(staticText);
        staticTextSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#272727")), 0,
                staticText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable referralLinkSpannable = new SpannableString(referralLink == null ? "" : referralLink);
        referralLinkSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#BFBFBF")), 0,
                referralLinkSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        referralButton.setText(staticTextSpannable);
        referralButton.append(referralLinkSpannable);
    }

    /**
     * Hides the soft keyboard using the focused view's window token, and does nothing when no view
     * has focus.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void clickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!= null){
                    // The keyboard is hidden before going back, so it does not stay open over the
                    // previous screen.
                    hideKeyboard();
                    getActivity().onBackPressed();
                }
             
            }
        });

    inviteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rejects an empty field, or text equal to "Email Address" in any case, with a toast;
            // full address validation happens later in getDataFromServer.
            if (!TextUtils.isEmpty(editText.getText())
                    && !(editText.getText().toString().equalsIgnoreCase("Email Address"))) {
                // The progress bar shown here is hidden in getDataFromServer on a bad address, in
                // its network callback, or when no captcha token is obtained.
                progressBar.setVisibility(View.VISIBLE);
                // In test mode, a fixed verify token is sent with the "CaasCaptcha" type; an empty
                // test token aborts with a generic error toast.
                if (LoginConstants.ISTEST_MODE) {
                    if (!LoginConstants.VERIFY_TOKEN.equals("")) {
                        getDataFromServer(LoginConstants.VERIFY_TOKEN, "CaasCaptcha");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Otherwise, a token is requested from the reCAPTCHA service with the
                    // configured site key and the action "ref", then sent with the
                    // "RecaptchaEnterprise" type.
                    NordatixServices.reCaptchaService.initializeReCaptcha(
                                    NordatixConfig.appConfig.reCaptchaSiteKey, "ref")
                            .observeForever(
                                    (Observer<String>) token -> {
                                        // The token arrives asynchronously through LiveData, and
                                        // is dropped once the screen has gone. An empty string
                                        // means none was obtained.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        if (!token.equals("")) {
                                            getDataFromServer(token, "RecaptchaEnterprise");
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                }
            } else {
                validationToast(getString(R.string.email_validation));
            }
        }
    });

        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is pushed before the empty-link check, so a tap is counted even when
                // there is nothing to copy.
                GBGoogleAnalytics.pushCustomEvent("Refer A Friend", "Refer A Friend", "ClickOnCopyLink", "");
                if (TextUtils.isEmpty(referralLink)) {
                    return;
                }
                // The clipboard gets a fixed promotional sentence followed by the referral link,
                // not the link alone.
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(
                        "", "Here's a free month of #StyleHive, on me! " +
                                "Try the latest fashion trends in a monthly subscription box " + referralLink);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                // Confirms the copy with the copied_to_clipboard snackbar layout.
                GBSnackBar.showSnackbar(context, rootLayout,
                        60, 2000, R.layout.copied_to_clipboard).show();
            }
        });

        fbShareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Refer A Friend", "Refer A Friend", "TapReferViaFacebook", "");
                launchFacebookShareDialog();
            }
        });

        twitterShareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Refer A Friend", "Refer A Friend", "TapReferViaTwitter", "");
                launchTwitterShareView();
            }
        });
    }

    /**
     * Opens the tweet intent with the share text passed as its "text" query parameter; nothing
     * opens when generateSocialSharingUrl returns null.
     */
    private void launchTwitterShareView() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);

        // Unlike the copy button, the tweet carries the generated join URL tagged for Twitter, not
        // the stored referral link.
        String twitterURL = generateSocialSharingUrl("twitter");
        if (twitterURL != null) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("text", "Here's a free month of #StyleHive, on me! " +
                        "Try the latest fashion trends in a monthly subscription box " + twitterURL);
                i.setData(Uri.parse(GBUtils.updateQueryParam("https://twitter.com/intent/tweet", params)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(i);
        }


    }

    /**
     * Builds the join page URL on the web host with four query parameters: referralId, the
     * platform as utm_source, utm_medium "social" and utm_campaign "raf_android". For platform
     * "facebook" with no stored referral ID, referralId is "not_set" and utm_source is "facebook".
     * Returns null if updateQueryParam throws UnsupportedEncodingException, and both callers then
     * skip sharing.
     */
    private String generateSocialSharingUrl(String platform) {
        Map<String, String> params = new HashMap<>();
        // Url Params
        String url = GBEndpointConfig.getsWebURL() + "/pages/join";
        String referralID = TextUtils.isEmpty(Preference.getInstance(context).getUserReferralId()) ? "not_set" :
                Preference.getInstance(context).getUserReferralId();
        params.put("referralId", referralID);
        params.put("utm_source", platform);
        params.put("utm_medium", "social");
        params.put("utm_campaign", "raf_android");
        String shareURL;
        try {
            shareURL = GBUtils.updateQueryParam(url, params);
        } catch (UnsupportedEncodingException e) {
            shareURL = null;
        }
        return shareURL;
    }

    private void launchFacebookShareDialog() {
        // The generated URL only decides whether the dialog opens; the content shared is the
        // referral link stored in GBAppConfig.
        String socialSharingUrl = generateSocialSharingUrl("facebook");

        if (socialSharingUrl != null) {
            ShareDialog shareDialog = new ShareDialog(this);
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(GBAppConfig.getUserReferralLink()))
                    .build();
            // A fresh CallbackManager replaces any earlier one, so onActivityResult delivers the
            // dialog's result to this share's callback.
            callbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // Success, cancel and error each push one analytics event; cancel and error
                    // both report "Failure".
                    GBGoogleAnalytics.pushCustomEvent("Social Media Platform", "Social Media Platform", "TapRAFPostOnSocial", "postStatus " +
                            "= Success");
                }

                @Override
                public void onCancel() {
                    GBGoogleAnalytics.pushCustomEvent("Social Media Platform", "Social Media Platform", "TapRAFPostOnSocial", "postStatus " +
                            "= Failure");
                }

                @Override
                public void onError(FacebookException error) {
                    GBGoogleAnalytics.pushCustomEvent("Social Media Platform", "Social Media Platform", "TapRAFPostOnSocial", "postStatus " +
                            "= Failure");
                }
            });
            shareDialog.show(shareLinkContent);
        }

    }


    /**
     * Shows a short toast anchored to the bottom of the screen and raised by a y-offset of 50.
     */
    private void validationToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.show();
    }


    private void getDataFromServer(String recaptchaToken, String recaptchaTokenType) {
        // The address is read from the field at send time, so it is whatever the field holds when
        // the captcha token arrives.
        String email = editText.getText().toString();

        // An invalid address hides the progress bar shown by the invite button and shows a toast
        // instead of sending.
        if (EmailValidation.isValidEmail(email)) {
            String uuid = GBAppConfig.getUUID();
             String url = GBEndpointConfig.getInviteesUrl();
            // The invitees endpoint carries the "{UUID}" placeholder, replaced here with the
            // user's UUID.
            url = url.replace(UUID, uuid);

            GBNetworkRequest request = new GBNetworkRequest(url);
            request.setType(GBHttpClient.GBRequestType.POST);
            request.setContentType("application/json");

            try {
                // The body holds a one-element invitees array with the address, the captcha token
                // and its type, plus fixed action, device_type, output and site fields.
                JSONObject paramsJson = new JSONObject();
                List<String> invitees = new ArrayList<>();
                invitees.add(email);
                paramsJson.put(INVITEES, new JSONArray(invitees));
                paramsJson.put("clientToken", recaptchaToken);
                paramsJson.put("clientTokenType", recaptchaTokenType);
                paramsJson.put("action", "other");
                paramsJson.put("device_type", "android");
                paramsJson.put("output", "json");
                paramsJson.put("site", "closet");
                request.setPostData(paramsJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            NetworkService.getDownloader().executeRequest(request,
                    new IDownloadCompletedListener() {

                        @Override
                        public void onDownloaded(GBDownloaderStatusCodes statusCode, Object arg) {
                            // The progress bar is hidden before the lifecycle check, so it goes
                            // away even when the screen is closing.
                            progressBar.setVisibility(View.GONE);
                            // Results are shown only while the activity is alive and the fragment
                            // is added and not detached.
                            if (getActivity()!= null && !getActivity().isFinishing() && 
                    !getActivity().isDestroyed() && isAdded() && !isDetached()) {
                                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                                    if (arg != null) {
                                        ReferAfriendResponseData responseData = (ReferAfriendResponseData) arg;
                                        // Success needs both a SUCCESS transport code and a body
                                        // status code of 0; a SUCCESS response with another code
                                        // or no status shows no message.
                                        if (responseData != null && responseData.status != null && responseData.status.code == 0) {
                                            GBGoogleAnalytics.pushCustomEvent("Refer A Friend", "Refer A Friend", "TapOnInviteFriend", "");
                                            // The invited address is passed along so the success
                                            // message can name it.
                                            showSuccessSnackBar(email);
                                        }
                                    }
                                } else {
                                    // Any non-SUCCESS transport code shows the error_invite
                                    // snackbar.
                                    showErrorSnackBar(R.layout.error_invite);
                                }


                            }
                        }
                    }, ReferAfriendResponseData.class);
        } else {
            progressBar.setVisibility(View.GONE);
            validationToast(getString(R.string.valid_email_address));
        }
    }

    /**
     * Builds the invite_sent snackbar and clears the email field. It then fills the label with the
     * invited address when the user's own email is stored, otherwise with the generic success
     * string. The snackbar is shown only if it was created.
     */
    private void showSuccessSnackBar(String email) {
        Snackbar snackBar = GBSnackBar.showSnackbar(context, rootLayout, 80, 2000, R.layout.invite_sent);
        editText.getText().clear();
        if (snackBar != null && snackBar.getView() != null) {
            TextView referralCopyTextView = snackBar.getView().findViewById(R.id.link_copied_text_label);
            if (!TextUtils.isEmpty(GBAppConfig.getUserEmail())) {
                referralCopyTextView.setText(String.format(getString(R.string.invite_sucess), email));
            } else {
                referralCopyTextView.setText(getString(R.string.invite_success_one));
            }

        }
        if (snackBar != null) {
            snackBar.show();
        }
    }

    /**
     * Shows a snackbar built from the given layout; failed invites and failed link fetches both
     * use it.
     */
    private void showErrorSnackBar(int layoutId) {
        GBSnackBar.showSnackbar(context, rootLayout, 60,
                2000, layoutId).show();
    }

    private void findViews(View view) {
        headerOne = view.findViewById(R.id.header1);
        backButton = view.findViewById(R.id.back_button);
        referralButton = view.findViewById(R.id.referral_link);
        rootLayout = view.findViewById(R.id.root);
        inviteButton = view.findViewById(R.id.button1);
        tv_privacy = view.findViewById(R.id.tv_privacy_term);
        editText = view.findViewById(R.id.editText1);
        progressBar = view.findViewById(R.id.progressbar1);
        fbShareOption = view.findViewById(R.id.fb_share_button);
        twitterShareOption = view.findViewById(R.id.twitter_share_button);
    }

    /**
     * Posts to the referral endpoint, with the UUID substituted and the cluster, sourceEventId and
     * fetchIfExists parameters added, to obtain the user's affiliate link.
     */
    private void fetchReferralURL() {
        progressBar.setVisibility(View.VISIBLE);
        String uuid = GBAppConfig.getUUID();
        String url = GBEndpointConfig.getReferralUrl();
        url = url.replace(UUID, uuid);
        GBNetworkRequest request = new GBNetworkRequest(url);
        request.setType(GBHttpClient.GBRequestType.POST);
        request.addParameter("cluster", "web.desktop");
        request.addParameter("sourceEventId", "abc_xyz");
        request.addParameter("fetchIfExists", "true");


        NetworkService.getDownloader().executeRequest(request,
                new IDownloadCompletedListener() {

                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes statusCode, Object arg) {
                        // As in getDataFromServer, the progress bar is hidden before the lifecycle
                        // check.
                        progressBar.setVisibility(View.GONE);
                        // Once past this check, the views and listeners are set up whatever the
                        // outcome, so the screen stays usable after a failure with an empty link
                        // label. If the fragment has gone, the listeners are never attached.
                        if (getActivity()!= null && !getActivity().isFinishing() && 
                    !getActivity().isDestroyed() && isAdded() && !isDetached()) {
                            if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                                if (arg != null) {
                                    ReferralURLResponse responseData = (ReferralURLResponse) arg;
                                    if (responseData.getStatus() != null) {
                                        // Status code 0 stores the affiliate link both here and in
                                        // GBAppConfig, so later visits to this screen skip the
                                        // fetch; any other code shows error_invite.
                                        if (responseData.getStatus().getStatusCode() == 0) {
                                            referralLink = responseData.getAffiliateLink();
                                            GBAppConfig.setUserReferralLink(referralLink);
                                        } else {
                                            showErrorSnackBar(R.layout.error_invite);
                                        }
                                    }
                                }
                            } else {
                                showErrorSnackBar(R.layout.error_invite);
                            }
                            //set content in views and call click listeners.
                            setContentInViews();
                            clickListeners();

                        }
                    }
                }, ReferralURLResponse.class);
    }

    /**
     * Forwards activity results to the CallbackManager, so the share dialog's outcome reaches the
     * callback registered in launchFacebookShareDialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps the Context for later handlers, which therefore rely on the fragment having been
     * attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Asks the host GBActivity's reactivation view to show its UI while this screen is resumed.
     */
    @Override
    public void onResume() {
        if((GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null) {
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(true);
        }
         super.onResume();
    }

    /**
     * Turns the reactivation UI off when this fragment is destroyed, undoing what onResume turned
     * on.
     */
    @Override
    public void onDestroy() {
        //  Hiding reactivation ui in next page
        if((GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null) {
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(false);
        }

        super.onDestroy();
    }

}
