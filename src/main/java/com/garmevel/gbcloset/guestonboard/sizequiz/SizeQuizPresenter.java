/*
 * Runs the onboarding size quiz, in which the user picks an anchor brand and size for each of
 * Dress, Skirt and Top. loadSizeChart fetches the size chart through the loader and indexes it
 * into mSizeChartData. The brand and size handlers record choices per product type in
 * mSizeAdvisorQueryParameter, prefilled from the user's saved app data when a user exists. On
 * Next, once all three types are complete, the matching chart entries supply sub-vendor and type.
 * Everything is then sent as one JSON array with a PUT, and the style quiz opens only after the
 * server reports success. Chart lookups read mSizeChartData, so they need a successful chart load
 * first.
 */
package com.garmevel.gbcloset.guestonboard.sizequiz;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.request.upsPostData.AnchorSizeBrand;
import com.garmevel.gbcloset.product.objects.request.upsPostData.UpsPostData;
import com.garmevel.gbcloset.product.objects.response.SizeAdvisorQueryParameter;
import com.garmevel.gbcloset.product.objects.response.UpsGetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Presenter class for SizeQuizFragment
 *
 */
public class SizeQuizPresenter implements ISizeQuizContract.Presenter {

    private GBLogger LOG = new GBLogger(SizeQuizPresenter.class);

    /**
     * The view is driven only through the contract, except in postDataToUPS, which also casts it
     * to a Fragment to get a Context.
     */
    private ISizeQuizContract.View mSizeQuizFragment;
    private SizeChartDataLoader mSizeChartDataLoader;
    /**
     * Keyed by "Dress", "Skirt" and "Top". Each value holds that type's chosen brand and size, and
     * before posting also its product type, sub-vendor and chart type.
     */
    private HashMap<String, SizeAdvisorQueryParameter> mSizeAdvisorQueryParameter;
    /**
     * Null until a successful chart download runs initializeDataStructures. Brand lists, size
     * lists and prepareUPSData all look up this index.
     */
    private JSONObject mSizeChartData;

    /**
     * The selection map starts empty and the chart index stays null, so every product type starts
     * with no anchor.
     */
    public SizeQuizPresenter(ISizeQuizContract.View sizeQuizFragmentI, SizeChartDataLoader dataLoader) {
        mSizeQuizFragment = sizeQuizFragmentI;
        mSizeChartDataLoader = dataLoader;
        mSizeAdvisorQueryParameter = new HashMap<String, SizeAdvisorQueryParameter>();
    }

    @Override
    public void loadSizeChart() {
        // The quiz is hidden behind the progress bar until the chart arrives, so no selection can
        // be made against an empty index.
        mSizeQuizFragment.showLoadingProgressBar(true);
        mSizeQuizFragment.showUI(false);
        // The listener is attached before the sync starts, so the download's completion is
        // delivered to it.
        mSizeChartDataLoader.attachListener(new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object argObj) {
                ProductSizeChartInfo data = (ProductSizeChartInfo) argObj;
                // A transport failure, a missing payload or a nonzero status code in the body all
                // count as failure and send the user to the home page.
                if (status != GBDownloaderStatusCodes.SUCCESS || data == null || data.getStatus().getStatusCode() != 0) {
                    mSizeQuizFragment.showErrorMessage("Oops something went wrong... please try again later..");
                    mSizeQuizFragment.showHomePage();
                } else {
                    // The index is built before the UI is shown, because the brand and size
                    // pickers read it as soon as they are visible.
                    initializeDataStructures(data);
                    mSizeQuizFragment.showLoadingProgressBar(false);
                    mSizeQuizFragment.showUI(true);
                }
            }
        });
        mSizeChartDataLoader.syncSizeNewChartData();

        // Prefilling reads the user's stored anchor string and does not wait for the chart
        // listener. It only fills the selection map and spinner labels, not the chart index.
        if (GBAppConfig.getUser() != null) {
            String prePopulateAnchorData = GBAppConfig.getUser().getAppDataValue("favourite_brand_size_per_collection_category");
            prepopulateDataStructures(prePopulateAnchorData);
        }
    }

    /**
     * A null string leaves the map and the UI unchanged.
     */
    private void prepopulateDataStructures(String prePopulateAnchorData) {
        if (prePopulateAnchorData == null) {
            return;
        }

        try {
            // Each type is parsed separately from the same stored string. A JSONException here
            // skips the remaining types and all spinner updates, and entries already put stay in
            // the map.
            mSizeAdvisorQueryParameter.put("Skirt", SizeAdvisorQueryParameter.buildQueryParameterFromUPSString(prePopulateAnchorData,
                    "Skirt"));
            mSizeAdvisorQueryParameter.put("Top", SizeAdvisorQueryParameter.buildQueryParameterFromUPSString(prePopulateAnchorData, "Top"));
            mSizeAdvisorQueryParameter
            .put("Dress", SizeAdvisorQueryParameter.buildQueryParameterFromUPSString(prePopulateAnchorData, "Dress"));
            // Spinners are relabelled only after all three entries are stored. updateInitialUI
            // skips any type whose entry, brand or size is missing.
            updateInitialUI("Dress");
            updateInitialUI("Skirt");
            updateInitialUI("Top");
        } catch (JSONException e) {
        }
    }

    /**
     * Only a complete pair sets the labels. For example, an entry with a brand but a null size
     * leaves both spinners for that type unchanged.
     */
    private void updateInitialUI(String productType) {
        if (mSizeAdvisorQueryParameter != null && mSizeAdvisorQueryParameter.get(productType) != null
                && mSizeAdvisorQueryParameter.get(productType).getAnchorBrand() != null
                && mSizeAdvisorQueryParameter.get(productType).getAnchorSize() != null) {
            mSizeQuizFragment.updateBrandSpinnerText(productType, mSizeAdvisorQueryParameter.get(productType).getAnchorBrand());
            mSizeQuizFragment.updateSizeSpinnerText(productType, mSizeAdvisorQueryParameter.get(productType).getAnchorSize());
        }
    }

    @Override
    public void onBrandSelected(String productType, String anchorBrand) {
        // The entry is created on first use, so a brand can be picked for a type that has no saved
        // anchor.
        SizeAdvisorQueryParameter sizeAdvisorQueryParameter = mSizeAdvisorQueryParameter.get(productType);
        if (sizeAdvisorQueryParameter == null) {
            sizeAdvisorQueryParameter = new SizeAdvisorQueryParameter();
            mSizeAdvisorQueryParameter.put(productType, sizeAdvisorQueryParameter);
        }
        sizeAdvisorQueryParameter.setAnchorBrand(anchorBrand);
        GBGoogleAnalytics.pushCustomEvent("What Fits You Best", "What Fits You Best", "SelectBrand", productType + ", " + anchorBrand);
        mSizeQuizFragment.updateBrandSpinnerText(productType, anchorBrand);
        mSizeQuizFragment.resetDropDownUIToNormalSize();
        // Sizes belong to a brand's chart, so changing the brand clears the old size. This keeps a
        // size from one brand from being posted with another brand. The map lookup returns the
        // same object held in the local variable.
        mSizeAdvisorQueryParameter.get(productType).setAnchorSize(null);
        // The size list is opened right away for the new brand. Its current size is now null, so
        // nothing is preselected.
        getSizeSelectionUI(productType);
    }

    @Override
    public void onSizeSelected(String productType, String anchorSize) {
        // If the size comes before any brand, a new entry is made with the size only. Next stays
        // blocked until a brand is set too.
        SizeAdvisorQueryParameter sizeAdvisorQueryParameter = mSizeAdvisorQueryParameter.get(productType);
        if (sizeAdvisorQueryParameter == null) {
            sizeAdvisorQueryParameter = new SizeAdvisorQueryParameter();
            mSizeAdvisorQueryParameter.put(productType, sizeAdvisorQueryParameter);
        }
        sizeAdvisorQueryParameter.setAnchorSize(anchorSize);
        // With no brand chosen yet, string concatenation puts the text "null" in the brand
        // position of the analytics label.
        GBGoogleAnalytics.pushCustomEvent("What Fits You Best", "What Fits You Best", "SelectSize", productType + " ,"
                + sizeAdvisorQueryParameter.getAnchorBrand() + ", " + anchorSize);
        mSizeQuizFragment.updateSizeSpinnerText(productType, anchorSize);
        mSizeQuizFragment.resetDropDownUIToNormalSize();
    }

    @Override
    public void onNextButtonClicked() {
        // All three product types need both a brand and a size. Any missing entry or field blocks
        // the post and shows a message instead.
        if (mSizeAdvisorQueryParameter.get("Dress") == null || mSizeAdvisorQueryParameter.get("Top") == null
                || mSizeAdvisorQueryParameter.get("Skirt") == null || mSizeAdvisorQueryParameter.get("Dress").getAnchorSize() == null
                || mSizeAdvisorQueryParameter.get("Top").getAnchorSize() == null || mSizeAdvisorQueryParameter.get("Skirt").getAnchorSize() == null
                || mSizeAdvisorQueryParameter.get("Dress").getAnchorBrand() == null || mSizeAdvisorQueryParameter.get("Top").getAnchorBrand() == null
                || mSizeAdvisorQueryParameter.get("Skirt").getAnchorBrand() == null) {
            mSizeQuizFragment.showErrorMessage("Please fill all Anchor details first to proceed");
        } else {
            // The UI stays disabled while the request is pending. Next is re-enabled on success or
            // when the request cannot be built, since the failure path leaves for the home page.
            mSizeQuizFragment.enableNextButton(false);
            mSizeQuizFragment.disableUI(true);
            mSizeQuizFragment.showLoadingProgressBar(true);
            // The null checks above guarantee all three map entries exist for the chained calls
            // inside postDataToUPS.
            postDataToUPS();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void postDataToUPS() {
        try {
            // This must run before the strings are built, because getUPSPostString copies the
            // sub-vendor, type and product type that prepareUPSData sets. An anchor missing from
            // the chart raises JSONException, which the catch below handles.
            prepareUPSData();
            // The string is built in nesting order: Skirt from nothing, then Top on top of Skirt's
            // string, both in post-data form.
            String upsPostString = getUPSPostString(mSizeAdvisorQueryParameter.get("Top"),
                    getUPSPostString(mSizeAdvisorQueryParameter.get("Skirt"), null, true), true);
            // Dress is added last in the other form, keyed as
            // "favourite_brand_size_per_collection_category", and its result is what the next line
            // parses as a JSON object.
            upsPostString = getUPSPostString(mSizeAdvisorQueryParameter.get("Dress"), upsPostString, false);
            // The array carries two entries, the anchor sizes and a key/value pair marking the
            // onboarding state, so one request saves both.
            JSONArray upsPostData = new JSONArray();
            JSONObject sizeData = new JSONObject(upsPostString);
            JSONObject userProfileStateData = new JSONObject();
            userProfileStateData.put("key", "guest_onboarding_state");
            userProfileStateData.put("value", "size_quiz_completed");
            upsPostData.put(sizeData);
            upsPostData.put(userProfileStateData);
            String upsPostDataString = upsPostData.toString();
            LOG.debug("UPS data string : " + upsPostDataString);
            // The endpoint template carries a "{UUID}" placeholder, and the app's UUID replaces it
            // to address this user's app data.
            String appDataPostURL = GBEndpointConfig.getAppDataPostUrlForMultipleKeyValuePairs().replace("{UUID}", GBAppConfig.getUUID());
            GBNetworkRequest ubNetworkRequest = new GBNetworkRequest(appDataPostURL);
            // createAppData=true goes with the PUT, and the body is the JSON array string with a
            // JSON content type.
            ubNetworkRequest.addParameter("createAppData", "true");
            ubNetworkRequest.setType(GBHttpClient.GBRequestType.PUT);
            ubNetworkRequest.setPostData(upsPostDataString);
            ubNetworkRequest.setContentType("application/json");
            // The local onboarding state is set only after the server accepts the data. The view
            // must be a Fragment, or this cast throws ClassCastException.
            final Preference pref = Preference.getInstance(((Fragment) mSizeQuizFragment).getContext());
            NetworkService.getDownloader().executeRequest(ubNetworkRequest, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object argObj) {
                    // The response is parsed as UpsGetData, the same class passed as the last
                    // argument of executeRequest. Failure is judged as for the chart load.
                    UpsGetData data = (UpsGetData) argObj;
                    if (status != GBDownloaderStatusCodes.SUCCESS || data == null || data.getStatus().getStatusCode() != 0) {
                        mSizeQuizFragment.showErrorMessage("Oops something went wrong....try again later");
                        mSizeQuizFragment.showHomePage();
                    } else {
                        if (GBAppConfig.getUser() != null) {
                            // The user's cached app data is replaced with the server's returned
                            // list, so later reads of the anchor key see what was just saved.
                            GBAppConfig.getUser().setAppDataList(data.getAppDataList());
                            LOG.debug("Latest app data : " + GBAppConfig.getUser().getAppDataValue("favourite_brand_size_per_collection_category"));
                        }
                        // The onboarding state is saved locally only in this success branch, after
                        // the server has accepted the data.
                        pref.updateGuestOnboardingState("size_quiz_completed");
                        mSizeQuizFragment.showLoadingProgressBar(false);
                        mSizeQuizFragment.showStyleQuiz();
                        mSizeQuizFragment.enableNextButton(true);
                    }
                }
            }, UpsGetData.class);
        } catch (JSONException exc) {
            // Reached when prepareUPSData cannot find an anchor in the chart or a built string is
            // not valid JSON. The UI is unlocked so the user can change picks and press Next
            // again.
            LOG.debug("postDataToUPS()-->", exc);
            mSizeQuizFragment.showErrorMessage("Oops something went wrong.... try again later..");
            mSizeQuizFragment.showLoadingProgressBar(false);
            mSizeQuizFragment.disableUI(false);
            mSizeQuizFragment.enableNextButton(true);
        }
    }

    /**
     * Prepare UPS data from data structures.
     *
     * @throws JSONException
     */
    private void prepareUPSData() throws JSONException {
        // Each type resolves the nested path chart[type][brand][size]. For example, Dress with
        // brand B and size S reads the "subvendor" and "type" strings stored for B/S under
        // "Dress". Any missing level makes getJSONObject throw JSONException.
        SizeAdvisorQueryParameter sizeAdvisorQueryParameter = mSizeAdvisorQueryParameter.get("Dress");
        sizeAdvisorQueryParameter.setProductType("Dress");
        sizeAdvisorQueryParameter.setAnchorSubVendor(mSizeChartData.getJSONObject("Dress").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("subvendor"));
        // "type" keeps the product type as written in the chart row, which may differ in case from
        // the canonical "Dress" key used for the lookup.
        sizeAdvisorQueryParameter.setAnchorType(mSizeChartData.getJSONObject("Dress").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("type"));

        sizeAdvisorQueryParameter = mSizeAdvisorQueryParameter.get("Skirt");
        sizeAdvisorQueryParameter.setProductType("Skirt");
        sizeAdvisorQueryParameter.setAnchorSubVendor(mSizeChartData.getJSONObject("Skirt").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("subvendor"));
        sizeAdvisorQueryParameter.setAnchorType(mSizeChartData.getJSONObject("Skirt").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("type"));

        sizeAdvisorQueryParameter = mSizeAdvisorQueryParameter.get("Top");
        sizeAdvisorQueryParameter.setProductType("Top");
        sizeAdvisorQueryParameter.setAnchorSubVendor(mSizeChartData.getJSONObject("Top").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("subvendor"));
        sizeAdvisorQueryParameter.setAnchorType(mSizeChartData.getJSONObject("Top").getJSONObject(sizeAdvisorQueryParameter.getAnchorBrand())
                .getJSONObject(sizeAdvisorQueryParameter.getAnchorSize()).getString("type"));
    }

    @Override
    public void getBrandSelectionUI(String productType) {
        // The current brand is passed so the picker can mark it. A product type with no rows in
        // the chart throws JSONException from getAllBrands, which shows the error message.
        try {
            ArrayList<String> brands = getAllBrands(productType);
            String selectedBrandOfProduct = null;
            if (mSizeAdvisorQueryParameter.get(productType) != null) {
                selectedBrandOfProduct = mSizeAdvisorQueryParameter.get(productType).getAnchorBrand();
            }
            mSizeQuizFragment.showBrandSelectionUIFor(productType, brands, selectedBrandOfProduct);
        } catch (JSONException e) {
            mSizeQuizFragment.showErrorMessage("Something went wrong... try again later...");
            LOG.debug("getBrandSelectionUI()", e);
        }


    }

    @Override
    public void getSizeSelectionUI(String productType) {
        // Nothing happens until a brand is chosen for this type, since the size list comes from
        // that brand's entry in the chart.
        if (mSizeAdvisorQueryParameter != null && mSizeAdvisorQueryParameter.get(productType) != null
                && mSizeAdvisorQueryParameter.get(productType).getAnchorBrand() != null) {
            try {
                Iterator<String> i = mSizeChartData.getJSONObject(productType).getJSONObject(mSizeAdvisorQueryParameter.get(productType).getAnchorBrand())
                        .keys();
                ArrayList<String> sizeList = new ArrayList<String>();
                // The builder only feeds the debug log line; the view gets sizeList.
                StringBuilder builder = new StringBuilder();

                while (i.hasNext()) {
                    String key = i.next();
                    builder.append(key).append(",");
                    sizeList.add(key);
                }
                LOG.debug("getSizeSelectionUI--->" + builder.toString());
                mSizeQuizFragment.showSizeSelectionUIFor(productType, sizeList, mSizeAdvisorQueryParameter.get(productType).getAnchorSize());
            } catch (JSONException e) {
                mSizeQuizFragment.showErrorMessage("Oops something went wrong.... please try again later");
            }
        }
    }

    /**
     * Initialize the data structures for JSON data.
     *
     * @param data
     */

    private void initializeDataStructures(ProductSizeChartInfo data) {
        // Builds mSizeChartData as productType -> brand -> size -> {"type", "subvendor"}. The
        // first row for a given product, brand and size wins and later rows are skipped. Product
        // keys are stored as the exact strings "Dress", "Skirt" and "Top" that lookups elsewhere
        // use.
        try {
            // The iterator is moved by hand. nextIndex picks the row, and every path must call
            // next() before looping, or the same row would be read forever.
            ListIterator<TargetSizeCharts> targetSizeChartsI = data.getTargetSizeChart().listIterator();
            mSizeChartData = new JSONObject();
            while (targetSizeChartsI.hasNext()) {
                int index = targetSizeChartsI.nextIndex();
                TargetSizeCharts targetSize = data.getTargetSizeChart().get(index);
                // Rows for any product type other than Dress, Skirt and Top, in any case, are
                // skipped.
                if (!isDesiredProductType(targetSize.getProductType())) {
                    targetSizeChartsI.next();
                    continue;
                }
                JSONObject productDataJson = null;
                // Canonical casing merges rows such as "DRESS" and "dress" under the single key
                // "Dress".
                String productType = getCanonicalProductType(targetSize.getProductType());
                if (mSizeChartData.has(productType)) {
                    productDataJson = mSizeChartData.getJSONObject(productType);
                } else {
                    productDataJson = new JSONObject();
                    mSizeChartData.put(productType, productDataJson);
                }

                JSONObject brandDataJson = null;

                if (productDataJson.has(targetSize.getBrand())) {
                    brandDataJson = productDataJson.getJSONObject(targetSize.getBrand());
                } else {
                    brandDataJson = new JSONObject();
                    productDataJson.put(targetSize.getBrand(), brandDataJson);
                }

                if (brandDataJson.has(targetSize.getSizeChartSize())) {
                    targetSizeChartsI.next();
                    continue; // collect only one if sub vendor in one
                    // charts have multiple sub
                    // vendor for the same brand.
                }

                JSONObject sizeDataJson = new JSONObject();
                // The raw product type string from the row is stored, not the canonical key.
                sizeDataJson.put("type", targetSize.getProductType());
                sizeDataJson.put("subvendor", targetSize.getSubVendor());
                brandDataJson.put(targetSize.getSizeChartSize(), sizeDataJson);
                targetSizeChartsI.next();
            }
        } catch (JSONException e) {
            // If a put fails partway, mSizeChartData keeps the rows indexed so far, and the UI is
            // still shown.
            LOG.debug("initializeDataStructures()", e);
        }
    }

    private boolean isDesiredProductType(String productType) {
        // The comparison ignores case. A null product type is rejected, because equalsIgnoreCase
        // returns false for null.
        if ("Dress".equalsIgnoreCase(productType) || "Skirt".equalsIgnoreCase(productType) || "Top".equalsIgnoreCase(productType)) {
            return true;
        }
        return false;
    }

    /**
     * It is only called after isDesiredProductType has passed, so the final pass-through return is
     * not reached from initializeDataStructures.
     */
    private String getCanonicalProductType(String productType) {
        if ("Dress".equalsIgnoreCase(productType)) {
            return "Dress";
        }
        if ("Skirt".equalsIgnoreCase(productType)) {
            return "Skirt";
        }
        if ("Top".equalsIgnoreCase(productType)) {
            return "Top";
        }
        return productType;
    }

    private ArrayList<String> getAllBrands(String productType) throws JSONException {
        ArrayList<String> brandList = new ArrayList<String>();
        // Brands are the keys under the product type. A type absent from the chart makes
        // getJSONObject throw, and the caller handles it.
        Iterator<String> brands = mSizeChartData.getJSONObject(productType).keys();
        while (brands.hasNext()) {
            String brand = brands.next();
            brandList.add(brand);
        }
        return brandList;
    }

    /**
     * Get UPS json string data specific to particular product type
     *
     * @param sizeAdvisorQueryParameter
     *            QueryParameter object for its content
     * @param productAreadyAdded
     *            existing UPS json string for other prodduct types.
     * @return UPS json string containing this product type along with the already added ones
     * @throws JSONException
     */
    private String getUPSPostString(SizeAdvisorQueryParameter sizeAdvisorQueryParameter, String productAreadyAdded, boolean isPostData)
            throws JSONException {

        // A missing entry returns null, which the next call in a chain receives as its
        // already-added string.
        if (sizeAdvisorQueryParameter == null) {
            return null;
        }
        String upsData = null;
        UpsPostData postData = new UpsPostData();
        AnchorSizeBrand anchorBrandSize = new AnchorSizeBrand();
        anchorBrandSize.setAnchorSize(sizeAdvisorQueryParameter.getAnchorSize());
        anchorBrandSize.setAnchorBrand(sizeAdvisorQueryParameter.getAnchorBrand());
        anchorBrandSize.setAnchorSubVendor(sizeAdvisorQueryParameter.getAnchorSubVendor());
        anchorBrandSize.setAnchorType(sizeAdvisorQueryParameter.getAnchorType());
        anchorBrandSize.setProductType(sizeAdvisorQueryParameter.getProductType());
        postData.setAnchorSizeBrand(anchorBrandSize);
        // The flag picks the output format. The final call in postDataToUPS uses getJsonString,
        // while all three calls in getAnchorData use the post-data form.
        if (isPostData) {
            upsData = postData.getPostDataStringValue(sizeAdvisorQueryParameter.getProductType(), productAreadyAdded);
        } else {
            upsData = postData.getJsonString("favourite_brand_size_per_collection_category", sizeAdvisorQueryParameter.getProductType(),
                    productAreadyAdded);
        }
        return upsData;
    }

    @Override
    public String getAnchorData() {
        // The nesting order is Skirt, then Top, then Dress, all in post-data form. Fields that
        // only prepareUPSData fills, such as sub-vendor, are whatever the entries hold at call
        // time. A missing Dress entry makes the whole result null, and a JSONException also leaves
        // it null.
        String anchorData = null;
        try {
            anchorData = getUPSPostString(mSizeAdvisorQueryParameter.get("Dress"), getUPSPostString(mSizeAdvisorQueryParameter.get("Top"),
                    getUPSPostString(mSizeAdvisorQueryParameter.get("Skirt"), null, true), true), true);
        } catch (JSONException e) {
        }
        return anchorData;
    }

    @Override
    public void updateUserState(String string) {
        // The same parsing as the prefill is reused, so a null string changes nothing and the
        // spinners are relabelled for complete entries.
        prepopulateDataStructures(string);
    }
}
