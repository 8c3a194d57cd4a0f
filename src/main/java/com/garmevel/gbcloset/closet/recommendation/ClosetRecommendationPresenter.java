/*
 * Loads recommended garments and turns user actions on them into events and analytics. With a SKU
 * it fetches style-based recommendations through the network downloader; without one it starts a
 * loader on the activity's LoaderManager. Both paths end in handleResponse, which stores the
 * result and fills or empties the view. The click, view and scroll handlers index into the stored
 * Recommendation, so a successful load must come before them. onDestroy cancels the network
 * request and destroys the loader this instance started last.
 */
package com.garmevel.gbcloset.closet.recommendation;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * ClosetRecommendationPresenter deals with presentation of users recommended garments  using the
 * GB Recommendation Algorithm.
 */

public class ClosetRecommendationPresenter implements
        IRecommendationContract.Presenter, LoaderManager.LoaderCallbacks<Recommendation> {
    private GBActivity mContext;
    private IRecommendationContract.View mRecommendationView;
    private IRecommendationContract.GBEventHandler mGBEventHandler;
    private GBLogger LOG = new GBLogger(this.getClass());
    /**
     * Static and shared by every instance: each loader-based load takes the current value and then
     * increments it, so successive loads, even from different presenters, get new loader ids.
     */
    private static int mLoaderId = 0;
    private Recommendation mRecommendation;
    /**
     * Index of the garment last recorded as first visible; it starts at 0 and is updated after
     * each qualifying scroll stop.
     */
    private int mLastVisibleGarmentPairPosition;
    private String mSku;
    /**
     * Id of the loader this instance started last, or -1 until one starts; onDestroy destroys the
     * loader with this id.
     */
    private int mCurrentLoaderId = -1;

    public ClosetRecommendationPresenter(GBActivity context,
            IRecommendationContract.View recommendationView, IRecommendationContract.GBEventHandler eventHandler, String sku) {
        mContext = context;
        mRecommendationView = recommendationView;
        mGBEventHandler = eventHandler;
        mSku = sku;
        LOG.debug("mSku : " + mSku);
    }

    @Override
    public void loadReCommendedGarments() {
        mRecommendationView.showLoadingProgressBar(true);
        // Any non-null SKU, even an empty one, takes the network path; getGBNetworkRequest then
        // chooses the general URL when the SKU is empty.
        if (mSku != null) {
            NetworkService.getDownloader().executeRequest(getGBNetworkRequest(),
                    new IDownloadCompletedListener() {
                        @Override
                        public void onDownloaded(GBDownloaderStatusCodes statusCode,
                                Object object) {
                            handleResponse(statusCode, (Recommendation) object);
                        }
                    }, Recommendation.class);
        } else {
            mCurrentLoaderId = mLoaderId;
            // forceLoad asks the newly registered loader to run its load at once, and the id
            // counter moves on only afterwards.
            mContext.getLoaderManager().initLoader(mLoaderId, null, this).forceLoad();
            mLoaderId++;
        }
    }

    private void handleResponse(GBDownloaderStatusCodes statusCode, Recommendation recommendation) {
        LOG.debug("handleResponse() called");
        // Success needs a SUCCESS status, a non-null body and a body status code of 0; anything
        // else shows the empty state, and the spinner is hidden in both cases.
        if (statusCode == GBDownloaderStatusCodes.SUCCESS && recommendation != null && (recommendation.getStatus().getStatusCode() == 0)) {
            final List<Recommendation.Garment> recommendedGarments = recommendation
                    .getGarmentList();
            // Stored before populating so that item callbacks fired by the adapter can already
            // index into it.
            mRecommendation = recommendation;
            mRecommendationView.populateGarmentsData(recommendation.getGarmentList());
            mRecommendationView.updateTotalGarments(recommendedGarments.size());
        } else {
            mRecommendationView.showNoGarmentsUI("No recommendation available");
        }
        mRecommendationView.showLoadingProgressBar(false);
    }

    @Override
    public void onScrolled() {
        // Example: a last position of 2 and a first visible index of 4 sends SwipeRecRight, 4 to 2
        // sends SwipeRecLeft, and equal positions send nothing. Both indexes must lie inside the
        // garment list, or the stored position is left unchanged.
        int currentGarmentIndex = mRecommendationView.getCurrentlyVisibleProductIndex();
        if (mRecommendation != null
                && currentGarmentIndex >= 0 && currentGarmentIndex < mRecommendation.getGarmentList().size()
                && mLastVisibleGarmentPairPosition >= 0
                && mLastVisibleGarmentPairPosition < mRecommendation.getGarmentList().size()) {

            Recommendation.Garment garmentPair = mRecommendation.getGarmentList()
                    .get(mLastVisibleGarmentPairPosition);
            String sku = garmentPair.getSku();
            // The label comes from the garment visible before the scroll. A SKU like A1-B2-C3
            // gives the label "brand,A1,B2"; with fewer than three dash-separated parts no event
            // is sent, but the new position is still recorded.
            String[] skuPieces = sku.split("-");
            if (skuPieces.length < 3) {
                mLastVisibleGarmentPairPosition = currentGarmentIndex;
                return;
            }

            String label = garmentPair.getBrand() + "," + skuPieces[0]
                    + "," + skuPieces[1];
            if (mLastVisibleGarmentPairPosition < currentGarmentIndex) {
                GBGoogleAnalytics.pushCustomEvent(mRecommendationView.getParentScreenName(), mRecommendationView.getParentScreenName(), "SwipeRecRight", label);
            } else if (mLastVisibleGarmentPairPosition > currentGarmentIndex) {
                GBGoogleAnalytics.pushCustomEvent(mRecommendationView.getParentScreenName(), mRecommendationView.getParentScreenName(), "SwipeRecLeft", label);
            }
            mLastVisibleGarmentPairPosition = currentGarmentIndex;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // The position comes straight from the adapter without a range check, and mRecommendation
        // must already be loaded.
        Recommendation.Garment clickedGarmentPair =
                mRecommendation.getGarmentList().get(position);
        String clickedSku = mRecommendation.getGarmentList().get(position).getSku();
        // The event position is one-based, so adapter index 0 is sent as 1; the returned source
        // event id is passed on to the product screen.
        String sourceEventId = mGBEventHandler.pushRecommendationGBEvent(GBEventTypes.REC_CLICK,
                clickedSku, position + 1,
                clickedGarmentPair.getRecommendationType(),
                mRecommendation.getEventInformation());
        String recommendationAlgoType = clickedGarmentPair.getRecommendationAlgorithmType();
        // The whole stripped list goes to the view together with the zero-based clicked index.
        List<IProductNavigable> stripped =
                (List<IProductNavigable>) GBUtils
                        .stripProductList((ArrayList) mRecommendation.getGarmentList());
        mRecommendationView.showProductPage(stripped, position, sourceEventId,
                recommendationAlgoType);

        String sku = clickedGarmentPair.getSku();
        // The tap analytics event follows the same three-part SKU rule as onScrolled; the product
        // screen has already been launched before this check, so a short SKU only skips the
        // analytics.
        String[] skuPieces = sku.split("-");
        if (skuPieces.length < 3) {
            return;
        }

        String label = clickedGarmentPair.getBrand() + "," + skuPieces[0]
                + "," + skuPieces[1];
        GBGoogleAnalytics.pushCustomEvent(mRecommendationView.getParentScreenName(), mRecommendationView.getParentScreenName(), "TapRecommendedGarment", label);
    }

    @Override
    public void onItemViewed(int position) {
        Recommendation.Garment garment =
                mRecommendation.getGarmentList().get(position);
        String sku = mRecommendation.getGarmentList().get(position).getSku();
        // Views are reported with a one-based position like clicks, but the returned event id is
        // ignored.
        mGBEventHandler.pushRecommendationGBEvent(GBEventTypes.REC_VIEW, sku,
                position + 1,
                garment.getRecommendationType(), mRecommendation.getEventInformation());
    }


    @Override
    public Loader<Recommendation> onCreateLoader(int id, Bundle args) {
        // Loaders are only used when no SKU was given, so the loader is built with the null SKU.
        return new RecommendedGarmentsLoader(mContext, mSku);
    }

    @Override
    public void onLoadFinished(Loader<Recommendation> loader, Recommendation data) {
        // Stores the data even when it is null, which clears any earlier result, then maps null to
        // an ERROR status so handleResponse shows the empty state.
        mRecommendation=data;
        if (data != null) {
            handleResponse(GBDownloaderStatusCodes.SUCCESS, data);
        } else {
            handleResponse(GBDownloaderStatusCodes.ERROR, data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Recommendation> loader) {
    }

    private GBNetworkRequest getGBNetworkRequest() {
        GBNetworkRequest requestObject;
        // Without a SKU the UUID goes into the URL path; with one the SKU goes into the path and
        // the UUID becomes a query parameter. Both add the cluster value and the current source
        // event id, and every request caps results at 30.
        if (GBUtils.isStringNullOrEmpty(mSku)) {
            String url = GBEndpointConfig.getRecommendationsUrl();
            url = url.replace("{UUID}", GBAppConfig.getUUID());
            requestObject = new GBNetworkRequest(url);
            requestObject.addParameter("cluster","app.android");
            requestObject.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        } else {
            String url = GBEndpointConfig.getRecommendationStyleUrl();
            url = url.replace("{SKU}", mSku);
            requestObject = new GBNetworkRequest(url);
            requestObject.addParameter("uuid",GBAppConfig.getUUID());
            requestObject.addParameter("cluster","app.android");
            requestObject.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        }

        requestObject.addParameter("recommendationlimit","30");
        return requestObject;
    }

    @Override
    public void onDestroy() {
        // Builds a new request object for the current SKU's URL and hands it to cancelRequest; the
        // loader id is -1 if no loader was ever started.
        NetworkService.getDownloader().cancelRequest(getGBNetworkRequest());
        mContext.getLoaderManager().destroyLoader(mCurrentLoaderId);
    }
}
