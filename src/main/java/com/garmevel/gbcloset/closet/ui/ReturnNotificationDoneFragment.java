/*
 * Shows the confirmation screen after an item return is reported. It lists the returned items in a
 * horizontal list and, when the device is online, the products still available to return in a
 * vertical list. onCreate reads the arguments bundle. onCreateView adds the currently returned
 * product to the list cached in a CustomLruCache under the tracking code, unless the arguments
 * flag a rescan, in which case the list passed in is used as is. Tapping done clears the back
 * stack and opens the thank-you fragment. Tapping return on a remaining item opens the survey
 * form. A result with request code 0 either reopens this fragment with new arguments or, when no
 * products remain, goes to the thank-you fragment. Feedback bundles read from the same cache under
 * a fixed key feed the analytics events.
 */
package com.garmevel.gbcloset.closet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.MoreItemsToReturnAdapter;
import com.garmevel.gbcloset.closet.adapters.MoreItemsToReturnAdapter.IMoreItemsToReturnAdapterListener;
import com.garmevel.gbcloset.closet.adapters.ReturnedItemsAdapter;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifySurveyForm;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.gbservices.GBServices;

import java.util.ArrayList;

public class ReturnNotificationDoneFragment extends GBFragment implements IMoreItemsToReturnAdapterListener {
    private static final GBLogger           LOG                             = new GBLogger(ReturnNotificationDoneFragment.class);
    private RecyclerView                    mReturnedItemsRecyclerView;
    private ImageView                       mBackIcon;
    /**
     * The product just returned, read from "product_state". onCreateView appends it to
     * mAlreadyReturnedProducts unless its sku is already there.
     */
    private ClosetProductState              mProductState;
    /**
     * Products still available to return. The more-items adapter shows them, and the list is
     * passed on to the survey form and the thank-you fragment.
     */
    private ArrayList<ClosetProductState>   mProductsList;
    /**
     * Read from the "from_leonardo_screen" argument. This class only forwards it to the next
     * fragment.
     */
    private boolean                         mLaunchedFrom;
    private String                          mTrackingCode;
    private EventInformation                mEventInformation;
    /**
     * Feedback bundles read from the cache in onCreateView, each carrying a "sku" string that
     * getSkuList uses. When the cache has no entry this is null: getSkuList then returns "" and
     * onSaveInstanceState writes nothing.
     */
    private ArrayList<Bundle>               mProductsFeedback;
    private TextView                        mDoneTextView;
    private String                          referralId;
    private LinearLayout                    mDoneActionLayout;
    private TextView                        mTrackingCodeTextView;
    private TextView                        mTextViewAboveTrackingCode;
    
    private Preference                      preference;
    /**
     * Products shown in the horizontal list. onCreateView stores this list in the cache under the
     * tracking code.
     */
    private ArrayList<ClosetProductState>   mAlreadyReturnedProducts        = new ArrayList<>();
    /**
     * Replaced only on a rescan, from the "already_returned_products" argument.
     */
    private ArrayList<ClosetProductState>   mAlreadyReturnedProductsFromIntent = new ArrayList<>();
    
    /**
     * Defaults to true. When it is false, onCreateView does not append the current product, so
     * isProductActuallyReturned must be called before the view is created.
     */
    private boolean                         mIsProductsActuallyReturned     = true;
    
    private RecyclerView mMoreItemsRecyclerView;

    public static ReturnNotificationDoneFragment newInstance() {
        return new ReturnNotificationDoneFragment();
    }

    public ReturnNotificationDoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onReturnButtonClicked(ClosetProductState productToBeReturned) {
        // Forwards the tapped product together with this screen's tracking code, remaining
        // products, event info and launch flag.
        onReturnButtonClickedFromDone(productToBeReturned, mTrackingCode, getRemainingProductsList(), mEventInformation, mLaunchedFrom);
    }

    private ArrayList<ClosetProductState> getRemainingProductsList() {
        return mProductsList;
    }

    private ClosetProductState getCurrentlyReturnedProduct() {
        return mProductState;
    }

    private ArrayList<ClosetProductState> getAlreadyReturnedProducts() {
        return mAlreadyReturnedProducts;
    }

    /**
     * Created in onCreateView, so it is null until the view exists; the done handler checks for
     * that.
     */
    private CustomLruCache mUserPreferenceCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field below comes from the arguments. The keys match those written by
        // onActivityResult when it rebuilds this fragment.
        if (getArguments() != null) {
            mProductState = (ClosetProductState) getArguments().getSerializable("product_state");
            mTrackingCode = getArguments().getString("tracking_code");
            mEventInformation = (EventInformation) getArguments().getSerializable("event_info");
            mLaunchedFrom = getArguments().getBoolean("from_leonardo_screen", false);
            referralId = getArguments().getString("referral_id");
            mProductsList = (ArrayList<ClosetProductState>) getArguments().getSerializable("product_list");
            // mIsRescan is declared further down and defaults to false.
            mIsRescan = getArguments().getBoolean("is_rescan");
            GBGoogleAnalytics.pushOpenScreenEvent("Return Item Confirmation");
            // Only a rescan reads the already-returned list; otherwise it stays the empty list
            // created at the field.
            if (mIsRescan) {
                mAlreadyReturnedProductsFromIntent = (ArrayList<ClosetProductState>) getArguments().getSerializable(
                        "already_returned_products");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.return_notification_done_fragment, container, false);
        mUserPreferenceCache = CustomLruCache.createInstance(getActivity());
        // On recreation, the saved feedback is put back into the cache first, so the read of that
        // key a few steps later sees it.
        if (savedInstanceState != null) {
            mUserPreferenceCache.addObjectToMemoryCache("returned_products_feedback_key",
                    savedInstanceState.getSerializable("feedbackstate"));
        }
        mReturnedItemsRecyclerView = rootView.findViewById(R.id.returned_items_images_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mReturnedItemsRecyclerView.setLayoutManager(layoutManager);
        preference = Preference.getInstance(getActivity().getApplicationContext());
        mMoreItemsRecyclerView = rootView.findViewById(R.id.return_more_items_images_recycler_view);
        mProductsFeedback = (ArrayList<Bundle>) mUserPreferenceCache.getObjectFromMemCache("returned_products_feedback_key");
        // Restores the saved returned list under the tracking code, so the cache lookup in the
        // non-rescan branch finds it.
        if (savedInstanceState != null) {
            mUserPreferenceCache.addObjectToMemoryCache(mTrackingCode, savedInstanceState.getSerializable("alreadyreturned"));
        }

        LinearLayoutManager moreItemsLayoutManager = new LinearLayoutManager(getActivity());
        moreItemsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMoreItemsRecyclerView.setLayoutManager(moreItemsLayoutManager);

        mDoneTextView = rootView.findViewById(R.id.return_items_done_text);
        mTrackingCodeTextView = rootView.findViewById(R.id.tracking_code_text_view);
        mTextViewAboveTrackingCode = rootView.findViewById(R.id.text_view_above_tracking_code);
        
        mBackIcon = rootView.findViewById(R.id.return_notification_done_back_icon);
        mDoneActionLayout = rootView.findViewById(R.id.done_action_layout);
        mBackIcon.setOnClickListener(mOnClickListener);
        mDoneActionLayout.setOnClickListener(mOnClickListener);

        // When the code equals the fixed all-zero string, the code view is hidden and the text
        // above it switches to the wording without a code.
        if (mTrackingCode.equals("0000-0000-0000-0000-0000-00")) {
            mTrackingCodeTextView.setVisibility(View.GONE);
            mTextViewAboveTrackingCode.setText(getActivity().getResources().getString(R.string.text_above_tracking_code_without_code));
        } else {
            mTrackingCodeTextView.setText(mTrackingCode);
        }

        // A rescan shows the passed list unchanged and does not append the current product.
        if (mIsRescan) {
                ArrayList<ClosetProductState> products = mAlreadyReturnedProductsFromIntent;
                mAlreadyReturnedProducts = products;
        } else {
            // Example: on a first visit for code X nothing is cached, so the list starts empty and
            // gets the current sku A, giving [A]. A later visit with sku B finds [A] and gives [A,
            // B]. Another visit with sku A leaves [A].
            ArrayList<ClosetProductState> products = (ArrayList<ClosetProductState>) mUserPreferenceCache.getObjectFromMemCache(mTrackingCode);
            if (products == null) { // If there is no txid as key, create one
                mAlreadyReturnedProducts = new ArrayList<>();
            } else {
                mAlreadyReturnedProducts = products;
            }

            // Stays 1 until a product with the same sku is found.
            int notYetIncluded = 1; // flag to indicate that this is not already included
                          // key

            for (int i = 0; i < mAlreadyReturnedProducts.size(); i++) {
                // Duplicates are detected by sku alone, not by object identity.
                if (mAlreadyReturnedProducts.get(i).getSku().equals(getCurrentlyReturnedProduct().getSku())) {
                    notYetIncluded = 0; // If found any, then this returned product is
                    // already included
                    break;
                }
            }
            // Appends only when no match was found and the product is flagged as actually
            // returned.
            if (notYetIncluded != 0 && mIsProductsActuallyReturned) {
                mAlreadyReturnedProducts.add(getCurrentlyReturnedProduct());
            }

        }
        // The list is cached under the tracking code before the connectivity check. It is
        // therefore stored even when the device is offline.
        mUserPreferenceCache.addObjectToMemoryCache(mTrackingCode, mAlreadyReturnedProducts);

        ReturnedItemsAdapter returnedItemsAdapter = new ReturnedItemsAdapter(getActivity(), mAlreadyReturnedProducts);
        mReturnedItemsRecyclerView.setAdapter(returnedItemsAdapter);

        mDoneTextView.setOnClickListener(mOnClickListener);

        // Offline, the more-items recycler gets no adapter and keeps its layout visibility,
        // because only populateMoreItemsRecyclerView makes it visible.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
            // Offline, the more-items list is not filled.
            return rootView;
        } else {
            populateMoreItemsRecyclerView();
        }

        return rootView;
    }

    /**
     * Public setter for the flag read in onCreateView. It has no effect once the view has been
     * built.
     */
    public void isProductActuallyReturned(boolean mIsProductActuallyReturned) {
        this.mIsProductsActuallyReturned = mIsProductActuallyReturned;
    }

    private void populateMoreItemsRecyclerView() {
        // Made visible here because this runs only on the online path.
        mMoreItemsRecyclerView.setVisibility(View.VISIBLE);
        MoreItemsToReturnAdapter moreItemsAdapter = new MoreItemsToReturnAdapter(getActivity(), getRemainingProductsList(), this);
        mMoreItemsRecyclerView.setAdapter(moreItemsAdapter);
    }

    private boolean mIsRescan = false;

    private void sendGAEventsForMultipleReturnsFromDoneVersion4() {

        // For analytics the all-zero code is reported as the literal "null". The feedback size is
        // read only when the sku list is non-empty, which already requires non-null feedback.
        String txId = mTrackingCode;
        if (mTrackingCode.equals("0000-0000-0000-0000-0000-00")) {
            txId = "null";
        }
        if (!TextUtils.isEmpty(getSkuList())) {
            GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation", "TapDoneButton", "trackingCode = " + txId
                    + ", itemsReturned = " + String.valueOf(mProductsFeedback.size()) + ", skuList = " + getSkuList() + ", returnStatus = All Not Returned");
        } else {
            GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation", "TapDoneButton", "trackingCode = " + txId
                    + ",,, returnStatus = All Not Returned");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the feedback and the already returned products
        if (mProductsFeedback != null) {
            // Both keys are written only when feedback exists. Otherwise a restore reads null for
            // both and puts null into the cache.
            outState.putSerializable("feedbackstate", mProductsFeedback);
            outState.putSerializable("alreadyreturned", mAlreadyReturnedProducts);
        }
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the activity's back handling and reports the press as consumed.
        getActivity().onBackPressed();
        return true;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The done layout and the done text share the same handler.
            switch (view.getId()) {
            case R.id.done_action_layout:
            case R.id.return_items_done_text:
                sendGAEventsForMultipleReturnsFromDoneVersion4();
                // remove the feedback from cache
                if (mUserPreferenceCache != null) {
                    mUserPreferenceCache.removeObjectFromCache("returned_products_feedback_key");
                }
                onDoneButtonClicked(mTrackingCode, getCurrentlyReturnedProduct(),
                        getAlreadyReturnedProducts(), mProductsFeedback, mLaunchedFrom, getRemainingProductsList(), referralId);
                break;
            case R.id.return_notification_done_back_icon:
                // The cancel event includes the sku list when there is one, plus the variation
                // name of the current survey experiment.
                if (!TextUtils.isEmpty(getSkuList())) {
                    GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation",
                            "TapReturnCancel", "sku = " + getSkuList()
                            + ", version=" + GBServices.Companion.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).getVariationName());
                } else {
                    GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation",
                            "TapReturnCancel", "version=" + GBServices.Companion.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).getVariationName());
                }
                getActivity().onBackPressed();
                break;
            }
           
        }
    };

    private void onDoneButtonClicked(String txId, ClosetProductState productState, ArrayList<ClosetProductState> alreadyReturnedProducts,
            ArrayList<Bundle> productsFeedback, boolean fragmentTag, ArrayList<ClosetProductState> productsList, String referralId) {
        // Arguments for the thank-you fragment; "return_completed" is always true on this path.
        Bundle bundle = new Bundle();
        bundle.putString("tracking_code", txId);
        bundle.putSerializable("returned_products_feedback_key", productsFeedback);
        bundle.putSerializable("product_state", productState);
        bundle.putSerializable("product_list", productsList);
        bundle.putBoolean("from_leonardo_screen", fragmentTag);
        bundle.putString("referral_id", referralId);
        bundle.putBoolean("return_completed", true);
        // FragmentManager.popBackStack is asynchronous, so the count does not drop during the loop
        // and one pop is queued per entry. Example: 3 entries give 3 queued pops.
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            getFragmentManager().popBackStack();
        }
        ReturnNotificationThankyouFragment returnNotificationThankyouFragment = new ReturnNotificationThankyouFragment();
        returnNotificationThankyouFragment.setArguments(bundle);
        ((GBActivity) getActivity()).addFragment(R.id.browse_product_container, getFragmentManager(), returnNotificationThankyouFragment,
                "ReturnNotificationThankyou");
    }

    private void onReturnButtonClickedFromDone(ClosetProductState productState, String txId, ArrayList<ClosetProductState> productsList,
            EventInformation eventInfo, boolean fragmentTag) {
        // Move directly to the survey form
        Bundle bundle = new Bundle();
        // Arguments for the survey form use the same keys this fragment reads in onCreate.
        bundle.putSerializable("product_state", productState);
        bundle.putSerializable("product_list", productsList);
        bundle.putSerializable("event_info", eventInfo);
        bundle.putString("tracking_code", txId);
        bundle.putString("referral_id", referralId);
        bundle.putBoolean("from_leonardo_screen", fragmentTag);
        // Logs the tapped sku, a fixed form source and the current experiment variation before the
        // survey form is added.
        GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation", "TapReturnItButton", "sku = " + productState.getSku()
                + ", formSource = surveyMonkey" + ", version=" + GBServices.Companion.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).getVariationName());
        ReturnNotifySurveyForm returnNotifySurveyForm = new ReturnNotifySurveyForm();
        returnNotifySurveyForm.setArguments(bundle);
        ((GBActivity) getActivity()).addFragment(R.id.browse_product_container, getFragmentManager(), returnNotifySurveyForm,
                returnNotifySurveyForm.getClass().getSimpleName());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only OK results with request code 0; data is read without a null check on this
        // path.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // The tracking code taken from the result replaces this fragment's own code before the
            // new arguments are built.
            mTrackingCode = data.getStringExtra("tracking_code");
            ClosetProductState productState = (ClosetProductState) data.getSerializableExtra("product_state");
            Bundle bundle = new Bundle();
            bundle.putSerializable("product_state", productState);
            bundle.putBoolean("from_leonardo_screen", mLaunchedFrom);
            bundle.putString("referral_id", referralId);
            bundle.putString("tracking_code", mTrackingCode);
            if (data.getSerializableExtra("event_info") != null) {
                bundle.putSerializable("event_info",
                        data.getSerializableExtra("event_info"));
            }
            boolean isRescan = data.getBooleanExtra("is_rescan", false);
            // A rescan carries the already-returned list forward so the next instance shows it
            // unchanged.
            if (isRescan) {
                bundle.putBoolean("is_rescan", true);
                bundle.putSerializable("already_returned_products",
                        data.getSerializableExtra("already_returned_products"));
            } else {
                bundle.putBoolean("is_rescan", false);
            }
            bundle.putSerializable("product_list",
                    data.getSerializableExtra("product_list"));

            // An empty remaining list means every product is returned, so the thank-you fragment
            // opens with the cached feedback. Otherwise a fresh instance of this fragment replaces
            // the current one without a back stack entry, and onCreate and onCreateView run again
            // with the new arguments.
            if (((ArrayList<ClosetProductState>) data.getSerializableExtra("product_list")).size() == 0) {
                @SuppressWarnings("unchecked")
                ArrayList<Bundle> feedback = (ArrayList<Bundle>) mUserPreferenceCache
                        .getObjectFromMemCache("returned_products_feedback_key");

                // add feedback to bundle
                bundle.putBoolean("return_completed", true);
                bundle.putSerializable("returned_products_feedback_key", feedback);

                // Same asynchronous pop loop as onDoneButtonClicked: one pop is queued per back
                // stack entry.
                for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
                    getFragmentManager().popBackStack();
                }
                ReturnNotificationThankyouFragment returnNotificationThankyouFragment = new ReturnNotificationThankyouFragment();
                returnNotificationThankyouFragment.setArguments(bundle);
                ((GBActivity) getActivity()).addFragment(R.id.browse_product_container, getFragmentManager(), returnNotificationThankyouFragment,
                        "ReturnNotificationThankyou");
                // The bundle already holds the feedback list, so removing the cache entry after
                // adding the fragment leaves its arguments intact.
                mUserPreferenceCache.removeObjectFromCache("returned_products_feedback_key");

            } else {
                ReturnNotificationDoneFragment returnNotificationDoneFragment = new ReturnNotificationDoneFragment();
                returnNotificationDoneFragment.setArguments(bundle);
                ((GBActivity) getActivity()).replaceFragmentWithoutAddingToStack(returnNotificationDoneFragment, getFragmentManager(),
                        R.id.browse_product_container, "ReturnNotificationDone");
            }
        }

    }

    /**
     * Same event as the done version, but the all-zero code is reported as an empty string, the
     * status is "All Returned", and the count comes from the feedback list passed in.
     */
    private void sendGAEventsForMultipleReturnsVersion4(ArrayList<Bundle> feedback) {
        String txId = mTrackingCode;
        if (mTrackingCode.equals("0000-0000-0000-0000-0000-00")) {
            txId = "";
        }
        if (!TextUtils.isEmpty(getSkuList())) {
            GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation", "TapDoneButton", "trackingCode = " + txId
                    + ", itemsReturned = " + String.valueOf(feedback.size()) + ", skuList = " + getSkuList() + ", returnStatus = All Returned");
        } else {
            GBGoogleAnalytics.pushCustomEvent("Return Item Confirmation", "Return Item Confirmation", "TapDoneButton", "trackingCode = " + txId
                    + ",,, returnStatus = All Returned");
        }
    }

    /**
     * Joins the "sku" of each feedback bundle with commas. Example: bundles with skus A1 and B2
     * give "A1,B2". Null or empty feedback gives "".
     */
    public String getSkuList() {
        String skuList = "";
        if (mProductsFeedback != null && mProductsFeedback.size() > 0) {
            StringBuilder sb = null;
            for (int i = 0; i < mProductsFeedback.size(); i++) {
                String sku = mProductsFeedback.get(i).getString("sku");
                if (sb != null) {
                    sb.append(",").append(sku);
                } else {
                    sb = new StringBuilder(sku);
                }

            }
            // sb is non-null here because a size above zero guarantees at least one loop pass.
            skuList = sb.toString();

        }
        return skuList;
    }

}
