/*
 * Loads a Recommendation from the network off the main thread, as an AsyncTaskLoader.
 * loadInBackground asks getGBNetworkRequest for a request, fetches the JSON through the shared
 * HTTP client, and maps it into a Recommendation. The request depends on mSku. A null or empty SKU
 * targets the user's recommendations endpoint, and any other SKU targets the style endpoint with
 * the SKU placed in the path. The outcome is recorded in mStatus, and an IOException yields a null
 * result.
 */
package com.garmevel.gbcloset.closet.recommendation;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBObjectMapper;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.io.IOException;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 *
 * AsyncLoader class to read recommendations data from Network, for a product with passed SKU
 * or for the user when no SKU is passed
 *
 */
public class RecommendedGarmentsLoader extends AsyncTaskLoader<Recommendation> {

    /**
     * Set to SUCCESS as soon as the fetch returns, before the JSON is mapped, and to ERROR when
     * the fetch throws IOException.
     */
    private GBDownloaderStatusCodes mStatus;
    private GBLogger LOG = new GBLogger(RecommendedGarmentsLoader.class);

    private String mSku;
    /**
     * Sent as the string value of the recommendationlimit parameter on both kinds of request.
     */
    private final String RECOMMENDATION_LIMIT = "30";

    public RecommendedGarmentsLoader(Context context, String sku) {
        super(context);
        mSku = sku;
    }

    @Override
    public Recommendation loadInBackground() {
        LOG.debug("loadInBackground()... called");

        String jsonResultString;
        // Stays null when the fetch throws IOException, so a failed load hands the loader's
        // consumer a null result.
        Recommendation responseRecommendation = null;

        GBNetworkRequest gbNetworkRequest = getGBNetworkRequest();
        try {
            // calling the HTTP client to fetch data
            jsonResultString = NetworkService.getHttpClient().fetchResponse(gbNetworkRequest);
            mStatus = GBDownloaderStatusCodes.SUCCESS;
            LOG.debug("Successful response");
            responseRecommendation = (Recommendation) GBObjectMapper.getObjectFromJson(jsonResultString, Recommendation.class);
        } catch (IOException e) {
            mStatus = GBDownloaderStatusCodes.ERROR;
        }

        return responseRecommendation;

    }

    /**
     * Builds one of two request shapes from mSku, then adds the limit parameter shared by both.
     */
    private GBNetworkRequest getGBNetworkRequest() {

        // if SKU is null or empty then the user's recommendations URL is used,
        // else the style recommendations URL for the SKU

        GBNetworkRequest gbNetworkRequest = null;

        if (GBUtils.isStringNullOrEmpty(mSku)) {
            String productsUrl = GBEndpointConfig.getRecommendationsUrl();
            // For the user request, the app UUID replaces the {UUID} placeholder in the path.
            productsUrl = productsUrl.replace("{UUID}", GBAppConfig.getUUID());
            gbNetworkRequest = new GBNetworkRequest(productsUrl);
            gbNetworkRequest.addParameter("cluster", "app.android");
            gbNetworkRequest.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        } else {
            String recommendationsUrl = GBEndpointConfig.getRecommendationStyleUrl();
            recommendationsUrl = recommendationsUrl.replace("{SKU}", mSku);
            gbNetworkRequest = new GBNetworkRequest(recommendationsUrl);
            // For the style request, the SKU fills the path and the UUID travels as a query
            // parameter instead.
            gbNetworkRequest.addParameter("uuid", GBAppConfig.getUUID());
            gbNetworkRequest.addParameter("cluster", "app.android");
            gbNetworkRequest.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        }

        // Added after either branch, so every request carries the same limit of 30.
        gbNetworkRequest.addParameter("recommendationlimit", RECOMMENDATION_LIMIT);

        return gbNetworkRequest;
    }
}
