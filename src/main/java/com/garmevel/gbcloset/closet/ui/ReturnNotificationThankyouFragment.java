/*
 * Shows the confirmation screen after a user reports a return, and sends the return's tracking
 * number for the returned items to the server. Arguments read in onCreate and any saved instance
 * state feed onViewCreated, which builds the list of returned items, fills two alternative
 * layouts, starts the tracking-number PUT and decides whether to offer sharing. showShareIcon
 * picks the highest-rated returned item, and its product handle and SKU are then used by the share
 * dialog and by onShareWithFriendsClicked. The share flow picks Facebook, Messenger or a grid of
 * other apps through boolean flags set just before it runs. Back presses are swallowed, so the
 * user leaves only through the screen's own buttons.
 */
package com.garmevel.gbcloset.closet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.contracts.ComponentManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.ReturnedItemsAdapter;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.response.BulkClosetUpdate;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.notification.NotificationService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.gbservices.GBServices;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ReturnNotificationThankyouFragment extends GBFragment {
    /**
     * Ratings are compared with == against these exact values, so a rating such as 3.5 matches
     * neither constant.
     */
    private static final float RATING_3 = 3.0f;
    private static final float RATING_4 = 4.0f;
    private static final GBLogger LOG = new GBLogger(ReturnNotificationThankyouFragment.class);
    private GBActivity activity;
    private Context context;
    private CustomLruCache mUserPreferenceCache;
    /**
     * Items shown in the horizontal list and sent in the tracking update; rebuilt in onViewCreated
     * and saved in onSaveInstanceState.
     */
    private ArrayList<ClosetResponseData.ClosetProductState> returnedItems;
    private RecyclerView mReturnedItemsRecyclerView;
    private TextView mTrackingCodeTextView;
    private TextView mTextViewAboveTrackingCode;
    /**
     * Per-item feedback bundles read by their "extra_feedback_rating" float. They are matched to
     * returnedItems by list position, not by SKU.
     */
    private ArrayList<Bundle> mProductsFeedback;
    private String mTrackingCode;
    private ArrayList<ClosetResponseData.ClosetProductState> mRemainingProducts;
    private Button mGoToMyClosetButton;
    private Button mExploreMoreStyleButton;
    private boolean mLaunchedFrom; // true if launched from Leonardo
    private Preference preference;
    private boolean mIsReturnCompleted = false;
    private String referralId;
    private boolean fromTests = false;
    /**
     * Set by showShareIcon and attached to share analytics events; stays empty when no feedback
     * exists or the matched item has no SKU.
     */
    private String skuOfMaxRatedGarment = "";
    /**
     * Tells onShareWithFriendsClicked to take the Facebook path. It is set before that call and
     * reset once the Facebook dialog opens, so a later share does not reuse it.
     */
    private boolean isClickFromFBButton = false;
    private boolean isClickFromMessenger = false;
    /**
     * Filled by showShareIcon; while it is null, onShareWithFriendsClicked returns without
     * sharing.
     */
    private String productHandle;
    /**
     * Collects results for the Facebook share dialog; onActivityResult forwards activity results
     * to it, or the share callback would never fire.
     */
    private CallbackManager callbackManager;

    public static ReturnNotificationThankyouFragment newInstance() {
        return new ReturnNotificationThankyouFragment();
    }

    /**
     * Reads the launch arguments. The feedback list is assigned only when its key is present, so
     * it stays null otherwise. The notification check and callback manager setup run even when
     * there are no arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTrackingCode = getArguments().getString("tracking_code");
            mRemainingProducts = (ArrayList<ClosetResponseData.ClosetProductState>) getArguments().getSerializable("product_list");
            if (getArguments().getSerializable("returned_products_feedback_key") != null) {
                mProductsFeedback = (ArrayList<Bundle>) getArguments().getSerializable("returned_products_feedback_key");
            }
            referralId = getArguments().getString("referral_id", "");
            mLaunchedFrom = getArguments().getBoolean("from_leonardo_screen", false);
            mIsReturnCompleted = getArguments().getBoolean("return_completed");
            fromTests = getArguments().getBoolean("from_tests", false);
        }
        NotificationService.getInstance().checkForNotifications();
        callbackManager = CallbackManager.Factory.create();
    }


    /**
     * Finds the highest rating with a strict >, so ties keep the earliest item. For example,
     * ratings [2, 4, 4] give index 1 and maxRating 4. The same index is used in returnedItems to
     * take the SKU and product handle. The method has side effects beyond its result: it sets
     * skuOfMaxRatedGarment and productHandle, and for a rating of exactly 4 it also opens the
     * share popup when the user is above the closet minimum. It returns true for a rating of
     * exactly 3, or for 4 with that condition; a null or empty feedback list returns false.
     */
    private boolean showShareIcon() {

        int index = 0;
        float maxRating = 1.0f;
        String skuOfMaxRatedObj = "";
        if (mProductsFeedback != null && mProductsFeedback.size() > 0) {
            for (int i = 0; i < mProductsFeedback.size(); i++) {
                if (mProductsFeedback.get(i).getFloat("extra_feedback_rating") > mProductsFeedback.get(index).getFloat(
                        "extra_feedback_rating")) {
                    index = i;
                }
            }
            if (index < mProductsFeedback.size()) {
                maxRating = mProductsFeedback.get(index).getFloat("extra_feedback_rating");
                if (returnedItems != null && returnedItems.size() > 0 && index < returnedItems.size() && returnedItems.get(index) != null && !TextUtils
                        .isEmpty(returnedItems.get(index).getSku())) {
                    skuOfMaxRatedObj = returnedItems.get(index).getSku();
                }

            }
            if (returnedItems != null && returnedItems.size() > 0 && index < returnedItems.size() && returnedItems.get(index) != null && returnedItems
                    .get(index).getProductInfo() != null && !TextUtils.isEmpty(returnedItems.get(index).getProductInfo().getProductHandle())) {
                setProductHandle(returnedItems.get(index).getProductInfo().getProductHandle());
            }

            skuOfMaxRatedGarment = skuOfMaxRatedObj;
            if (maxRating == RATING_3) {
                return true;
            } else if (maxRating == RATING_4 && GBAppConfig.getClosetCount() != null && GBAppConfig.getClosetCount().getIsUserAboveClosetMin()) {
                showSharedDialog();
                return true;
            }

        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.return_notification_thankyou_fragment, container, false);


        return rootView;
    }

    /**
     * The order of steps matters here: returnedItems must be complete before the adapter, the
     * tracking update and showShareIcon use it.
     */
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        GBGoogleAnalytics.pushOpenScreenEvent("RN Thank You");

        LinearLayout acmLayout = rootView.findViewById(R.id.acm_layout);
        RelativeLayout bcmLayout = rootView.findViewById(R.id.bcm_layout);

        ClosetCount closetCount = GBAppConfig.getClosetCount();

        // Only one of the two layouts is shown. A null closet count counts as below the minimum
        // and shows the bcm layout.
        if (closetCount != null && closetCount.getIsUserAboveClosetMin()) {
            acmLayout.setVisibility(View.VISIBLE);
            bcmLayout.setVisibility(View.GONE);
        } else {
            GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "ViewBCMNotification", "");
            acmLayout.setVisibility(View.GONE);
            bcmLayout.setVisibility(View.VISIBLE);
        }


        TextView mTextView = rootView.findViewById(R.id.keep_your_closet_updated_text_view);
        mTextView.setOnClickListener(mOnClickListener);

        preference = Preference.getInstance(getActivity().getApplicationContext());

        mUserPreferenceCache = CustomLruCache.createInstance(getActivity().getApplicationContext());
        ImageView shareSocialButton = rootView.findViewById(R.id.share_with_friends_button_rtn);
        shareSocialButton.setOnClickListener(mOnClickListener);

        // After recreation, the saved list goes through the memory cache under the tracking code
        // as key, is read back, and the entry is removed a few lines below.
        if (savedInstanceState != null) {
            mUserPreferenceCache.addObjectToMemoryCache(mTrackingCode, savedInstanceState.getSerializable("returnedItems"));
            returnedItems = (ArrayList<ClosetResponseData.ClosetProductState>) mUserPreferenceCache.getObjectFromMemCache(mTrackingCode);

        }

        // The single "product_state" argument is added when no products remain or the return is
        // marked complete. In any other case the list holds only what was restored from saved
        // state, and may be null.
        if (mRemainingProducts != null && mRemainingProducts.size() == 0) {
            if (returnedItems == null) {
                returnedItems = new ArrayList<>();
            }
            returnedItems.add((ClosetResponseData.ClosetProductState) getArguments().getSerializable("product_state"));
        } else if (mIsReturnCompleted) {
            if (returnedItems == null) {
                returnedItems = new ArrayList<>();
            }
            returnedItems.add((ClosetResponseData.ClosetProductState) getArguments().getSerializable("product_state"));
        }
        mUserPreferenceCache.removeObjectFromCache(mTrackingCode);

        mReturnedItemsRecyclerView = rootView.findViewById(R.id.returned_items_images_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mReturnedItemsRecyclerView.setLayoutManager(linearLayoutManager);
        TextView mTrackingCodeTextView = rootView.findViewById(R.id.tracking_code_text_view);
        TextView textViewAboveTrackingCode = rootView.findViewById(R.id.text_view_above_tracking_code);

        // A null code and this all-zero placeholder are handled the same way: the code view is
        // hidden and the text without a code is shown. The same check guards the PUT below and the
        // second layout.
        if (mTrackingCode == null || mTrackingCode.equals("0000-0000-0000-0000-0000-00")) {
            mTrackingCodeTextView.setVisibility(View.GONE);
            textViewAboveTrackingCode.setText(getActivity().getResources().getString(R.string.text_above_tracking_code_without_code));
        } else {
            mTrackingCodeTextView.setText(mTrackingCode);
        }

        mReturnedItemsRecyclerView.setAdapter(new ReturnedItemsAdapter(getActivity(), returnedItems));
        if (mTrackingCode != null && !mTrackingCode.equals("0000-0000-0000-0000-0000-00") && returnedItems != null) {
            updateTrackingCode(returnedItems);
        }

        // showShareIcon is the first operand, so its side effects (handle, SKU, possible popup)
        // happen even when the closet-count check then hides the button.
        if (showShareIcon() && GBAppConfig.getClosetCount() != null && GBAppConfig.getClosetCount().getIsUserAboveClosetMin()) {
            shareSocialButton.setVisibility(View.VISIBLE);
            if (fbInstallationState()) {
                shareSocialButton.setImageDrawable(getResources().getDrawable((com.garmevel.gbcloset.R.drawable.fb_blue_icon)));
            }
        } else {
            shareSocialButton.setVisibility(View.GONE);
        }


        TextView countText = rootView.findViewById(R.id.tv_2);
        Button closetButton = rootView.findViewById(R.id.closet_more);
        TextView secondTrackingCodeTextView = rootView.findViewById(R.id.tv_4);
        ImageView productImageView = rootView.findViewById(R.id.productImage);
        TextView secondTextViewAboveTrackingCode = rootView.findViewById(R.id.tv_3);
        ImageView cross = rootView.findViewById(R.id.cross);

        // Number of items still needed to reach the closet minimum. For example, threshold 10 and
        // 7 on the rack give 3, which fills the plural strings. A deficit of 0, including a null
        // closet count, falls back to fixed text.
        int deficit = 0;

        if (closetCount != null) {
            deficit = closetCount.getClosetMinThreshold() - closetCount.getOnRackCount();

        }

        if (deficit != 0) {
            countText.setText(getResources().getQuantityString(R.plurals.closet_more_count, deficit, deficit));
        } else {
            countText.setText("Please closet more items.");

        }
        if (deficit != 0) {
            closetButton.setText(getResources().getQuantityString(R.plurals.closet_more_cta, deficit, deficit));
        } else {
            closetButton.setText("CLOSET MORE ITEMS");
        }

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosetButtonClicked();


            }
        });

        closetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is finished, then CollectionsActivity opens on its
                // new-arrivals collection; the extra animation flag depends on the A/B variation.
                Intent intent = new Intent(context, CollectionsActivity.class);
                intent.putExtra("intent_collection_position", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                        "BottomNavigationMenuVisible")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "ClickClosetNow", "");

                intent.putExtra("launch_new_arrivals_collection",
                        true);
                intent.putExtra("section_id", 0);
                getActivity().finish();
                startActivity(intent);
            }
        });


        if (mTrackingCode == null || mTrackingCode.equals("0000-0000-0000-0000-0000-00")) {
            secondTrackingCodeTextView.setVisibility(View.GONE);
            secondTextViewAboveTrackingCode.setText(getActivity().getResources().getString(R.string.text_above_tracking_code_without_code));
        } else {
            secondTrackingCodeTextView.setText(mTrackingCode);
        }


        // Only the first returned item's image is shown in the second layout. If its URL is null,
        // the view keeps the visibility it has in the layout.
        if (returnedItems != null && returnedItems.size() > 0 && returnedItems.get(0).getProductInfo() != null) {
            String imageUrl = returnedItems.get(0).getProductInfo().getImageUrl(1, "COMPACT");
            if (imageUrl != null) {
                GBImageLoader.get(context).setImage(productImageView, imageUrl, context);
                productImageView.setVisibility(View.VISIBLE);
            }
        } else {
            productImageView.setVisibility(View.GONE);

        }


        // Posted sticky, so subscribers that register later still receive the list of remaining
        // products.
        EventBus.getDefault().postSticky(new EventBusEvents.MultipleReturnCompleted(mRemainingProducts));

        // Observing with the view lifecycle owner ties the observer to this view. When the
        // component reports true, its entry view is added to the container and its action button
        // opens the NBC screen.
        if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount() != null) {
            ComponentManager.INSTANCE.getNextBoxCollectionComponent().toShowEntryPoint(context, String.valueOf(GBAppConfig.getClosetCount()
                    .getAtHomeCount())).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean toShow) {
                    if (toShow) {
                        View dartView = ComponentManager.INSTANCE.getNextBoxCollectionComponent().getEntryPointWithFilter(null, context, "Return " +
                                "Notify - Thank You", String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()), new FiltersFragment(), ClosetActivity
                                .queryParameters);
                        FrameLayout dartContainer = rootView.findViewById(R.id.rn_dart_container);
                        dartContainer.addView(dartView);
                        dartView.findViewById(R.id.expedite_entry_point_action_button).setOnClickListener(v -> launchNBC("RN Thank You"));
                    }
                }
            });
        }
    }

    private void launchNBC(String sourceScreen) {
        Intent intent = new Intent(getActivity(), ClosetNBCActivity.class);
        intent.putExtra("sourceScreenName", sourceScreen);
        startActivity(intent);
    }

    /**
     * Builds a popup that cannot be dismissed by tapping outside or pressing back, so the user
     * must pick an option. Exactly one share control is visible: the Facebook layout when a
     * Facebook app is usable, otherwise the generic button.
     */
    private void showSharedDialog() {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_with_friends_popup);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RelativeLayout fbLayout = dialog.findViewById(R.id.app_rating_yes_action_pop_up_fb_layout);
        TextView btn = dialog.findViewById(R.id.app_rating_yes_action_pop_up);
        TextView fbbtn = dialog.findViewById(R.id.app_rating_yes_action_pop_up_fb);
        TextView notNowTextView = dialog.findViewById(R.id.app_rating_later_action_pop_up);

        if (fbInstallationState()) {
            fbbtn.setVisibility(View.VISIBLE);
            fbLayout.setVisibility(View.VISIBLE);
        } else {
            fbbtn.setVisibility(View.GONE);
            fbLayout.setVisibility(View.GONE);
        }

        if (!fbInstallationState()) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }


        // Setting the Facebook flag before the share call makes onShareWithFriendsClicked take the
        // Facebook ShareDialog path.
        fbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClickFromFBButton = true;
                GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNFacebookShare", "sku = " + skuOfMaxRatedGarment);
                onShareWithFriendsClicked();
                dialog.dismiss();
            }
        });


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapTTBSocialShareYes", "sku = " + skuOfMaxRatedGarment);
                onShareWithFriendsClicked();
                dialog.dismiss();

            }
        });


        notNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dismissal event logged depends on which variant of the popup was shown.
                if (fbInstallationState()) {
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNFacebookMayBeLater", "");
                } else {
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "SysRNPopUpShown", "ui = false, " + "version=" + GBServices.Companion
                            .getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).getVariationName());
                }

                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Returns true only when the feedback list is non-empty and every rating equals exactly 4. A
     * single 3 makes it false, and so does a null or empty list.
     */
    private boolean checkForAllProductRatings() {
        if (mProductsFeedback != null && mProductsFeedback.size() > 0) {
            for (int i = 0; i < mProductsFeedback.size(); i++) {
                if (mProductsFeedback.get(i).getFloat("extra_feedback_rating") != RATING_4) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Sends a PUT to the endpoint with the user's UUID in place of {UUID}, with a JSON body from
     * postData. If building the JSON throws, the error is printed and the request still goes out
     * without that body.
     */
    private void updateTrackingCode(final ArrayList<ClosetResponseData.ClosetProductState> returnedItems) {

        String url = GBEndpointConfig.getUpdateTrackingNumberURL().replace("{UUID}", Preference.getInstance(getActivity().getApplicationContext())
                .getUserUUID());
        GBNetworkRequest closetRequest = new GBNetworkRequest(url);
        closetRequest.setType(GBHttpClient.GBRequestType.PUT);
        try {
            closetRequest.setPostData(postData(returnedItems));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        closetRequest.setContentType("application/json");
        NetworkService.getDownloader().executeRequest(closetRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes responseCode, Object object) {
                final BulkClosetUpdate bulkClosetUpdate = (BulkClosetUpdate) object;

                // The response may arrive after the fragment is gone; getResources and getContext
                // are used only while it is still added.
                if (isAdded() && !isDetached()) {

                    if (responseCode == GBDownloaderStatusCodes.SUCCESS) {
                        if (bulkClosetUpdate != null) {
                            // 0: all items updated, 7: some items failed to update
                            if (bulkClosetUpdate.getStatus().getStatusCode() == 0) {
                                if (ReturnNotificationThankyouFragment.this.returnedItems != null) {
                                    String trackingCode = mTrackingCode;
                                }
                            } else if (bulkClosetUpdate.getStatus().getStatusCode() == 7) {
                                // Partial failure shows its toast only when the response actually
                                // lists failed SKUs.
                                if (bulkClosetUpdate.getReturnNotifyStatusUpdateFailedSkus().size() > 0) {
                                    Toast.makeText(getContext(), getResources().getString(R.string
                                            .failed_to_update_tracking_info_msg_for_some_items), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.failed_to_update_tracking_info_msg), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.failed_to_update_tracking_info_msg), Toast.LENGTH_LONG)
                                .show();
                        if (ReturnNotificationThankyouFragment.this.returnedItems != null) {
                            String trackingCode = mTrackingCode;
                        }
                    }

                }
            }
        }, BulkClosetUpdate.class);
    }

    /**
     * Produces {"storeId":1,"returnNotifySkuList":[{"sku":…,"returnTrackingNumber":…},…]}. Every
     * item carries the same tracking number.
     */
    private String postData(ArrayList<ClosetResponseData.ClosetProductState> returnedItems) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("storeId", 1);
        jsonObject.put("returnNotifySkuList", getArrayOfReturnedProducts(returnedItems, getFormattedTrackingNumber()));
        return jsonObject.toString();
    }

    /**
     * Strips all whitespace, for example "AB 12 34" becomes "AB1234". It dereferences
     * mTrackingCode, so it is reached only after the non-null check in onViewCreated.
     */
    private String getFormattedTrackingNumber() {
        return mTrackingCode.replaceAll("\\s+", "");
    }


    /**
     * Builds one object per item in list order; the explicit index gives the same result as
     * appending. A JSONException returns null instead of a partial array.
     */
    private JSONArray getArrayOfReturnedProducts(ArrayList<ClosetResponseData.ClosetProductState> returnedItems, String trackingNumber) {
        JSONArray productSkuInList = new JSONArray();

        try {
            int index = 0;
            for (ClosetResponseData.ClosetProductState returnedItem : returnedItems) {
                JSONObject jObject = new JSONObject();
                jObject.put("sku", returnedItem.getSku());
                jObject.put("returnTrackingNumber", trackingNumber);
                productSkuInList.put(index, jObject);
                index++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return productSkuInList;
    }

    /**
     * Joins the non-empty SKUs with commas. A separator follows every item except the last index,
     * even when a later item is skipped: [A, B, null] gives "A,B,".
     */
    private String getReturnItemSkus() {
        StringBuilder skuBuilder = new StringBuilder();

        if (returnedItems != null && returnedItems.size() > 0) {
            for (int i = 0; i < returnedItems.size(); i++) {
                if (returnedItems.get(i) != null && !TextUtils.isEmpty(returnedItems.get(i).getSku())) {
                    skuBuilder.append(returnedItems.get(i).getSku());
                    if (i != returnedItems.size() - 1) {
                        skuBuilder.append(",");
                    }

                }
            }
        }
        return skuBuilder.toString();
    }


    /**
     * Builds the product page URL with the handle inserted and referral and UTM query parameters
     * added; referralId defaults to "not_set". It then chooses a target: Facebook ShareDialog,
     * Messenger MessageDialog, or a grid of other apps. The UTM source follows the click flags,
     * and when neither flag is set it is omitted.
     */
    private void onShareWithFriendsClicked() {
        if (getProductHandle() == null) {
            return;
        }
        if (TextUtils.isEmpty(referralId)) {
            referralId = "not_set";
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String url = GBEndpointConfig.getProductPageWebUrl().replace("{productHandle}", getProductHandle());
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("referralId", referralId);
        if (isClickFromFBButton) {
            paramsMap.put("utm_source", "facebook");
        } else if (isClickFromMessenger) {
            paramsMap.put("utm_source", "messenger");

        }
        paramsMap.put("utm_medium", "social");
        paramsMap.put("utm_campaign", "catalyst_android_rn");
        String finalUrl = null;

        try {
            finalUrl = GBUtils.updateQueryParam(url, paramsMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If the query update fails, finalUrl stays null and the intent carries no text.
        if (!GBUtils.isStringNullOrEmpty(finalUrl)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
        }
        // 1: Facebook apps only, 2: Messenger only, 0: non-Facebook apps
        List<ResolveInfo> appNames;
        if (isClickFromFBButton) {
            appNames = GBUtils.getSocialPlatformsForShare(context, sendIntent, 1);
        } else if (isClickFromMessenger) {
            appNames = GBUtils.getSocialPlatformsForShare(context, sendIntent, 2);
        } else {
            appNames = GBUtils.getSocialPlatformsForShare(context, sendIntent, 0);
        }

        boolean FB = false;
        boolean messenger = false;

        // Scans the apps found for the Facebook main and lite packages and for the Messenger
        // package, so the dialogs below are only used when a matching app can take the share.
        for (ResolveInfo info : appNames) {
            if (info.activityInfo.packageName.contains("com.facebook.katana") || info.activityInfo.packageName.contains("com.facebook.lite")) {
                FB = true;
            }

            if (info.activityInfo.packageName.contains("com.facebook.orca")) {
                messenger = true;
            }

        }

        // && binds tighter than ||, so this reads (FB && isClickFromFBButton) || fromTests.
        if (FB && isClickFromFBButton || fromTests) {
            isClickFromFBButton = false;
            ShareDialog shareDialog = new ShareDialog(this);

            ShareLinkContent shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(finalUrl)).build();
            shareDialog.show(shareContent);
            final String finalSharingUrl = url;
            // Results come back through callbackManager, which depends on onActivityResult
            // forwarding to it.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                    GBGoogleAnalytics.pushSocialEvent("RN Thank You", "Facebook", "Share", finalSharingUrl);
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNPostOnSocial", "postStatus = Success");
                }

                @Override
                public void onCancel() {
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNPostOnSocial", "postStatus = Failure," + " Reason = Post " +
                            "Discarded");
                }

                @Override
                public void onError(FacebookException error) {
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNPostOnSocial", "postStatus = Failure, " + "Reason = " +
                            error);

                }
            });

        } else {
            // Messenger sends are logged as soon as the dialog is shown, with no result callback,
            // and the method returns before the grid path.
            if (messenger && isClickFromMessenger || fromTests) {
                isClickFromMessenger = false;
                MessageDialog shareDialog = new MessageDialog(this);

                ShareLinkContent shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(finalUrl)).build();
                shareDialog.show(shareContent);
                final String finalSharingUrl = url;

                GBGoogleAnalytics.pushSocialEvent("RN Thank You", "Messenger", "Send", finalSharingUrl);
                return;
            }

            // Fallback path: lists the apps found in a grid. Tapping one pins the send intent to
            // that app's package, starts it and closes the dialog.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.share_apps_gridview, null);
            dialogBuilder.setView(dialogView);

            GridView appListGridview = dialogView.findViewById(R.id.social_gridview);
            ShareIntentListAdapter listAdapter = new ShareIntentListAdapter(activity, appNames.toArray());
            appListGridview.setAdapter(listAdapter);

            dialogBuilder.setTitle("Share via");
            final AlertDialog alert = dialogBuilder.create();


            final List finalAppNames = appNames;
            appListGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ResolveInfo info = (ResolveInfo) finalAppNames.get(position);
                    StringBuilder socialAppName = new StringBuilder("Social App:");
                    if (info != null && info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                        socialAppName.append(info.activityInfo.packageName);
                    }

                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNSocialApp", "socialApp = " + socialAppName.toString());
                    sendIntent.setPackage(info.activityInfo.packageName);
                    startActivity(sendIntent);
                    if (alert != null) {
                        alert.dismiss();

                    }
                }
            });

            if (alert != null) {
                alert.show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the explore text view and the share icon, told apart by view id. Tapping the share
     * icon sets the Facebook flag only when a Facebook app is usable.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.keep_your_closet_updated_text_view:
                    GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapExploreNewStyles", preference.getUserUUID());
                    onExploreButtonClicked();
                    break;
                case R.id.share_with_friends_button_rtn:
                    if (fbInstallationState()) {
                        isClickFromFBButton = true;
                        GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNFacebookIcon", "sku = " + skuOfMaxRatedGarment);
                    } else {
                        GBGoogleAnalytics.pushCustomEvent("RN Thank You", "RN Thank You", "TapRNShareIcon", "sku = " + skuOfMaxRatedGarment);
                    }


                    onShareWithFriendsClicked();
                    break;
            }
        }
    };


    /**
     * Stores the context and casts it to GBActivity, so the host must be a GBActivity or the cast
     * throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LOG.debug("ReturnNotificationThankyouFragment >> onAttach() called");
        this.context = context;
        this.activity = (GBActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.debug("ReturnNotificationThankyouFragment >> onDetach() called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saved list read back in onViewCreated through the memory cache.
        outState.putSerializable("returnedItems", returnedItems);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returning true reports the back press as handled, so the host does not navigate back.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and focused for its key listener to receive the back key.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // consume the back button
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Loops once per back-stack entry present at the start; popBackStack is asynchronous, so the
     * count does not drop during the loop. Each pass also removes the "ReturnNotificationDone"
     * fragment if it is still found. The Leonardo home event is posted only when launched from
     * there, and the closet assistant update is always posted.
     */
    private void onClosetButtonClicked() {
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            getFragmentManager().popBackStack();

            ReturnNotificationDoneFragment returnNotificationDoneFragment = (ReturnNotificationDoneFragment) getFragmentManager()
                    .findFragmentByTag("ReturnNotificationDone");
            if (returnNotificationDoneFragment != null) {
                ((GBActivity) getActivity()).removeFragmentWithoutPop(returnNotificationDoneFragment, getFragmentManager());

            }
        }
        if (mLaunchedFrom) {
            EventBus.getDefault().post(new EventBusEvents.GoToLeonardoHomePage(""));
        }
        EventBus.getDefault().post(new EventBusEvents.UpdateClosetAssistant(true, "return"));
    }

    /**
     * Opens CollectionsActivity on its new-arrivals collection through the GBActivity start
     * method.
     */
    private void onExploreButtonClicked() {
        Intent intent = new Intent(getActivity(), CollectionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launch_new_arrivals_collection",
                true);
        intent.putExtra("section_id", 0);
        (((GBActivity) getActivity())).startActivity(getContext(), intent, true);
    }

    /**
     * True when the main or lite Facebook app is both installed and enabled, or always when
     * fromTests is set.
     */
    private boolean fbInstallationState() {
        return (GBUtils.isFbAppInstalled(context, "com.facebook.katana") && GBUtils.isAppEnabled(context,
                "com.facebook.katana")) || (GBUtils.isFbAppInstalled(context, "com.facebook.lite") && GBUtils.isAppEnabled(context,
                "com.facebook.lite")) || fromTests;
    }

    /**
     * Declares the two actions this screen offers, matching the names of the private handlers
     * above.
     */
    public interface IThankYouFragmentListener {

        void onClosetButtonClicked();

        void onExploreButtonClicked();
    }

    public String getProductHandle() {
        return productHandle;
    }

    /**
     * Called by showShareIcon with the handle of the highest-rated item.
     */
    public void setProductHandle(String productHandle) {
        this.productHandle = productHandle;
    }


}
