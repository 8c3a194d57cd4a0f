/*
 * Background loader that fetches the current user's app data. It fills the user's uuid into the
 * endpoint template, runs a blocking HTTP fetch on the loader's worker thread, and maps the JSON
 * reply into UpsGetData. The outcome of each attempt is recorded in mStatus.
 */
package com.garmevel.gbcloset.product;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.garmevel.gbcloset.closet.recommendation.RecommendedGarmentsLoader;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBObjectMapper;
import com.garmevel.gbcloset.product.objects.response.UpsGetData;

import java.io.IOException;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class UPSDataLoader extends AsyncTaskLoader<UpsGetData> {

    private GBLogger LOG = new GBLogger(RecommendedGarmentsLoader.class);

    /**
     * Set to SUCCESS or ERROR by each run of loadInBackground.
     */
    private GBDownloaderStatusCodes mStatus;

    public UPSDataLoader(Context context) {
        super(context);
    }

    /**
     * @return the user's app data, or null if the request failed
     */
    @Override
    public UpsGetData loadInBackground() {

        String url = GBEndpointConfig.getsAppDataGetUrl();
        // This template uses the uppercase {UUID} placeholder, unlike the lowercase {uuid} in the
        // review endpoints.
        url = url.replace("{UUID}", GBAppConfig.getUUID());
        GBNetworkRequest request = new GBNetworkRequest(url);
        try {
            // The call blocks, which suits loadInBackground because it runs off the main thread.
            String response = NetworkService.getHttpClient().fetchResponse(request);
            mStatus = GBDownloaderStatusCodes.SUCCESS;
            LOG.debug("Successful response");
            return (UpsGetData) GBObjectMapper.getObjectFromJson(response, UpsGetData.class);
        } catch (IOException e) {
            mStatus = GBDownloaderStatusCodes.ERROR;
        }
        return null;
    }

}
