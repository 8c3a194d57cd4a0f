/*
 * Holds the state of one product detail screen and loads it from the network in two steps: product
 * details first, then which of the product's SKUs are already in the user's closet.
 * fetchProductInfo stores the response and passes its product info to the SizeAdvisorModel and its
 * event information to the ProductEventsHandler before calling back. updateSKUsStatus depends on
 * that stored response. Both requests are recorded in a local list so
 * clearPendingProductNetworkRequests can cancel them. A PFH launch widens which SKUs are queried,
 * hides retirement and adds user and pricing parameters to the product request.
 */
package com.garmevel.gbcloset.product.objects;

import android.content.Context;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.network.URLBuilder;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ProductModel {

    /**
     * Null until fetchProductInfo succeeds; updateSKUsStatus reads it without a null check.
     */
    private ProductContainerNodeResponse  mProductContainerNodeResponse;
    /**
     * Changes only through setSkuInCloset; the in-closet request hands its response to the caller
     * instead.
     */
    private SkusInCloset                  mSkuInCloset;

    private String                        mCollectionHandle;
    private boolean                       isQcRatingVisible;
    private boolean                       mIsCollectionSegmented;

    private ClosetDataModel               closetDataModel;
    private SizeAdvisorModel              mSizeAdvisorModel;
    private ProductEventsHandler          mProductEventsHandler;

    private IProductNavigable             mProduct;
    private GBLogger                      LOG    = new GBLogger(getClass());

    /**
     * The product info and in-closet status requests are added here, so
     * clearPendingProductNetworkRequests cancels them.
     */
    private final ArrayList<GBNetworkRequest> mRequestQueue = new ArrayList<GBNetworkRequest>();
    /**
     * Set only by the context constructor; the other constructor leaves it null.
     */
    Context                                   context;

    private boolean                       mIsLaunchedFromPFH;

    /**
     * Leaves the product, the sub-models and the handle null, so setProduct and the setters must
     * be called before fetchProductInfo.
     */
    public ProductModel (Context context){
        this.context = context;
    }

    public ProductModel(IProductNavigable iProductNavigable, String collectionHandle, boolean isCollectionSegmented, ClosetDataModel closetDataModel,
            SizeAdvisorModel sizeAdvisorModel, ProductEventsHandler productEventsHandler, boolean isLaunchedFromPFH) {
        mProduct = iProductNavigable;
        mCollectionHandle = collectionHandle;
        mIsCollectionSegmented = isCollectionSegmented;
        this.closetDataModel = closetDataModel;
        mSizeAdvisorModel = sizeAdvisorModel;
        mProductEventsHandler = productEventsHandler;
        this.mIsLaunchedFromPFH = isLaunchedFromPFH;
    }

    public void fetchProductInfo(final IDownloadCompletedListener listener) {
        // Recorded before execution so a cancel can reach it while it is in flight; the entry
        // stays in the list after completion until the list is cleared.
        GBNetworkRequest request = getRequestForProductInfo(mProduct.getProductId());
        addNetworkRequestToPendingQueue(request);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                ProductContainerNodeResponse response = (ProductContainerNodeResponse) responseObject;
                // Server status 0 or 7 both count as usable details. Any other code, a failed
                // download or a null response is reported as ERROR with a null object.
                if (statusCode == GBDownloaderStatusCodes.SUCCESS && response != null
                        && (response.getStatus().getStatusCode() == 0 || response.getStatus().getStatusCode() == 7)) {
                    // The response is stored and shared with the advisor and the events handler
                    // before the listener runs, so the listener can read them through the getters.
                    setProductContainerNodeResponse(response);
                    mSizeAdvisorModel.setProductInfo(mProductContainerNodeResponse.getProductInfo());
                    mProductEventsHandler.setEventInformation(mProductContainerNodeResponse.getEventInformation());
                    listener.onDownloaded(statusCode, responseObject);
                } else {
                    listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        }, ProductContainerNodeResponse.class);

    }

    public ProductContainerNodeResponse getProductContainerNodeResponse() {
        return mProductContainerNodeResponse;
    }

    public void setProductContainerNodeResponse(ProductContainerNodeResponse productContainerNodeResponse) {
        this.mProductContainerNodeResponse = productContainerNodeResponse;
    }

    public ClosetDataModel getClosetDataModel() {
        return closetDataModel;
    }

    public void setClosetDataModel(ClosetDataModel closetDataModel) {
        this.closetDataModel = closetDataModel;
    }

    public SizeAdvisorModel getSizeAdvisorModel() {
        return mSizeAdvisorModel;
    }

    public void setSizeAdvisorModel(SizeAdvisorModel sizeAdvisorModel) {
        this.mSizeAdvisorModel = sizeAdvisorModel;
    }

    public ProductEventsHandler getProductEventsHandler() {
        return mProductEventsHandler;
    }

    public void setProductEventsHandler(ProductEventsHandler productEventsHandler) {
        this.mProductEventsHandler = productEventsHandler;
    }

    /**
     * Every request asks for contextDataDistribution; only a PFH launch adds the user id and asks
     * for pricing.
     */
    protected GBNetworkRequest getRequestForProductInfo(long productId) {
        GBNetworkRequest request = new GBNetworkRequest(URLBuilder.buildProductURL(productId));
        request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
        request.addParameter("includeFields", "contextDataDistribution");
        if (mIsLaunchedFromPFH) {
            request.addParameter("uuid", GBAppConfig.getUUID());
            request.addParameter("sendPricingInfo", "true");
        }
        return request;
    }

    public SkusInCloset getSkuInCloset() {
        return mSkuInCloset;
    }

    public void setSkuInCloset(SkusInCloset skuInCloset) {
        this.mSkuInCloset = skuInCloset;
    }

    public String getCollectionHandle() {
        return mCollectionHandle;
    }

    public void setCollectionHandle(String collectionHandle) {
        this.mCollectionHandle = collectionHandle;
    }

    public boolean isQcRatingVisible() {
        return isQcRatingVisible;
    }

    public void setQcRatingVisible(boolean isQcRatingVisible) {
        this.isQcRatingVisible = isQcRatingVisible;
    }

    public boolean isCollectionSegmented() {
        return mIsCollectionSegmented;
    }

    public void setCollectionSegmented(boolean isCollectionSegmented) {
        this.mIsCollectionSegmented = isCollectionSegmented;
    }

    public void setProduct(IProductNavigable iProductNavigable) {
        this.mProduct = iProductNavigable;
    }

    public IProductNavigable getProduct() {
        return mProduct;
    }

    public void updateSKUsStatus(final IDownloadCompletedListener listener) {
        // Precondition: fetchProductInfo must already have stored a response, because the SKU list
        // comes from it.
        final List<ProductInfo.SKU> skuList = this.mProductContainerNodeResponse.getProductInfo().getSkus();
        try {
            GBNetworkRequest inClosetStatusRequest = new GBNetworkRequest();
            // The template's {UUID} placeholder is filled with the app's user id.
            inClosetStatusRequest.setBaseUrl(GBEndpointConfig.getInClosetURL().replace("{UUID}", GBAppConfig.getUUID()));
            inClosetStatusRequest.addParameter("store_id", "1");
            // Automatic encoding is off; the list_skus value is encoded by hand below.
            inClosetStatusRequest.setIsUrlEncodingEnabled(false);
            StringBuilder skuListString = new StringBuilder();
            inClosetStatusRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
            LOG.debug("sku size is : " + skuList.size());
            for (int i = 0; i < skuList.size(); i++) {
                ProductInfo.SKU sku = skuList.get(i);
                LOG.debug("sku " + sku.getSku() + " is closetable : " + sku.isClosetable() + ", sku is retired:" + sku.isRetired());
                // Only enabled SKUs are sent: SKUs A, B and C with B disabled give "A,C". If none
                // are enabled the list is empty, but the request is still sent.
                if (isSkuEnabled(sku)) {
                    // separate the enabled skus with commas, without a trailing one.
                    if (skuListString.length() > 0) {
                        skuListString.append(",");
                    }
                    skuListString.append(sku.getSku());
                }
            }

            // "A,C" becomes "A%2CC". Java always supports UTF-8, so the empty catch below is not
            // reached; if it were, no request would be sent and the listener would never be
            // called.
            String encodeURL = URLEncoder.encode(skuListString.toString(), "UTF-8");
            inClosetStatusRequest.addParameter("list_skus", encodeURL);
            LOG.debug("updateSKUStatus()-->making request to get skus incloset status for list_skus : " + skuListString.toString());
            addNetworkRequestToPendingQueue(inClosetStatusRequest);
            NetworkService.getDownloader().executeRequest(inClosetStatusRequest, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                    // The response passes through unchanged and is not stored in mSkuInCloset.
                    listener.onDownloaded(statusCode, responseObject);
                }
            }, SkusInCloset.class);

        } catch (UnsupportedEncodingException e) {
        }
    }

    private boolean isSkuEnabled(ProductInfo.SKU mSkuAvailable) {
        // A PFH launch enables every SKU; otherwise each SKU decides for itself, given whether the
        // current user is a subscriber.
        return mIsLaunchedFromPFH || mSkuAvailable.isValidSKU(GBUtils.isCurrentUserSubscriber());
    }

    public boolean isSkuRetired(ProductInfo.SKU mSku) {
        // A PFH launch never shows a SKU as retired.
        return !mIsLaunchedFromPFH && mSku.isRetired();
    }

    private void addNetworkRequestToPendingQueue(GBNetworkRequest request) {
        if (request != null) {
            mRequestQueue.add(request);
        }
    }

    /**
     * cancels all the added network requests from network queue.
     */
    public void clearPendingProductNetworkRequests() {
        // Each cancel is guarded on its own so one failure does not stop the others. The list is
        // then emptied so a later clear does not cancel the same requests again.
        if (mRequestQueue != null && mRequestQueue.size() > 0) {
            for (int i = 0; i < mRequestQueue.size(); i++) {
                try {
                    NetworkService.getDownloader().cancelRequest(mRequestQueue.get(i));
                } catch (Exception e) {
                }
            }
            LOG.debug("Cancelling all the Product Model Network Requests....");
            mRequestQueue.clear();
        }
    }

    public boolean isLaunchedFromPFH() {
        return mIsLaunchedFromPFH;
    }

}
