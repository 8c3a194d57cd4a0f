/*
 * Shows a size recommendation for one product, and lets the user pick a brand and size they
 * already wear when no recommendation can be given. onCreateView reads the ProductInfo from the
 * arguments, shows a progress bar and calls productDetailCall, which fetches the product; on
 * success getRecommendedSize asks for an advised size for the product's style. If an advised SKU
 * is found, its size is shown and the host is told through IAdvisedSizeNotifier; otherwise
 * initializeSizeAdvisorData loads the size charts, which initializeDataStructures turns into
 * lookup maps and populateSpinners turns into brand and size selectors. updateSizeAdvisorButton
 * switches the single button between a get-advice mode, which posts the chosen anchor and runs
 * productDetailCall again, and an edit mode, which returns to the selectors. The selectors, the
 * button and showUI share state through mBrandSizesMap, FilterObjectMap,
 * mSizeAdvisorQueryParameter, mPositionToSelect, mRecommendedSize and mIsUPSDataAvailable.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import platform.nordatix.com.businessentity.product.SizeMeasureChart;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.request.upsPostData.AnchorSizeBrand;
import com.garmevel.gbcloset.product.objects.request.upsPostData.UpsPostData;
import com.garmevel.gbcloset.product.objects.response.InitialQueryParameters;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SizeAdvisorQueryParameter;
import com.garmevel.gbcloset.product.ui.sizeguide.SizeGuideActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Size adviser fragment
 */
public class SizeAdvisorFragmentV2 extends GBFragment {
    /**
     * Tag for product information bundle
     */
    public static final String BUNDLE_PRODUCT_NODE_RESPONSE = "product_info";
    /**
     * Set in onAttach by casting the host context, so a host activity that does not implement
     * IAdvisedSizeNotifier fails with a ClassCastException when the fragment attaches.
     */
    private IAdvisedSizeNotifier mAdvisedSizeNotifier;

    /**
     * Maps each chart brand to its chart sizes in the order the charts arrive, duplicates
     * included. The keys become the brand spinner entries and each list becomes the size spinner
     * entries for that brand. Only initializeDataStructures fills it, and it clears the map first.
     */
    private HashMap<String, ArrayList<String>> mBrandSizesMap = new HashMap<String, ArrayList<String>>();
    /**
     * Every chart loaded is stored here under a SearchKey built from its brand and chart size.
     */
    private HashMap<SearchKey, TargetSizeCharts> mTargetSizeChartsHashMap = new HashMap<SearchKey, TargetSizeCharts>();
    /**
     * For each brand, maps each chart size to the first chart of that size whose sub vendor has no
     * trailing version number. getQueryParametersForRecommendedSize reads it to fill the anchor
     * sub vendor, type and measure.
     */
    private Map<String, Map<String, TargetSizeCharts>> FilterObjectMap = new HashMap<String, Map<String, TargetSizeCharts>>();

    /**
     * The last anchor query in use. saveUserPreference sets it when caching is off, and a
     * successful advice replaces it. getQueryParameterFromCache returns it to preselect the
     * spinners, and the analytics labels read its anchor brand and size.
     */
    private SizeAdvisorQueryParameter mSizeAdvisorQueryParameter;
    private ProductInfo mProductInfo;

    /**
     * Created in onCreateView, but it is read or written only when
     * ENABLE_SIZE_ADVISOR_DATA_CACHING is true.
     */
    private CustomLruCache mUserPreferenceCache;
    /**
     * When false, the user's anchor lives only in mSizeAdvisorQueryParameter for the life of this
     * fragment, and neither network request enables response caching.
     */
    private boolean ENABLE_SIZE_ADVISOR_DATA_CACHING = false;

    /**
     * Shown when no advised size is available, and hidden once a recommended size is displayed.
     */
    private TextView mTextNote;

    private TextView tvRecommendedSizeTextView;
    /**
     * Loaded once in onCreateView; the bold face styles the invalid-reply message in every failure
     * branch of getRecommendedSize.
     */
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaSemiBold;
    private Typeface typeFaceProximaRegular;
    private LinearLayout mSizeAdvisorSpinnerLayout;
    private LinearLayout mSizeRecommendationsLayout;
    /**
     * Its text is set to the selection prompt in get-advice mode, and it is hidden when the button
     * switches to edit mode.
     */
    private TextView mUserGuidanceMessageTextView;
    /**
     * Its label records the current mode. It shows the get-advice text while the selectors are
     * showing and the changed text while a result is showing, and showUI compares this label to
     * decide which notes to display.
     */
    private Button mGetAdviseButton;

    /**
     * Size spinner position that the brand listener applies after it installs the chosen brand's
     * size adapter, after which it is reset to 0. updateSpinners sets it; for sizes XS, S, M and
     * the saved size M, the adapter reads Size, XS, S, M and the value is 3.
     */
    private int mPositionToSelect;

    /**
     * Raw SKU size of the shown recommendation, parentheses included. A non-null value tells
     * showUI that an advice exists.
     */
    private String mRecommendedSize;

    private View mRootView;

    /**
     * Becomes true only when a reply carried an advised SKU. While it is false, showUI in selector
     * mode shows the note and hides the recommendations layout.
     */
    private boolean mIsUPSDataAvailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preference cache is created before anything else so that saveUserPreference and
        // getQueryParameterFromCache can use it from any later callback.
        mUserPreferenceCache = CustomLruCache.createInstance(getContext());

        final View view = inflater.inflate(R.layout.size_advisor_v2, container, false);

        // The trace started here is stopped at the start of productDetailCall, so it measures view
        // setup up to the first product request.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        mSizeAdvisorSpinnerLayout = view.findViewById(R.id.size_adviser_spinners_layout1);
        mGetAdviseButton = view.findViewById(R.id.size_adviser_button);
        tvRecommendedSizeTextView = view.findViewById(R.id.recommended_size_text_view);
        mTextNote = view.findViewById(R.id.text_NOTE);
        mUserGuidanceMessageTextView = view.findViewById(R.id.text_Declaration);
        mSizeRecommendationsLayout = view.findViewById(R.id.size_advisor_recommendations_base_layout);

        Bundle bundle = getArguments();
        // The arguments must carry a ProductInfo under BUNDLE_PRODUCT_NODE_RESPONSE, because every
        // request and analytics label below reads mProductInfo.
        mProductInfo = (ProductInfo) bundle.get(BUNDLE_PRODUCT_NODE_RESPONSE);

        typeFaceProximaBold = CustomFonts.proximaNovaBold(getContext());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getContext());
        typeFaceProximaRegular = CustomFonts.proximaNovaRegular(getContext());
        // mRootView must be set before showUI, hideAll and any network callback run, because they
        // look up the spinners and layouts through it.
        mRootView = view;

        // Selector mode is prepared first, which also gives the button its get-advice listener.
        // hideAll(true) then covers the whole layout with the progress bar until a reply arrives.
        showUI(false);
        hideAll(true);

        // call product detail API
        productDetailCall(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so notifyRecommendedSize can pass the advised SKU back to the host.
        mAdvisedSizeNotifier = (IAdvisedSizeNotifier) context;
    }

    /**
     * Hides the size adviser layout and shows the progress bar, or the reverse.
     * @param pHideAll : true for hide everything
     */
    public void hideAll(boolean pHideAll) {
        if (pHideAll) {
            mRootView.findViewById(R.id.size_adviser_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.load_size_adviser_progress_bar).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.size_adviser_layout).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.load_size_adviser_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Initialize size advisor data.
     */
    public void initializeSizeAdvisorData() {
        InitialQueryParameters initialQueryParameters = new InitialQueryParameters();
        initialQueryParameters.setProductType(mProductInfo.getProductType());
        // Wrapped into the request parameter as {"query":<this object>}; for product type "dress"
        // the parameter becomes {"query":{"productType":"dress"}}.
        JSONObject query = new JSONObject();
        try {
            query.put("productType", mProductInfo.getProductType());
        } catch (JSONException e) {
            return;
        }
        String queryString = query.toString();
        // Without an activity the flag stays false. When an activity is present it must be a
        // SizeGuideActivity, and its flag chooses which size advisor URL is requested.
        boolean isLaunchedFromPFH = false;
        if (getActivity() != null) {
            isLaunchedFromPFH = ((SizeGuideActivity) getActivity()).isLaunchedFromPFH();
        }
        GBNetworkRequest networkRequest = new GBNetworkRequest(GBEndpointConfig.getSizeAdvisorUrl(isLaunchedFromPFH));
        networkRequest.addParameter("query", "{\"query\":" + queryString + "}");

        if (ENABLE_SIZE_ADVISOR_DATA_CACHING) {
            networkRequest.setCacheEnabled(true);
        }
        addNetworkRequestToPendingQueue(networkRequest);
        NetworkService.getDownloader().executeRequest(networkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {

                // This check is needed if user quickly open/closes the fragment. or goes to other screens.
                if (!isAdded() || isDetached() || isRemoving()) {
                    LOG.debug("initializeSizeAdvisorData()---> view already removed... returning from here without manipulating the UI");
                    return;
                }

                // A reply is used when its status code is 0 or 7. Any other status code changes no
                // view, and a failed download only pushes an analytics event.
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    if (obj != null) {
                        ProductSizeChartInfo productSizeChartInfo = (ProductSizeChartInfo) obj;
                        if ((status == GBDownloaderStatusCodes.SUCCESS && productSizeChartInfo != null && productSizeChartInfo.getStatus().getStatusCode() == 0)
                                || productSizeChartInfo.getStatus().getStatusCode() == 7) {
                            // step 1: populate data structures, brandsizesmap, filterobjectmap, targetsizechartsmap

                            initializeDataStructures(productSizeChartInfo);

                            // step 2: populate spinners
                            populateSpinners(mBrandSizesMap);
                            // The spinners must be filled first, because updateSpinners returns
                            // without doing anything while the brand spinner has no adapter.
                            SizeAdvisorQueryParameter sizeAdvisorQueryParameterFromCache = getQueryParameterFromCache(mProductInfo);
                            if (sizeAdvisorQueryParameterFromCache != null) {
                                updateSpinners(sizeAdvisorQueryParameterFromCache);
                            }

                            // The layout is revealed and switched to selector mode only after the
                            // spinners hold the new data.
                            hideAll(false);
                            showUI(false);
                        }
                    }
                } else {
                    // The event is pushed only when an earlier anchor query exists. The reason is
                    // "no anchor data" unless both the anchor brand and the anchor size are set.
                    if (mSizeAdvisorQueryParameter != null) {
                        String reason = "no anchor data";
                        // network error, other reason only possible
                        // when anchorbrand and anchorsize is not null
                        if (mSizeAdvisorQueryParameter.getAnchorBrand() != null && mSizeAdvisorQueryParameter.getAnchorSize() != null) {
                            reason = "unable to advise, no size chart";
                        }
                        GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "AutoAdvisedSizeNotFound", ProductUtils.generateGALabelForBrandStyleColor(mProductInfo)
                                + "," + mSizeAdvisorQueryParameter.getAnchorBrand() + "," + mSizeAdvisorQueryParameter.getAnchorSize() + "," + reason);
                    }
                }
            }
        }, ProductSizeChartInfo.class);
    }

    /**
     * Walks the charts in order. Each chart appends its size to its brand's list, is stored under
     * its brand and size key, and is kept in FilterObjectMap when it is the first chart for that
     * size without a version suffix. For example, charts (Acme, S, "Core 2.1") then (Acme, S,
     * "Core") give Acme the sizes S and S, and Acme's S entry in FilterObjectMap points to the
     * second chart.
     */
    private void initializeDataStructures(ProductSizeChartInfo productSizeChartInfo) {
        mSizeAdvisorSpinnerLayout.setVisibility(View.VISIBLE);
        // A chart load that runs again rebuilds the sizes instead of appending to the earlier ones.
        mBrandSizesMap.clear();
        // Each element is read by index with nextIndex, and the iterator only advances at the
        // bottom of the loop body.
        for (ListIterator<TargetSizeCharts> iterator = productSizeChartInfo.getTargetSizeChart().listIterator(); iterator.hasNext();) {
            TargetSizeCharts targetSizeCharts = productSizeChartInfo.getTargetSizeChart().get(iterator.nextIndex());
            // A brand seen for the first time gets an empty size list, so the append below always
            // has a list to add to.
            if (mBrandSizesMap.get(targetSizeCharts.getBrand()) == null) {
                ArrayList<String> listOfSizes = new ArrayList<String>();
                mBrandSizesMap.put(targetSizeCharts.getBrand(), listOfSizes);
            }
            if (mBrandSizesMap.get(targetSizeCharts.getBrand()) != null) {
                ArrayList<String> existingListOfSizes = mBrandSizesMap.get(targetSizeCharts.getBrand());
                existingListOfSizes.add(targetSizeCharts.getSizeChartSize());
                mBrandSizesMap.put(targetSizeCharts.getBrand(), existingListOfSizes);
                SearchKey aKey = new SearchKey(targetSizeCharts.getBrand(), targetSizeCharts.getSizeChartSize());
                mTargetSizeChartsHashMap.put(aKey, targetSizeCharts);

                // contains all sub vendors for a particular brand
                String brandName = targetSizeCharts.getBrand();
                Map<String, TargetSizeCharts> map = FilterObjectMap.get(brandName);
                if (map == null) {
                    map = new HashMap<String, TargetSizeCharts>();
                    FilterObjectMap.put(brandName, map);
                }

                // keep the first size chart per size whose sub vendor has no version suffix
                if ((map.get(targetSizeCharts.getSizeChartSize())) == null) {
                    if (!(containsVersionSuffix(targetSizeCharts.getSubVendor()))) {
                        map.put(targetSizeCharts.getSizeChartSize(), targetSizeCharts);
                    }
                }
            }
            // This call is what moves the loop forward; without it nextIndex never changes and the
            // loop never ends.
            iterator.next();
        }
    }

    /**
     * Splits on single spaces and tests whether the last word is digits, a dot, then at least one
     * digit. "Core 2.1" and "Core .5" match, while "Core 2", "Core" and "Core 1.2.3" do not; a
     * null name counts as having no suffix.
     */
    private boolean containsVersionSuffix(String subVendorName) {
        if (subVendorName == null)
            return false;

        String[] arr = subVendorName.split(" ");
        return arr[arr.length - 1].matches("^(\\d*\\.)\\d+$");
    }

    /**
     * @param brandSizesMap map of brand to its sizes
     */
    public void populateSpinners(HashMap<String, ArrayList<String>> brandSizesMap) {
        ArrayList<String> listOfBrands = new ArrayList<String>();

        for (Map.Entry<String, ArrayList<String>> e : brandSizesMap.entrySet()) {
            String keyStr = e.getKey();
            if (keyStr != null) {
                listOfBrands.add(e.getKey());
                ArrayList<String> listOfSkus = e.getValue();
            }
        }

        // The sort uses natural String order, which is case-sensitive, so "Zed" sorts before
        // "acme".
        Collections.sort(listOfBrands);

        // add initial values
        listOfBrands.add(0, "Brand");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.size_advisor_spinner_inner_layout, listOfBrands);

        // Size spinner values before selecting a brand
        ArrayList<String> listSizes = new ArrayList<String>();
        listSizes.add("Size");
        ArrayAdapter<String> sizeDataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.size_advisor_spinner_inner_layout, listSizes);

        final Spinner anchorBrandSpinner = mRootView.findViewById(R.id.brand_size_advisor);
        final Spinner anchorSizeSpinner = mRootView.findViewById(R.id.size_size_advisor);
        anchorBrandSpinner.setAdapter(dataAdapter);
        anchorSizeSpinner.setAdapter(sizeDataAdapter);

        // anchor brand selection
        anchorBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Runs for every brand change, including a return to the placeholder, so the
                // button is disabled while the size spinner sits on its placeholder.
                updateGetAdviseButtonAccesibility();

                // Choosing the placeholder only logs; the size spinner keeps whatever adapter it
                // had before.
                if (position == 0) {
                    LOG.debug("populateSpinner()-->anchorBrandSpinner.onItemSelected()--> NO BRAND SELECTED ");

                } else {

                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "TapSizeAdvisorBrandSelector", mProductInfo.getProductVendor() + "-"
                            + mProductInfo.getProductStyle());

                    String brandSelected = anchorBrandSpinner.getSelectedItem().toString();

                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "SelectSizeAdvisorBrand",
                            ProductUtils.generateGALabelForBrandStyleColor(mProductInfo) + "," + brandSelected);

                    LOG.debug("populateSpinner()-->anchorBrandSpinner.onItemSelected()--> BRAND SELECTED " + brandSelected);

                    // populate skus
                    ArrayList<String> listOfSizes = new ArrayList<String>();

                    // The size list always starts with the placeholder, so real sizes begin at
                    // position 1, matching the positions updateSpinners records.
                    listOfSizes.add("Size");

                    if (mBrandSizesMap.get(brandSelected) != null) {
                        ArrayList<String> existingListOfSizes = mBrandSizesMap.get(brandSelected);
                        if (existingListOfSizes != null) {
                            for (int t = 0; t < existingListOfSizes.size(); t++) {
                                listOfSizes.add(existingListOfSizes.get(t));
                            }
                        }
                    }

                    ArrayAdapter<String> sizeDataAdapter = new ArrayAdapter<String>(SizeAdvisorFragmentV2.this.getActivity(), R.layout.size_advisor_spinner_inner_layout, listOfSizes);
                    anchorSizeSpinner.setAdapter(sizeDataAdapter);
                    // Applies the position recorded by updateSpinners and then resets it, so a
                    // later manual brand change opens on the "Size" placeholder.
                    anchorSizeSpinner.setSelection(mPositionToSelect);
                    mPositionToSelect = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // anchor size selection
        anchorSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Only a real size is reported to analytics, but the button state is refreshed for
                // every size change.
                if (position != 0) {
                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "TapSizeAdvisorBrandSizeSelector", mProductInfo.getProductVendor() + "-"
                            + mProductInfo.getProductStyle());
                    String sizeSelected = anchorSizeSpinner.getSelectedItem().toString();
                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "SelectSizeAdvisorBrandSize", ProductUtils.generateGALabelForBrandStyleColor(mProductInfo)
                            + "," + anchorBrandSpinner.getSelectedItem().toString() + "," + sizeSelected);
                }
                updateGetAdviseButtonAccesibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * @param visible true to show the recommended size, false to show the brand and size selectors
     */
    public void showUI(boolean visible) {
        // Result mode hides the selectors and shows the size text. Calling
        // updateSizeAdvisorButton(false) then turns the button into an edit control.
        if (visible) {
            mSizeAdvisorSpinnerLayout.setVisibility(View.GONE);
            tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
            updateSizeAdvisorButton(false);
        } else {
            mSizeAdvisorSpinnerLayout.setVisibility(View.VISIBLE);

            // The recommendations are shown when an advice exists or when the button still carries
            // its get-advice label.
            if (mRecommendedSize != null || mGetAdviseButton.getText().equals(getResources().getString(R.string.size_advisor_button))) {
                mSizeRecommendationsLayout.setVisibility(View.VISIBLE);
                if (mSizeAdvisorSpinnerLayout.getVisibility() == View.VISIBLE) {
                    mUserGuidanceMessageTextView.setVisibility(View.VISIBLE);
                }
            }

            // The button label is read before updateSizeAdvisorButton(true) changes it at the end
            // of this branch, so the branch chosen depends on the mode the button was in. Coming
            // from edit mode with no advice shows the note. Without UPS data the note shows and
            // the recommendations are hidden. In every other case the size text shows.
            if (mGetAdviseButton.getText().toString().equals(getActivity().getResources().getString(R.string.size_advisor_button_changed)) && mRecommendedSize == null) {
                mTextNote.setVisibility(View.VISIBLE);
                mUserGuidanceMessageTextView.setVisibility(View.VISIBLE);
                tvRecommendedSizeTextView.setVisibility(View.GONE);

            } else if (!mIsUPSDataAvailable) {
                mTextNote.setVisibility(View.VISIBLE);
                mUserGuidanceMessageTextView.setVisibility(View.VISIBLE);
                tvRecommendedSizeTextView.setVisibility(View.GONE);
                mSizeRecommendationsLayout.setVisibility(View.GONE);
            }
            else {
                mTextNote.setVisibility(View.GONE);
                mUserGuidanceMessageTextView.setVisibility(View.VISIBLE);
                tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
            }

            // Always ends in get-advice mode, which resets the guidance text and the click
            // listener.
            updateSizeAdvisorButton(true);
        }
    }

    // cache the user preference from a queryParameter object
    /**
     * @param queryParameterToStore the query parameter
     * @param postToUPS flag for whether it has to be posted to UPS or not
     */
    public void saveUserPreference(SizeAdvisorQueryParameter queryParameterToStore, boolean postToUPS) {
        LOG.debug("saveUserPreference() called");

        // The post happens before the caching check, so it is sent even when caching is off.
        if (postToUPS) {
            postDataToUPS(queryParameterToStore);
        }

        // With caching off, only the in-memory field holds the anchor, and
        // getQueryParameterFromCache returns it unchanged.
        if (!ENABLE_SIZE_ADVISOR_DATA_CACHING) {
            mSizeAdvisorQueryParameter = queryParameterToStore;
            return;
        }
        // With caching on, one map keyed by product type is kept under a fixed cache key, and a
        // new anchor for the same product type replaces the old one.
        HashMap<String, SizeAdvisorQueryParameter> sizeAdvisorQueryParametersMap = (HashMap<String, SizeAdvisorQueryParameter>) mUserPreferenceCache
                .getObjectFromMemCache("favourite_brand_size_per_collection_category");
        if (sizeAdvisorQueryParametersMap == null) {
            sizeAdvisorQueryParametersMap = new HashMap<String, SizeAdvisorQueryParameter>();
        }
        sizeAdvisorQueryParametersMap.put(queryParameterToStore.getProductType(), queryParameterToStore);
        mUserPreferenceCache.addObjectToMemoryCache("favourite_brand_size_per_collection_category", sizeAdvisorQueryParametersMap);
    }

    /**
     * With caching off, returns mSizeAdvisorQueryParameter as is. Otherwise it returns the entry
     * stored for the product type, or null when there is no map or no entry. A found entry is
     * passed through ProductUtils.updateQueryForTargetProduct with this product before it is
     * returned.
     */
    private SizeAdvisorQueryParameter getQueryParameterFromCache(ProductInfo productInfo) {
        if (!ENABLE_SIZE_ADVISOR_DATA_CACHING) {
            return mSizeAdvisorQueryParameter;
        }
        HashMap<String, SizeAdvisorQueryParameter> sizeAdvisorQueryParametersMap = (HashMap<String, SizeAdvisorQueryParameter>) mUserPreferenceCache
                .getObjectFromMemCache("favourite_brand_size_per_collection_category");
        if (sizeAdvisorQueryParametersMap == null) {
            return null;
        }
        SizeAdvisorQueryParameter sizeAdvisorQueryParameter = sizeAdvisorQueryParametersMap.get(productInfo.getProductType());
        if (sizeAdvisorQueryParameter != null) {
            ProductUtils.updateQueryForTargetProduct(sizeAdvisorQueryParameter, productInfo);
        }
        return sizeAdvisorQueryParameter;
    }

    /**
     * Selects the first brand that matches the anchor brand case-insensitively and installs that
     * brand's sizes. It then records, in mPositionToSelect, the position of the anchor size for
     * the brand listener to apply. For brands Brand, Acme, Zed and anchor "acme", position 1 is
     * selected; with sizes S, M, L and anchor "m", position 2 is recorded. A null anchor brand
     * matches nothing, and an unmatched size leaves mPositionToSelect unchanged.
     */
    private void updateSpinners(SizeAdvisorQueryParameter sizeAdvisorQueryParameter) {

        Spinner brandSpinner = mRootView.findViewById(R.id.brand_size_advisor);
        Spinner sizeSpinner = mRootView.findViewById(R.id.size_size_advisor);

        if (brandSpinner.getAdapter() == null) {
            LOG.debug("updateSpinners()--> spinners adapter is not initialized till now");
            return;
        }

        LOG.debug("updateSpinners()-->brandSpinner.getAdapter.getCount() : " + brandSpinner.getAdapter().getCount());
        LOG.debug("updateSpinners()-->sizeSpinner.getAdapter.getCount() : " + sizeSpinner.getAdapter().getCount());

        for (int i = 0; i < brandSpinner.getAdapter().getCount(); i++) {
            String brand = (String) brandSpinner.getAdapter().getItem(i);
            if (brand.equalsIgnoreCase(sizeAdvisorQueryParameter.getAnchorBrand())) {

                // set the brand to the spinner
                LOG.debug("updateSpinners()--->setting brand : " + brand);
                brandSpinner.setSelection(i);

                // for the selected brand populate all the sizes of that brand
                ArrayList<String> listOfSizes = new ArrayList<String>();
                // A brand with no size list still gets an adapter holding only the placeholder.
                if (mBrandSizesMap.get(brand) != null) {
                    // The list is cloned so that inserting "Size" at 0 does not change the list
                    // stored in mBrandSizesMap.
                    listOfSizes = (ArrayList<String>) mBrandSizesMap.get(brand).clone();
                }
                listOfSizes.add(0, "Size");
                ArrayAdapter<String> sizeDataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.size_advisor_spinner_inner_layout, listOfSizes);
                // The brand listener replaces this adapter with its own list when it handles the
                // selection, which is why the size position is stored rather than set here.
                sizeSpinner.setAdapter(sizeDataAdapter);

                // find the size to be set in the size spinner
                for (int j = 0; j < sizeDataAdapter.getCount(); j++) {
                    String size = sizeDataAdapter.getItem(j);
                    if (size.equalsIgnoreCase(sizeAdvisorQueryParameter.getAnchorSize())) {

                        // remember the size position, selected once the brand selection is handled
                        LOG.debug("updateSpinners()--->setting size : " + size);
                        mPositionToSelect = j;
                        return;
                    }
                }

                // The loop stops at the first matching brand, whether or not a size matched.
                return;
            }
        }
    }

    /**
     * @param sizeAdvisorQueryParameter params
     */
    private void postDataToUPS(SizeAdvisorQueryParameter sizeAdvisorQueryParameter) {

        try {
            UpsPostData upsPostData = new UpsPostData();
            AnchorSizeBrand brand = new AnchorSizeBrand();
            brand.setAnchorSize(sizeAdvisorQueryParameter.getAnchorSize());
            brand.setAnchorBrand(sizeAdvisorQueryParameter.getAnchorBrand());
            brand.setAnchorSubVendor(sizeAdvisorQueryParameter.getAnchorSubVendor());
            brand.setAnchorType(sizeAdvisorQueryParameter.getAnchorType());
            brand.setProductType(sizeAdvisorQueryParameter.getProductType());
            upsPostData.setAnchorSizeBrand(brand);

            JSONObject postData = new JSONObject();
            postData.put("key", "favourite_brand_size_per_collection_category");
            postData.put("value", upsPostData.getPostDataStringValue(sizeAdvisorQueryParameter.getProductType(), null));

            JSONObject postBody = new JSONObject();
            postBody.put("appdata", postData);
            String upsDataString = postBody.toString();

            LOG.debug("postDataToUPS()--->posting upsDataString : " + upsDataString);

            GBNetworkRequest gbNetworkRequest = new GBNetworkRequest();
            gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST);
            // The {UUID} placeholder in the URL is replaced with the app's UUID, so the post is
            // stored for this user.
            gbNetworkRequest.setBaseUrl(GBEndpointConfig.getsAppDataPostUrl().replace("{UUID}", GBAppConfig.getUUID()));
            gbNetworkRequest.setPostData(upsDataString);
            gbNetworkRequest.setContentType("application/json");
            NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        LOG.debug("postDataToUPS()--> UPS Data posted successfully at ");
                    } else {
                        LOG.debug("postDataToUPS--> UPS Data not posted successfully, response : " + (obj == null ? "null" : obj.toString()));

                    }
                }
            }, null);

        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the product again and, on a good reply, requests the advised size with the fresh
     * ProductInfo. isAutomatedMode is true for the first load from onCreateView and false when the
     * button is tapped, which chooses the analytics action names used later.
     */
    private void productDetailCall(final boolean isAutomatedMode) {
        GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        // The id is appended to an empty string so that it can be substituted for {id} whatever
        // its type.
        String productUrl = GBEndpointConfig.getProductInfoURL().replace("{id}", "" + mProductInfo.getProductId());

        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(productUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                ProductContainerNodeResponse productInfoResponseNode = (ProductContainerNodeResponse) obj;
                // Only a successful reply with statusCode 0 moves on. In every other case the
                // progress bar gives way to the brand and size selectors, filled from the charts as
                // when no size can be advised.
                if (status == GBDownloaderStatusCodes.SUCCESS && productInfoResponseNode.getStatus().getStatusCode() == 0) {
                    getRecommendedSize(isAutomatedMode, productInfoResponseNode.getProductInfo());

                } else {
                    hideAll(false);
                    initializeSizeAdvisorData();
                }
            }
        }, ProductContainerNodeResponse.class);

    }

    /**
     * @param isAutomatedMode flag to check UI mode
     * @param productInfo productInfo object
     */
    public void getRecommendedSize(final boolean isAutomatedMode, final ProductInfo productInfo) {
        // The URL carries the user UUID from the platform config and the product style in place of
        // {UUID} and {style}.
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(GBEndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", NordatixConfig.userConfig.getUuid())
                .replace("{style}", productInfo.getProductStyle()));
        gbNetworkRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
        // If either parameter cannot be added, the method returns without sending any request.
        try {
            gbNetworkRequest.addParameter("cluster", "app.android");
            gbNetworkRequest.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId);
        } catch (Exception e) {
            return;
        }
        if (ENABLE_SIZE_ADVISOR_DATA_CACHING) {
            gbNetworkRequest.setCacheEnabled(true);
        }
        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, final Object obj) {

                // This check is needed if user quickly open/closes the fragment. or goes to other screens.
                if (!isAdded() || isDetached() || isRemoving()) {
                    LOG.debug("getRecommendedSize()---> fragment is not visible, hence not setting advised size");
                    return;
                }
                // The progress bar is removed before any branch runs, so every outcome below is
                // visible.
                hideAll(false);

                final ProductSizeChartInfo productSizeChartInfo = (ProductSizeChartInfo) obj;
                // if the sdk version is 21 and above letter spacing is allowed.
                int apiVersionCode = Build.VERSION.SDK_INT;

                boolean hasAbove21 = false;
                if (apiVersionCode >= Build.VERSION_CODES.LOLLIPOP) {
                    hasAbove21 = true;
                }

                if (status == GBDownloaderStatusCodes.SUCCESS && productSizeChartInfo != null && productSizeChartInfo.getStatus().getStatusCode() == 0) {
                    if (productSizeChartInfo.getStatus().getStatusCode() != 0) {
                        LOG.debug("getRecommendedSize()-->onDownloaded() status message : " + productSizeChartInfo.getStatus().getMessage());
                        updateSizeAdvisorButton(false);
                        mSizeRecommendationsLayout.setVisibility(View.GONE);
                        mTextNote.setVisibility(View.GONE);
                        tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
                        tvRecommendedSizeTextView.setText(getResources().getString(R.string.size_advisor_invalid_reply));
                        tvRecommendedSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.product_size_advisor_get_recommended_size_button_text_size));
                        tvRecommendedSizeTextView.setTypeface(typeFaceProximaBold);

                        if (hasAbove21) {
                            tvRecommendedSizeTextView.setLetterSpacing(0.13F);
                        }
                        tvRecommendedSizeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                        String reason = "no anchor data";
                        // network error, other reason only possible when anchorbrand and anchorsize is not null
                        if (mSizeAdvisorQueryParameter.getAnchorBrand() != null && mSizeAdvisorQueryParameter.getAnchorSize() != null) {
                            reason = "unable to advise, no size chart";
                        }

                        GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", (isAutomatedMode ? "AutoAdvisedSizeNotFound" : "AdvisedSizeNotFound"),
                                ProductUtils.generateGALabelForBrandStyleColor(productInfo) + "," + null + "," + null + "," + reason);
                        initializeSizeAdvisorData();
                    } else {
                        // The message starts as the invalid-reply text in bold and is replaced
                        // only when an advised SKU matches one of this product's SKUs.
                        mSizeAdvisorSpinnerLayout.setVisibility(View.GONE);
                        mSizeRecommendationsLayout.setVisibility(View.GONE);
                        mTextNote.setVisibility(View.GONE);
                        tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
                        tvRecommendedSizeTextView.setText(getResources().getString(R.string.size_advisor_invalid_reply));
                        tvRecommendedSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.product_size_advisor_get_recommended_size_button_text_size));
                        tvRecommendedSizeTextView.setTypeface(typeFaceProximaBold);
                        if (hasAbove21) {
                            tvRecommendedSizeTextView.setLetterSpacing(0.13F);
                        }
                        tvRecommendedSizeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        if (productSizeChartInfo.hasAdvisedSku()) {

                            // The anchor comes from the reply. It preselects the spinners and is
                            // posted back, so a later edit opens with it already chosen.
                            SizeAdvisorQueryParameter sizeAdvisorQueryParameter = ProductUtils.buildQueryParameterFromUPSString(productSizeChartInfo, productInfo);

                            updateSpinners(sizeAdvisorQueryParameter);
                            saveUserPreference(sizeAdvisorQueryParameter, true);

                            // update the fields which will change every time.
                            ProductUtils.updateQueryForTargetProduct(sizeAdvisorQueryParameter, productInfo);

                            mIsUPSDataAvailable = true;

                            // store the sizeAdvisorQueryParameter objects for the back reference
                            mSizeAdvisorQueryParameter = sizeAdvisorQueryParameter;

                            // Only the first SKU of the first chart is used, and it is compared
                            // case-insensitively with the product's SKU ids. If none match, the
                            // invalid-reply text stays and mRecommendedSize keeps its old value.
                            String skuId = productSizeChartInfo.getTargetSizeChart().get(0).getSkus().get(0).toString();

                            for (ProductInfo.SKU sKu : productInfo.getSkus()) {
                                if (skuId.equalsIgnoreCase(sKu.getSku())) {

                                    String size = sKu.getSize();

                                    int leftParenthesisIdx = -1;
                                    int rightParenthesisIdx = -1;

                                    // The first parenthesised part is removed for display,
                                    // together with everything after an unclosed "(". "M (8-10)"
                                    // shows as "M " with its trailing space, "L (12" shows as "L
                                    // ", and ")M(" stays as it is because the ")" comes first.
                                    leftParenthesisIdx = size.indexOf('(');
                                    rightParenthesisIdx = size.indexOf(')');

                                    if ((leftParenthesisIdx >= 0 && rightParenthesisIdx < 0)) {
                                        rightParenthesisIdx = size.length() - 1;
                                    }

                                    StringBuffer sizeWithoutParentheses = new StringBuffer(size);

                                    LOG.debug("Removing parenthesis for sku : " + size + ", indexOf '(' : " + leftParenthesisIdx + ", indexOf ')" + rightParenthesisIdx);

                                    if ((leftParenthesisIdx < rightParenthesisIdx && leftParenthesisIdx >= 0)
                                            && (rightParenthesisIdx <= (size.length() - 1))) {
                                        sizeWithoutParentheses.delete(leftParenthesisIdx, rightParenthesisIdx + 1);
                                    }

                                    tvRecommendedSizeTextView.setText(sizeWithoutParentheses.toString());
                                    tvRecommendedSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                            getResources().getDimension(R.dimen.product_size_advisor_recommended_size_text_size_large));
                                    tvRecommendedSizeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));
                                    LOG.debug("getRecommendedSize()-->onDownloaded() recommeded size : " + size);

                                    // The raw size, parentheses included, is stored and also sent
                                    // to analytics and the host.
                                    mRecommendedSize = size;

                                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", (isAutomatedMode ? "AutoAdvisedSize" : "AdvisedSize"),
                                            ProductUtils.generateGALabelForBrandStyleColor(productInfo) + "," + sizeAdvisorQueryParameter.getAnchorBrand() + ","
                                                    + sizeAdvisorQueryParameter.getAnchorSize() + "," + size);

                                    // Notify to activity (PFH) about recommended size text
                                    notifyRecommendedSize(
                                            sKu,
                                            productSizeChartInfo.getTargetSizeChart().get(0).getSizeChartSize(),
                                            productSizeChartInfo.getTargetSizeChart().get(0).getType(),
                                            size);
                                    break;
                                }
                            }
                        } else {
                            // The selectors, recommendations and note are hidden until the chart
                            // request started below refills and shows the selectors.
                            updateSizeAdvisorButton(false);
                            mSizeRecommendationsLayout.setVisibility(View.GONE);
                            mSizeAdvisorSpinnerLayout.setVisibility(View.GONE);
                            mTextNote.setVisibility(View.GONE);
                            tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
                            tvRecommendedSizeTextView.setText(getResources().getString(R.string.size_advisor_invalid_reply));
                            tvRecommendedSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.product_size_advisor_get_recommended_size_button_text_size));
                            tvRecommendedSizeTextView.setTypeface(typeFaceProximaBold);
                            if (hasAbove21) {
                                tvRecommendedSizeTextView.setLetterSpacing(0.13F);
                            }
                            tvRecommendedSizeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                            GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", (isAutomatedMode ? "AutoAdvisedSizeNotFound" : "AdvisedSizeNotFound"),
                                    ProductUtils.generateGALabelForBrandStyleColor(productInfo) + "," + null + "," + null + "," + "network error");
                            // When no chart, or no SKU in the first chart, comes back, the brand
                            // and size charts are loaded so the user can choose an anchor by hand.
                            initializeSizeAdvisorData();
                        }
                    }

                    // Runs after both inner branches, so result mode is entered even when a chart
                    // load was started. If that load returns usable data it calls showUI(false)
                    // and switches back to the selectors.
                    showUI(true);

                } else {
                    // Reached on a failed download, a null reply or a non-zero status code. The
                    // invalid-reply text is shown in bold, a not-found event is pushed, and the
                    // charts are loaded for a manual choice.
                    updateSizeAdvisorButton(false);
                    mSizeRecommendationsLayout.setVisibility(View.GONE);
                    mSizeAdvisorSpinnerLayout.setVisibility(View.GONE);
                    mTextNote.setVisibility(View.GONE);
                    tvRecommendedSizeTextView.setVisibility(View.VISIBLE);
                    tvRecommendedSizeTextView.setText(getResources().getString(R.string.size_advisor_invalid_reply));
                    tvRecommendedSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.product_size_advisor_get_recommended_size_button_text_size));
                    tvRecommendedSizeTextView.setTypeface(typeFaceProximaBold);

                    // if the sdk version is 21 and above letter spacing is allowed.
                    if (hasAbove21) {
                        tvRecommendedSizeTextView.setLetterSpacing(0.13F);
                    }
                    tvRecommendedSizeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", (isAutomatedMode ? "AutoAdvisedSizeNotFound" : "AdvisedSizeNotFound"),
                            ProductUtils.generateGALabelForBrandStyleColor(productInfo) + "," + null + "," + null + "," + "network error");
                    initializeSizeAdvisorData();
                }
            }

        }, ProductSizeChartInfo.class);
    }

    /**
     * @param sKu sKu
     * @param sizeChartSize size chart value
     * @param type type value
     * @param recommendedSize recommended size value
     */
    private void notifyRecommendedSize(ProductInfo.SKU sKu, String sizeChartSize, String type, String recommendedSize) {
        try {
            if (mAdvisedSizeNotifier != null) {
                LOG.debug("SizeAdvisorFragmentV2 >> notifyRecommendedSize() " + "sizeChartSize " + sizeChartSize + " " + "sizeChartType " + type + " "
                        + "recommendedSize " + recommendedSize);
                mAdvisedSizeNotifier.updateSizeChart(sKu, sizeChartSize, type, recommendedSize);
            }
        } catch (Exception ex) {
            // Do Nothing, just no need to update
        }
    }

    /**
     * @param autoAdviseReady flag whether ready to auto advise or not
     */
    public void updateSizeAdvisorButton(boolean autoAdviseReady) {
        final String gaEventLabel = ProductUtils.generateGALabelForBrandStyleColor(mProductInfo);
        if (autoAdviseReady) {
            final String getAdvise;
            getAdvise = getResources().getString(R.string.size_advisor_button);
            mGetAdviseButton.setText(getAdvise);

            String selectGuidance = getActivity().getResources().getString(R.string.size_advisor_select);
            mUserGuidanceMessageTextView.setText(selectGuidance);

            mGetAdviseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAll(true);
                    // The anchor built from the current spinner choice is posted first, and
                    // productDetailCall(false) then reports its outcome under the non-automatic
                    // analytics actions.
                    postDataToUPS(getQueryParametersForRecommendedSize());
                    productDetailCall(false);
                    // The label still reads the get-advice text at this point, so the anchor brand
                    // and size go into the event whenever an earlier anchor query exists.
                    if (mGetAdviseButton.getText().toString().equals(getAdvise) && mSizeAdvisorQueryParameter != null) {
                        GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "TapGetSizeAdvised", gaEventLabel + "," + mSizeAdvisorQueryParameter.getAnchorBrand() + "," + mSizeAdvisorQueryParameter.getAnchorSize());
                    } else {
                        GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "TapGetSizeAdvised", gaEventLabel + "," + null + "," + null);
                    }
                }
            });
            mGetAdviseButton.setEnabled(true);

        } else {
            String changedText = getResources().getString(R.string.size_advisor_button_changed);
            mGetAdviseButton.setText(changedText);
            changedText = getResources().getString(R.string.size_advisor_text_changed);
            mUserGuidanceMessageTextView.setVisibility(View.GONE);
            mSizeRecommendationsLayout.setVisibility(View.VISIBLE);
            mUserGuidanceMessageTextView.setGravity(Gravity.LEFT);
            // enable edit functionality
            mGetAdviseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBGoogleAnalytics.pushCustomEvent("Size Advisor", "Size Advisor", "TapEditInSizeAdvisor", gaEventLabel);
                    Spinner anchorBrandSpinner = mRootView.findViewById(R.id.brand_size_advisor);

                    // More than one entry means real brands follow the placeholder, so the
                    // selectors can be shown without loading the charts again.
                    if (anchorBrandSpinner.getAdapter() != null && anchorBrandSpinner.getAdapter().getCount() > 1) {
                        showUI(false);
                    } else {
                        hideAll(true);
                        initializeSizeAdvisorData();
                    }

                }
            });
        }

        // This can undo the setEnabled(true) above: in selector mode with the size spinner on its
        // placeholder, the button ends up disabled.
        updateGetAdviseButtonAccesibility();
    }

    /**
     * In result mode the button is always enabled. In selector mode it is enabled only when the
     * size spinner is past its "Size" placeholder at position 0.
     */
    private void updateGetAdviseButtonAccesibility() {
        if (isRecommendedSizeUIVisible()) {
            mGetAdviseButton.setEnabled(true);
        } else {
            Spinner anchorSizeSpinner = mRootView.findViewById(R.id.size_size_advisor);
            if (anchorSizeSpinner.getSelectedItemPosition() != 0) {
                mGetAdviseButton.setEnabled(true);
            } else {
                mGetAdviseButton.setEnabled(false);
            }
        }
    }

    /**
     * @return boolean
     */
    public boolean isRecommendedSizeUIVisible() {
        // Any visibility other than VISIBLE, GONE or INVISIBLE, counts as result mode.
        return (mSizeAdvisorSpinnerLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * A retired SKU is never enabled. Otherwise a SKU is enabled when it is closetable, or when
     * the current user is not a subscriber.
     */
    private boolean isSkuEnabled(ProductInfo.SKU sKu) {
        return !sKu.isRetired() && (sKu.isClosetable() || !GBUtils.isCurrentUserSubscriber());
    }

    /**
     * Builds the query from the two spinner choices, the product type and vendor, and the user
     * UUID. The chart found in FilterObjectMap for the chosen brand and size supplies the sub
     * vendor, type and measure, which stay null when no chart is found.
     */
    private SizeAdvisorQueryParameter getQueryParametersForRecommendedSize() {
        LOG.debug("getQueryParametersForRecommendedSize() called");

        SizeAdvisorQueryParameter sizeAdvisorQueryParameter = new SizeAdvisorQueryParameter();
        sizeAdvisorQueryParameter.setProductType(mProductInfo.getProductType());

        Spinner anchorBrandSpinner = mRootView.findViewById(R.id.brand_size_advisor);
        Spinner anchorSizeSpinner = mRootView.findViewById(R.id.size_size_advisor);
        String anchorBrandSelected = (String) anchorBrandSpinner.getSelectedItem();
        String anchorSizeSelected = (String) anchorSizeSpinner.getSelectedItem();

        LOG.debug("getQueryParametersForRecommendedSize()--> anchorBrandSelected : " + anchorBrandSelected + ", anchorSizeSelected : " + anchorSizeSelected);
        sizeAdvisorQueryParameter.setAnchorBrand(anchorBrandSelected);
        sizeAdvisorQueryParameter.setAnchorSize(anchorSizeSelected);

        sizeAdvisorQueryParameter.setUserUuid(GBAppConfig.getUUID());
        sizeAdvisorQueryParameter.setTargetBrand(mProductInfo.getProductVendor());

        // get the TargetSizeCharts object having anchorSubVendor and
        // anchorType
        String anchorSubVendor = null;
        String anchorType = null;
        SizeMeasureChart anchorMeasure = null;

        TargetSizeCharts targetSizeChart = null;

        {
            // A brand or size missing from FilterObjectMap leaves targetSizeChart null.
            Map<String, TargetSizeCharts> m = FilterObjectMap.get(anchorBrandSelected);
            if (m != null)
                targetSizeChart = FilterObjectMap.get(anchorBrandSelected).get(anchorSizeSelected);
        }

        if (targetSizeChart != null) {
            anchorSubVendor = targetSizeChart.getSubVendor();
            anchorType = targetSizeChart.getType();
            anchorMeasure = targetSizeChart.getSizeMeasure();
        } else {
            // report the missing size chart to Crashlytics
            FirebaseCrashlytics.getInstance().recordException(new Exception("Custom Crash for size Advisor ANDMAP-1599"));
        }

        sizeAdvisorQueryParameter.setAnchorSubVendor(anchorSubVendor);
        sizeAdvisorQueryParameter.setAnchorType(anchorType);
        sizeAdvisorQueryParameter.setAnchorMeasure(anchorMeasure);

        // Every SKU of the product is added as a target in list order; a null list adds none.
        List<ProductInfo.SKU> list = mProductInfo.getSkus();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sizeAdvisorQueryParameter.addTargetSkus(list.get(i).getSku());
            }
        }

        return sizeAdvisorQueryParameter;
    }

    // search key
    private static class SearchKey {
        /**
         * Two keys are equal when both their size and brand strings are equal.
         */
        String brand;
        String size;

        public SearchKey(String brand, String size) {
            this.brand = brand;
            this.size = size;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof SearchKey) {
                SearchKey s = (SearchKey) o;
                return (this.size.equals(s.size) && this.brand.equals(s.brand));
            } else {
                return false;
            }

        }
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface IAdvisedSizeNotifier {
        /**
         * Receives the matched SKU, the chart size and chart type of the first returned chart, and
         * the raw recommended size with any parentheses.
         */
        public void updateSizeChart(ProductInfo.SKU sKu, String sizeChartSize, String sizeChartType, String recommendedSize);
    }

}
