/*
 * Runs a post-purchase thank-you screen that shows the bought item's image, a native
 * custom-template ad, a share-with-friends flow and, when available, an entry point supplied by a
 * component. onAttach must run first, because the stored context feeds fbInstallationState,
 * showSharedDialog and the share logic. onCreateView reads the arguments, wires the buttons, may
 * open the share popup, shows the loading state and then starts the image and ad loads. The ad
 * callbacks finish that state through hideLoading. Sharing runs through onShareWithFriendsClicked,
 * steered by the isClickFromFBButton flag that callers set first; Facebook results come back
 * through callbackManager in onActivityResult.
 */
package com.garmevel.gbcloset.closet.crossselling;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.nordatix.components.contracts.ComponentManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.closet.ui.ShareIntentListAdapter;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TTBCrossSellingFragment extends GBFragment implements ICrossSellingContract.CrossSellingFragmentView {
    private String mSku;
    private String mPrice;
    private String mProductType;
    private String mImageURL;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private View mDFPLayout;
    private ImageView mDFPImageView;
    private TextView mDFPTextView;
    /**
     * Holds the ad's "ShopLink" text once an ad loads; loadAdFromDFP only requests an ad while
     * this is null, and ad image taps are only forwarded when it is non-empty.
     */
    private String mDeepLinkForDFP;
    private GBActivity activity;
    private CallbackManager callbackManager;
    private String referralId;
    private String productHandle;
    private ImageView shareWithFriendsButton;
    /**
     * Boxed flag read from the arguments; it is unboxed in the share-popup decision in
     * onCreateView.
     */
    private Boolean isFirstTTBPurchase;
    private ImageView mCrossImage;
    /**
     * When true, fbInstallationState reports Facebook as available and onShareWithFriendsClicked
     * always ends in the Facebook share dialog.
     */
    private boolean fromTests = false;
    /**
     * Set in onAttach; used for dialogs, package checks and share-target lookup.
     */
    private Context context;
    /**
     * Set just before onShareWithFriendsClicked so it asks for Facebook targets and tags the URL
     * with utm_source=facebook; the Facebook branch resets it.
     */
    private boolean isClickFromFBButton = false;
    private boolean isClickFromMessenger = false;
    /**
     * Gates hideLoading(true) in the ad-loaded callback; it is set to true before loadAdFromDFP
     * runs.
     */
    private boolean showDfpAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ttb_cross_selling, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mSku = args.getString("sku", null);
            mPrice = args.getString("price", null);
            mProductType = args.getString("productType", null);
            mImageURL = args.getString("imageUrl", null);
            // getBoolean returns false when the key is absent.
            isFirstTTBPurchase = args.getBoolean("isFirstTTBPurchase");
        }


        mImageView = rootView.findViewById(R.id.ttb_image);
        mCrossImage = rootView.findViewById(R.id.cross_selling_cross_icon);
        mProgressBar = rootView.findViewById(R.id.cross_sell_progress_bar);
        mDFPLayout = rootView.findViewById(R.id.cross_selling_dfp_layout);
        // Defaults to an empty string; onShareWithFriendsClicked later swaps an empty value for
        // "not_set".
        referralId = getArguments().getString("referral_id", "");
        productHandle = getArguments().getString("product_handle", "");
        mDFPImageView = rootView.findViewById(R.id.cross_sell_image_from_dfp);
        mDFPTextView = rootView.findViewById(R.id.cross_sell_text_from_dfp);
        shareWithFriendsButton = rootView.findViewById(R.id.share_with_friends_button_ttb);
        fromTests = getArguments().getBoolean("from_tests", false);
        // Created per view; it must receive onActivityResult calls, or the Facebook share callback
        // never fires.
        callbackManager = CallbackManager.Factory.create();

        // The share URL is built from the product handle, so without one there is nothing to
        // share.
        if (TextUtils.isEmpty(productHandle)) {

            shareWithFriendsButton.setVisibility(View.GONE);

        }
        // show the Facebook icon when the Facebook app is installed and enabled

        if (fbInstallationState() && !TextUtils.isEmpty(productHandle)) {

            // The Facebook icon replaces the default drawable only when Facebook is usable and
            // there is a handle to share.
            shareWithFriendsButton.setImageDrawable(getResources().getDrawable(R.drawable.fb_blue_icon));
        }

        // Marks a Facebook tap only when Facebook is usable, so the share flow targets Facebook;
        // otherwise it uses generic share targets.
        shareWithFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fbInstallationState()) {
                    isClickFromFBButton = true;
                    GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBFacebookIcon", "sku = " + mSku);
                } else {
                    GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBShareIcon", "sku = " + mSku);
                }
                onShareWithFriendsClicked();
            }
        });

        if (!TextUtils.isEmpty(productHandle)) {
            // Auto-opens the share popup unless this is the first purchase and the user state is
            // "FREE TRIAL". Example: first purchase with state "FREE TRIAL" shows no popup, while
            // a repeat purchase shows it whatever the state.
            if (!isFirstTTBPurchase || !Objects.equals(Preference.getInstance(getActivity()).getUserState(), "FREE TRIAL")) {
                showSharedDialog();
            }

        } else {
            // report an empty product handle
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Product Handle received is null / empty " + productHandle));
        }

        // Together with the earlier GONE branch, the button ends up visible exactly when a handle
        // is present.
        if (!TextUtils.isEmpty(productHandle)) {
            shareWithFriendsButton.setVisibility(View.VISIBLE);
        }

        mCrossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // push event
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you",
                        "TTB Thank you",
                        "TapTTBClose",
                        "sku = " + mSku + ", price = " + mPrice);

                // close this screen
                popBackStack();
            }
        });

        // show loading indicator
        this.showLoading();

        // async call for image call
        if (this.isAdded() && !this.isRemoving() && !this.isDetached()) {
            // When offline, a toast replaces the image load; the progress bar keeps showing until
            // an ad callback calls hideLoading.
            if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
                ((GBActivity) getActivity()).showToast(ToastMessageTypes.NO_NETWORK);
            } else {
                // image call
                GBImageLoader.get(getActivity()).setImage(mImageView, mImageURL, this.getContext());
            }
        }

        // background for DFP
        this.showDfpAd = true;

        // The ad callbacks, not this method, end the loading state started above.
        this.loadAdFromDFP();

        // The entry point needs both the component and the closet count; observing with the view's
        // lifecycle owner stops updates once the view is destroyed.
        if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount() != null) {

            ComponentManager.INSTANCE.getNextBoxCollectionComponent().toShowEntryPoint(context, String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()))
                    .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean it) {

                    // On a true emission, the component's entry-point view is added to the
                    // container and its action button opens the next-box screen.
                    if (it) {

                        View view = ComponentManager.INSTANCE.getNextBoxCollectionComponent().getEntryPointWithFilter(null, context, "TTB Thank you", String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()), new FiltersFragment(), ClosetActivity.queryParameters);

                        FrameLayout dartContainer = rootView.findViewById(R.id.ttb_dart_container);

                        dartContainer.addView(view);

                        view.findViewById(R.id.expedite_entry_point_action_button).setOnClickListener(v -> launchNBC("TTB Thank you"));
                    }

                }
            });
        }
        return rootView;
    }

    /**
     * Starts the next-box activity and passes the caller's screen name as the "sourceScreenName"
     * extra.
     */
    private void launchNBC(String TTB_THANK_YOU) {

        Intent intent = new Intent(getActivity(), ClosetNBCActivity.class);
        intent.putExtra("sourceScreenName", TTB_THANK_YOU);
        startActivity(intent);
    }

    /**
     * True when the regular or lite Facebook package is both installed and enabled, or when
     * fromTests is set; it needs the context stored in onAttach.
     */
    private boolean fbInstallationState() {

        return ((GBUtils.isFbAppInstalled(context, "com.facebook.katana")) && GBUtils.isAppEnabled(context, "com.facebook.katana")) || (GBUtils.isFbAppInstalled(context, "com.facebook.lite") && GBUtils.isAppEnabled(context, "com.facebook.lite")) || fromTests;
    }

    /**
     * Opens a modal popup that cannot be dismissed by back or outside taps. Only a button closes
     * it, and each button dismisses it after logging.
     */
    public void showSharedDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_with_friends_popup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RelativeLayout fbButtonLayout = dialog.findViewById(R.id.app_rating_yes_action_pop_up_fb_layout);
        TextView yesButton = dialog.findViewById(R.id.app_rating_yes_action_pop_up);
        TextView fbButton = dialog.findViewById(R.id.app_rating_yes_action_pop_up_fb);
        TextView laterButton = dialog.findViewById(R.id.app_rating_later_action_pop_up);


        // decide the facebook button visibility
        if (fbInstallationState()) {
            // Both visibility blocks test the same condition, so exactly one of the Facebook
            // layout and the generic yes button is shown.
            fbButton.setVisibility(View.VISIBLE);
            fbButtonLayout.setVisibility(View.VISIBLE);
        } else {
            fbButton.setVisibility(View.GONE);
            fbButtonLayout.setVisibility(View.GONE);
        }
        //decide More button visibility
        if (!fbInstallationState()) {

            yesButton.setVisibility(View.VISIBLE);
        } else {
            yesButton.setVisibility(View.GONE);
        }
        // if button is clicked, close the custom dialog
        yesButton.setOnClickListener(v -> {
            GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBSocialShareYes", "sku = " + mSku);
            onShareWithFriendsClicked();
            dialog.dismiss();

        });

        // Sets the Facebook flag before sharing, so Facebook targets and the Facebook dialog are
        // chosen.
        fbButtonLayout.setOnClickListener(v -> {
            isClickFromFBButton = true;
            GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBFacebookShare", "sku = " + mSku);
            onShareWithFriendsClicked();
            dialog.dismiss();
        });
        laterButton.setOnClickListener(v -> {

            // The event label records which variant of the popup the user declined.
            if (fbInstallationState()) {
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBFacebookMayBeLater", "");
            } else {
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBSocialShareMayBeLater", "");
            }
            dialog.dismiss();

        });
        dialog.show();

    }

    /**
     * Share with friend feature through implicit intent
     */
    private void onShareWithFriendsClicked() {
        if (TextUtils.isEmpty(referralId)) {
            referralId = "not_set";
        }
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Fills the "{productHandle}" placeholder in the configured product page URL with the
        // handle from the arguments.
        final String productUrl = GBEndpointConfig.getProductPageWebUrl().replace("{productHandle}", productHandle);


        String urlToShare = null;
        HashMap<String, String> params = new HashMap<>();
        // Adding query parameters
        params.put("referralId", referralId);
        if (isClickFromFBButton) {
            params.put("utm_source", "facebook");
        } else if (isClickFromMessenger) {
            params.put("utm_source", "messenger");
        }
        params.put("utm_medium", "social");
        params.put("utm_campaign", "catalyst_android_ttb");

        // If encoding fails, urlToShare stays null and the intent is sent without EXTRA_TEXT.
        try {
            urlToShare = GBUtils.updateQueryParam(productUrl, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!(GBUtils.isStringNullOrEmpty(urlToShare))) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);
        }

        List<ResolveInfo> info;
        // get the share targets for the platform the user chose
        if (isClickFromFBButton) {
            info = GBUtils.getSocialPlatformsForShare(context, shareIntent, 1);
        } else if (isClickFromMessenger) {
            info = GBUtils.getSocialPlatformsForShare(context, shareIntent, 2);
        } else {
            info = GBUtils.getSocialPlatformsForShare(context, shareIntent, 0);
        }
        boolean isFbAppPresentInResults = false;
        boolean isMessengerPresentInResults = false;


        // Package names are matched with contains, so any package whose name includes a Facebook
        // or Messenger id sets the flags.
        for (ResolveInfo resolveInfo : info) {
            if ((resolveInfo.activityInfo.packageName).contains("com.facebook.katana") || (resolveInfo.activityInfo.packageName).contains("com.facebook.lite")) {
                isFbAppPresentInResults = true;
            }
            if ((resolveInfo.activityInfo.packageName).contains("com.facebook.orca")) {
                isMessengerPresentInResults = true;
            }

        }

        // tests always go through the Facebook share dialog
        if (!isFbAppPresentInResults || !isClickFromFBButton) {
            if (!fromTests) {
                if (isMessengerPresentInResults && isClickFromMessenger) {
                    // Share on messenger
                    isClickFromMessenger = false;
                    // Messenger gets the URL as link content and the method returns, so neither
                    // the chooser nor the Facebook dialog opens.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(urlToShare))
                            .build();
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.show(content);
                    GBGoogleAnalytics.pushSocialEvent("TTB Thank you", "Messenger", "Send", productUrl);
                    return;
                }
                // Otherwise show the chooser dialog
                AlertDialog.Builder builder;
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1;
                builder = new AlertDialog.Builder(context);
                view1 = inflater.inflate(
                        R.layout.share_apps_gridview, null);
                builder.setView(view1);
                GridView gridView = view1
                        .findViewById(R.id.social_gridview);

                // Grid positions line up with finalInfo, so the tapped position indexes the same
                // ResolveInfo that the adapter shows.
                gridView.setAdapter(new ShareIntentListAdapter(activity,
                        info.toArray()));
                builder.setTitle("Share via");
                final AlertDialog alert = builder.create();
                final List<ResolveInfo> finalInfo = info;
                // Pins the shared intent to the tapped app's package before starting it, so no
                // system chooser appears, then closes the dialog.
                gridView.setOnItemClickListener((arg0, arg1, position, arg3) -> {
                    ResolveInfo res = finalInfo
                            .get(position);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Social App:");
                    if (res != null && res.activityInfo != null && !TextUtils.isEmpty(res.activityInfo.packageName)) {
                        sb2.append(res.activityInfo.packageName);
                    }
                    GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBSocialApp", "socialApp = " + sb2.toString());
                    shareIntent.setPackage(res.activityInfo.packageName);
                    startActivity(shareIntent);

                    if (alert != null) {
                        alert.dismiss();
                    }
                });

                if (alert != null) {
                    alert.show();
                }
                return;
            }
        }
        // Resets the flag so a later generic share does not reuse the Facebook path.
        isClickFromFBButton = false;
        // Share on Facebook
        ShareDialog shareDialog = new ShareDialog(this);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(urlToShare))
                .build();
        shareDialog.show(content);
        // The callback only runs if callbackManager is fed from onActivityResult; each outcome
        // logs its own post status.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                GBGoogleAnalytics.pushSocialEvent("TTB Thank you", "Facebook", "Share", productUrl);
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBPostOnSocial", "postStatus = Success");


            }

            @Override
            public void onCancel() {
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBPostOnSocial", "postStatus = Failure, Reason = Post Discarded");

            }

            @Override
            public void onError(FacebookException error) {
                GBGoogleAnalytics.pushCustomEvent("TTB Thank you", "TTB Thank you", "TapTTBPostOnSocial", "postStatus = Failure, Reason = " + error);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK, which completes the share callback registered in
        // onShareWithFriendsClicked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showLoading() {
        // Hides the ad layout while the spinner shows; hideLoading decides whether it comes back.
        mProgressBar.setVisibility(View.VISIBLE);
        mDFPLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading(boolean success) {
        mProgressBar.setVisibility(View.GONE);
        // A successful ad load reveals the ad layout; a failure keeps it hidden, and the spinner
        // is hidden in both cases.
        if (success) {
            // show DFP ad layout
            mDFPLayout.setVisibility(View.VISIBLE);
        } else {
            // dont show DFP ad layout
            mDFPLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void pushGAForDFPClick() {
        // The label joins sku and price, for example sku "A1" and price "49" give "A1, $49".
        GBGoogleAnalytics.pushCustomEvent("TTB Thank you",
                "TTB Thank you", "ClickDFP", mSku + ", $" + mPrice);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a GBActivity, since the context is cast directly.
        activity = (GBActivity) context;

    }

    /**
     * Requests a custom-template ad using the cross-sell ad unit and template id. On load it
     * records an impression, fills the image and heading, keeps the deep link, wires the image
     * click and shows the ad if showDfpAd is set. On failure it hides the spinner and the ad
     * layout.
     */
    private void loadAdFromDFP() {
        if (mDeepLinkForDFP == null) {
            // Load the custom template ad
            new AdLoader.Builder(requireActivity().getApplicationContext(), GBAppConfig.getCrossSellDFPAdUnitId())
                    .forCustomTemplateAd(getActivity().getString(R.string.cross_selling_native_template_id), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(final NativeCustomTemplateAd ad) {
                            // Populate the UI below with data in the loaded ad object.
                            ad.recordImpression();
                            mDFPImageView.setVisibility(View.VISIBLE);
                            // The asset names "Image", "Heading" and "ShopLink" must match the
                            // fields defined in the ad template.
                            mDFPImageView.setImageDrawable(ad.getImage("Image").getDrawable());
                            mDFPTextView.setText(ad.getText("Heading"));
                            CharSequence deepLinkString = ad.getText("ShopLink");
                            if (deepLinkString != null) {
                                mDeepLinkForDFP = (String) deepLinkString;
                            }

                            mDFPImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clicks are reported to the ad SDK and analytics only when a
                                    // deep link was received.
                                    if (!GBUtils.isStringNullOrEmpty(mDeepLinkForDFP)) {
                                        // GA tracking for click
                                        ad.performClick("Image");
                                        pushGAForDFPClick();
                                    }
                                }
                            });

                            if (showDfpAd) {
                                hideLoading(true);
                            }
                        }
                    }, new NativeCustomTemplateAd.OnCustomClickListener() {
                        @Override
                        public void onCustomClick(NativeCustomTemplateAd ad, String assetName) {
                            // assetName is not used
                            LOG.debug("DFP ad's click event sent to DFP server");
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load leaves the ad layout hidden and stops the spinner.
                            hideLoading(false);
                        }
                    })
                    .build().loadAd(new AdManagerAdRequest.Builder().build());
        }

    }
}
