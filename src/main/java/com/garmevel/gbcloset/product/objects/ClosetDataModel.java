/*
 * Sends one SKU to the user's closet as an on-rack item and tells registered observers when the
 * request starts and when it finishes. Callers add observers, then call addSkutoClosetOnRack.
 * Observers hear onRequestInitiated on the calling thread before the request is queued, and
 * onRequestCompleted from the download callback. The list is emptied after every completion, so
 * observers must be added again before each later request.
 */
package com.garmevel.gbcloset.product.objects;

import com.google.gson.GsonBuilder;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.request.ClosetOperationPostData;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ClosetDataModel {
    protected GBLogger LOG                  = new GBLogger(getClass());
    /**
     * A synchronized list, because callers change it while the network callback reads and clears
     * it.
     */
    protected List<ClosetDataModelObserver> observers    = Collections.synchronizedList(new ArrayList<ClosetDataModelObserver>());

    /**
     * adds observer.
     * @param observer ClosetDataModelObserver instance
     */
    public void addObserver(ClosetDataModelObserver observer) {
        observers.add(observer);
        LOG.debug("Oberserver added, total current oberservers : " + observers.size());
    }

    /**
     * removes observer.
     * @param observer ClosetDataModelObserver instance
     */
    public void removeObserver(ClosetDataModelObserver observer) {
        observers.remove(observer);
        LOG.debug("Oberserver removed, total current oberservers : " + observers.size());
    }

    /**
     * Callbacks for one closet add: onRequestInitiated before sending, then onRequestCompleted
     * with the parsed response (possibly null) and the computed success flag.
     */
    public interface ClosetDataModelObserver {
        void onRequestCompleted(ProductInfo.SKU sku, ClosetOperationResponse response, boolean isSuccess);

        void onRequestInitiated(ProductInfo.SKU sku);
    }

    /**
     * insert an sku into the closet.
     * @param sku SKU instance
     */
    public void addSkutoClosetOnRack(ProductInfo.SKU sku) {
        // A null SKU sends nothing and notifies no observer.
        if (sku == null) {
            return;
        }
        // The endpoint template's {UUID} placeholder is filled with the app's user id.
        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getAddToClosetURL().replace("{UUID}", GBAppConfig.getUUID()));
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/json");
        request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
        ArrayList<String> requestIds = new ArrayList<String>();
        requestIds.add(sku.getSku());
        ClosetOperationPostData input = new ClosetOperationPostData("onRack", requestIds);
        // The body holds the "onRack" operation and a one-element id list; with HTML escaping off,
        // characters such as < or = stay literal in the JSON.
        request.setPostData(new GsonBuilder().disableHtmlEscaping().create().toJson(input));
        synchronized (this) {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).onRequestInitiated(sku);
        }
        }
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                ClosetOperationResponse response = (ClosetOperationResponse) responseObject;
                // Success needs all three: a SUCCESS download status, a non-null response and a
                // server status code of 0.
                boolean isSuccess = (statusCode == GBDownloaderStatusCodes.SUCCESS && response != null && response.getStatus().getStatusCode() == 0);
                synchronized (this) {
                    for (int i = 0; i < observers.size(); i++) {
                        // An exception from one observer is swallowed so the rest still hear the
                        // result.
                        try {
                            observers.get(i).onRequestCompleted(sku, response, isSuccess);
                        } catch (Exception e) {
                        }
                    }
                    // Observers are one-shot: all are dropped here, including any added for
                    // another request still in flight.
                    observers.clear();
                }
            }
        }, ClosetOperationResponse.class);
    }

    public void clearAllObservers() {
        observers.clear();
    }

}
