/*
 * Adds one SKU to the closet's on-rack list, then sends a priority update for that SKU, and
 * reports progress to the observers list inherited from ClosetDataModel. addSkutoClosetOnRack
 * posts JSON naming the "onRack" operation and the SKU, and tells each observer that the request
 * has started. When the add response arrives, it always chains into callPirorityApi, passing along
 * the response and the outcome. The shared observer list is read only inside blocks synchronized
 * on this instance, both when starting and when completing.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify.alternatesize;

import com.google.gson.GsonBuilder;
import com.garmevel.gbcloset.closet.objects.response.UpdateOrderResponse;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.product.objects.ClosetDataModel;
import com.garmevel.gbcloset.product.objects.request.ClosetOperationPostData;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;

import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class AlternateSizeClosetDataModel extends ClosetDataModel {


    @Override
    public void addSkutoClosetOnRack(final ProductInfo.SKU sku) {
        // A null SKU returns without sending a request and without notifying any observer.
        if (sku == null) {
            return;
        }
        // This endpoint uses an uppercase {UUID} placeholder, unlike the lowercase one in the slot
        // pricing URL.
        GBNetworkRequest networkRequest = new GBNetworkRequest(GBEndpointConfig.getAddToClosetURL().replace("{UUID}", GBAppConfig.getUUID()));
        networkRequest.setType(GBHttpClient.GBRequestType.POST);
        networkRequest.setContentType("application/json");
        networkRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(sku.getSku());
        ClosetOperationPostData closetOperationPostData = new ClosetOperationPostData("onRack", skuList);

        String skuListJSON = new GsonBuilder().disableHtmlEscaping().create().toJson(closetOperationPostData);

        networkRequest.setPostData(skuListJSON);

        // Observers are told that the request has started before it is sent, under the same lock
        // as the completion loop.
        synchronized (this) {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onRequestInitiated(sku);
            }
        }

        NetworkService.getDownloader().executeRequest(networkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
                ClosetOperationResponse closetOperationResponse = (ClosetOperationResponse) response;
                boolean isAdded = false;
                // isAdded is true only for a successful download with a non-null response whose
                // status code is 0. For example, a status code of 2 gives false, and so does a
                // failed download.
                if (statusCode == GBDownloaderStatusCodes.SUCCESS && closetOperationResponse != null) {
                    isAdded = closetOperationResponse.getStatus().getStatusCode() == 0;
                }

                // The priority request follows every add response, whether the add succeeded or
                // not. The add response and its outcome are only handed on to observers.
                callPirorityApi(sku, closetOperationResponse, isAdded);
            }
        }, ClosetOperationResponse.class);
    }


    /**
     * Observers hear of completion only when status 0 comes back, with isAdded as the add's
     * outcome. All observers are then cleared, so each registration serves one request.
     */
    private void callPirorityApi(final ProductInfo.SKU sku, final ClosetOperationResponse response, final boolean isAdded) {

        final String skuCode = sku.getSku();
        final GBNetworkRequest request = new GBNetworkRequest();

        String requestURL = GBEndpointConfig.getUpdateOrderURL().replace("{UUID}", GBAppConfig.getUUID());
        request.setBaseUrl(requestURL);


        LOG.debug("OnTheRackAdapter >> onCheckedChanged() sending request to change product priority for URL " + requestURL);

        request.setType(GBHttpClient.GBRequestType.POST);
        // For SKU X1, this builds a body such as {"value":1,"skuList":"X1"}; skuList is a single
        // string here, not an array.
        String postData = getPostData(1, skuCode);


        request.setPostData(postData);
        request.setContentType("application/json");
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                // On a failed download or a non-zero status, no observer is notified and the list
                // is not cleared, so those registrations stay in place.
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    UpdateOrderResponse resp = (UpdateOrderResponse) responseObject;
                    if (resp.getStatus() == 0) {
                        LOG.debug("OnTheRackAdapter >> onCheckedChanged() for position " );

                        synchronized (AlternateSizeClosetDataModel.this) {
                            for (int i = 0; i < observers.size(); i++) {
                                // Catching per observer means one observer that throws does not
                                // stop the others from being notified or prevent the clear that
                                // follows.
                                try {
                                    observers.get(i).onRequestCompleted(sku, response, isAdded);
                                } catch (Exception e) {
                                     // do nothing
                                }
                            }
                            observers.clear();
                        }
                    } else {
                        LOG.debug("OnTheRackAdapter >> onCheckedChanged() for position failure");
                    }
                }
            }
        }, UpdateOrderResponse.class);
    }

    /**
     * Returns null when building the JSON throws, after printing the stack trace.
     */
    private String getPostData(final int value, final String skuList) {
        String postDataStr = null;
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            data.put("skuList", skuList);
            postDataStr = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postDataStr;
    }
}
