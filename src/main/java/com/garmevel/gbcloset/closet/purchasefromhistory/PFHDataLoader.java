/*
 * Fetches and caches the user's purchase-from-history garments and delivers the result to one-shot
 * listeners. Callers attach listeners and then call syncData, which either replays the cached
 * response or issues a network request. notifySync calls each attached listener in order and then
 * clears the list, so one attach receives at most one result. Successful network responses replace
 * the cache, removePfhGarment edits the cache in place, and destroy drops both the cache and the
 * listeners.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.PurchaseFromHistoryGarments;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class PFHDataLoader
{
    private GBLogger LOG = new GBLogger(getClass());

    /**
     * Created lazily on the first attach; it is null again after destroy until the next attach.
     */
    private ArrayList<IDownloadCompletedListener> mAttachedListeners;
    private PurchaseFromHistoryGarments mPurchaseFromHistoryGarments;

    public void attachListener(IDownloadCompletedListener listener)
    {
        if(mAttachedListeners == null)
        {
            mAttachedListeners = new ArrayList<>();
        }

        mAttachedListeners.add(listener);
    }

    private void notifySync(GBDownloaderStatusCodes status, PurchaseFromHistoryGarments pfhGarments)
    {
        if (mAttachedListeners == null)
        {
            return;
        }

        // Because size() is re-read on each pass, a listener attached from inside a callback is
        // notified in this same pass before the clear.
        for (int i = 0; i < mAttachedListeners.size(); i++)
        {
            mAttachedListeners.get(i).onDownloaded(status, pfhGarments);
        }
        mAttachedListeners.clear();
    }


    public void destroy()
    {
        mAttachedListeners = null;
        mPurchaseFromHistoryGarments = null;
    }

    public void syncData(boolean sendLastSyncData)
    {
        // When sendLastSyncData is false and a cache exists, the cache is replayed synchronously
        // with SUCCESS and no request is made; true forces a fresh request.
        if(mPurchaseFromHistoryGarments != null && !sendLastSyncData)
        {
            notifySync(GBDownloaderStatusCodes.SUCCESS, mPurchaseFromHistoryGarments);
            LOG.debug("All data sync from local");
            return;
        }

        String url = GBEndpointConfig.getPurchaseFromHistoryGarmentsUrl();
        // The endpoint template carries a {uuid} placeholder, which is filled with the app's UUID.
        url = url.replace("{uuid}", GBAppConfig.getUUID());

        GBNetworkRequest request = new GBNetworkRequest(url);
        request.addParameter("recosLimit", "10");
        request.addParameter("feedbackRating","3,4");
        request.addParameter("sendWithRecommendation", "true");

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data)
            {
                PurchaseFromHistoryGarments result = (PurchaseFromHistoryGarments)data;

                // A non-success status, a null body, a body without a status, or a nonzero body
                // status code all count as failure. Listeners then get the transport status with
                // null data, so SUCCESS can arrive with null, and the previous cache is kept.
                if (status != GBDownloaderStatusCodes.SUCCESS || result == null || result.getStatus() == null || result.getStatus().getStatusCode() != 0)
                {
                    notifySync(status, null);
                } else
                {
                    mPurchaseFromHistoryGarments = result;
                    notifySync(status, result);
                    LOG.debug("All data sync from network");
                }
            }
        }, PurchaseFromHistoryGarments.class);
    }

    /**
     * Requires both a cached response and the server's permission flag; it returns false after
     * destroy.
     */
    public boolean isDataAvailable()
    {
        return mPurchaseFromHistoryGarments != null && mPurchaseFromHistoryGarments.isUserAllowedToPurchaseReturnedFavoriteGarments();
    }

    public void removePfhGarment(ReturnedFavoriteGarment pfhGarment)
    {
        if(mPurchaseFromHistoryGarments != null)
        {
            for(int i = 0; i < mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size(); i++)
            {
                // Matches by SKU and removes only the first match, so later local syncs omit that
                // garment.
                if (mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().get(i).getSku().equals(pfhGarment.getSku()))
                {
                    mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().remove(i);
                    break;
                }
            }
        }
    }
}
