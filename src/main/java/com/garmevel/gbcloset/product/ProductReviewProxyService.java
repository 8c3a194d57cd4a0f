/*
 * Talks to the product review proxy endpoints: fetching reviews, reporting one, uploading a review
 * photo, posting a review and fetching author attributes. Each call takes a URL template from
 * GBEndpointConfig, replaces its placeholders and builds a GBNetworkRequest. It then hands the
 * request to the shared NetworkService downloader along with the class the response body should be
 * parsed into. Apart from fetchReviews, each call wraps the caller's listener and reduces the
 * outcome to SUCCESS or ERROR, often checking the body's own status code. The build helpers write
 * the finished URL into a member field, so each helper must run before that field is read for
 * setBaseUrl.
 */
package com.garmevel.gbcloset.product;

import android.text.TextUtils;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.Status;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.IProductReviewService;
import com.garmevel.gbcloset.product.objects.request.ProductPostReview;
import com.garmevel.gbcloset.product.objects.request.ProductReviewImageUpload;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.ProductPostReviewServiceResponse;
import com.garmevel.gbcloset.product.objects.response.ProductReview;
import com.garmevel.gbcloset.product.objects.response.ProductReviewUploadImageResponse;
import com.garmevel.gbcloset.product.objects.response.ProxyProductReviewAuthorAttributes;
import com.garmevel.gbcloset.product.objects.response.ProxyProductReviewList;
import com.garmevel.gbcloset.product.objects.response.UpsAuthorData;

import java.util.ArrayList;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ProductReviewProxyService implements IProductReviewService
{

    private GBLogger LOG = new GBLogger(this.getClass());
    /**
     * Page size sent as the limit parameter; buildFetchReviewsRequest multiplies the page index by
     * the same 5 to get the offset.
     */
    public static final String LIMIT_NUMBER_OF_REVIEWS = "5";
    /**
     * Offset of the most recently built fetch request, recomputed on every fetchReviews call.
     */
    private int mStartIndexForPagination;
    private String mFetchReviewsUrl;
    private String mReportUrl;
    private String mPostReviewUrl;
    private String mGetAuthorAttributesUrl;
    private String mPhotoUploadUrl;
    private ArrayList<ProxyProductReviewAuthorAttributes> mAuthorAttributesList;
    private ArrayList<ProductReview> mReviewList;
    private ArrayList<ProductReview> mFilteredReviewList;

    @Override
    public void fetchReviews(ProductReviewQuery productReviewQuery, IDownloadCompletedListener pListener)
    {
        GBNetworkRequest request = buildFetchReviewsRequest(productReviewQuery);
        // The caller's listener is passed straight through, so it receives the parsed
        // ProxyProductReviewList with no status-code check in between.
        NetworkService.getDownloader().executeRequest(request, pListener, ProxyProductReviewList.class);
    }

    @Override
    public void cancelRequestsForProductId(long pRequestId)
    {
    }

    @Override
    public void reportInappropriate(final ProductReview pProductReview, final IDownloadCompletedListener pListener)
    {
        LOG.debug("Reporting a review with review key ->" + pProductReview.getReviewKey());
        // Writes mReportUrl, which the request reads three lines below, so this call has to come
        // first.
        buildReportUrl(pProductReview.getReviewKey());
        GBNetworkRequest request = new GBNetworkRequest();
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setBaseUrl(mReportUrl);
        // The parsed Status body is dropped: the caller only learns SUCCESS or ERROR, always with
        // a null object, and a null listener is simply skipped.
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes pStatus, Object object)
            {
                if (pStatus == GBDownloaderStatusCodes.SUCCESS)
                {
                    if (pListener != null)
                    {
                        pListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, null);
                    }
                }
                else
                {
                    if (pListener != null)
                    {
                        pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }
            }
        }, Status.class);

    }

    @Override
    public void deleteReview(ProductReview pProductReview, IDownloadCompletedListener pListener)
    {
    }

    @Override
    public void uploadPhotoForReview(ProductReviewImageUpload pProductReviewImageUpload, final IDownloadCompletedListener pListener)
    {
        // The image payload is serialised to JSON and sent as the POST body; only the uuid goes in
        // the URL.
        GBNetworkRequest request = new GBNetworkRequest();
        request.setPostData(GBUtils.getJSONString(pProductReviewImageUpload));
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/json");
        // Fills mPhotoUploadUrl, which the next line reads.
        buildPhotoUploadUrl();
        request.setBaseUrl(mPhotoUploadUrl);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes pStatus, Object object)
            {
                if (pStatus == GBDownloaderStatusCodes.SUCCESS)
                {
                    ProductReviewUploadImageResponse response = (ProductReviewUploadImageResponse) object;
                    // A transport-level SUCCESS is not enough; the body's status code must also be
                    // 0. Only then is the image id handed on as the result object.
                    if (response.getStatus().getStatusCode() == 0)
                    {
                        String imageId = response.getImageId();
                        if (pListener != null)
                        {
                            pListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, imageId);
                        }
                    }
                    else
                    {
                        if (pListener != null)
                        {
                            pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                        }
                    }
                }
                else
                {
                    if (pListener != null)
                    {
                        pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }
            }
        }, ProductReviewUploadImageResponse.class);
    }

    @Override
    public void postReview(ProductPostReview pProductPostReview, long pProductId,
            final IDownloadCompletedListener pListener)
    {
        GBNetworkRequest request = new GBNetworkRequest();
        request.setPostData(GBUtils.getJSONString(pProductPostReview));
        // Fills mPostReviewUrl before setBaseUrl reads it.
        buildPostReviewUrl(pProductId);
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/json");
        request.setBaseUrl(mPostReviewUrl);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes pStatus, Object object)
            {

                // The cast happens before the status check, so whatever object the downloader
                // supplied is forwarded on every path, including the error paths.
                ProductPostReviewServiceResponse response = (ProductPostReviewServiceResponse) object;
                if (pStatus == GBDownloaderStatusCodes.SUCCESS)
                {
                    // A nonzero body status still forwards the response with ERROR, so the caller
                    // can read the server's status details.
                    if (response.getStatus().getStatusCode() == 0)
                    {
                        if (pListener != null)
                        {
                            pListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, response);
                        }
                    }
                    else
                    {
                        if (pListener != null)
                        {
                            pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, response);
                        }
                    }
                }
                else
                {
                    LOG.debug("ERROR in posting review ");
                    if (pListener != null)
                    {
                        pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, response);
                    }
                }

            }
        }, ProductPostReviewServiceResponse.class);
    }

    /**
     * Unlike the other wrappers, this one calls pListener with no null check, so a listener must
     * be supplied.
     */
    @Override
    public void fetchAuthorAttributes(String pUserUuid, final IDownloadCompletedListener pListener)
    {
        GBNetworkRequest request = new GBNetworkRequest();
        buildFetchAuthorAttributesUrl(pUserUuid);
        request.setBaseUrl(mGetAuthorAttributesUrl);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes pStatus, Object object)
            {
                if (pStatus == GBDownloaderStatusCodes.SUCCESS)
                {
                    UpsAuthorData upsAuthorData = (UpsAuthorData) object;
                    if (upsAuthorData.getStatus().getStatusCode() == 0)
                    {

                        // The attribute list is kept on the service and also handed back to
                        // upsAuthorData through setAttributeKeyValue before the object goes to the
                        // listener.
                        mAuthorAttributesList = upsAuthorData.getAttributes();
                        upsAuthorData.setAttributeKeyValue(mAuthorAttributesList);
                        pListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, upsAuthorData);
                    }
                    else
                    {
                        pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }
                else
                {
                    pListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        }, UpsAuthorData.class);
    }

    /**
     * Builds a GET request for one page of reviews. For example, a page start index of 2 gives
     * start=10 and limit=5, which requests reviews 10 to 14. The filter, order and orderBy
     * parameters are added only when TextUtils.isEmpty reports them as neither null nor
     * zero-length.
     */
    private GBNetworkRequest buildFetchReviewsRequest(ProductReviewQuery pProductReviewQuery)
    {
        mStartIndexForPagination = pProductReviewQuery.getPages().getStartIndex() * 5;
        LOG.debug("Start Index is: " + mStartIndexForPagination);
        mFetchReviewsUrl = GBEndpointConfig.getProxyFetchProductReviewRequestUrl();
        // String.replace swaps every occurrence of the placeholder; a template without {productId}
        // is left unchanged.
        mFetchReviewsUrl = mFetchReviewsUrl.replace("{productId}", String.valueOf(pProductReviewQuery.getmProductId()));
        GBNetworkRequest request = new GBNetworkRequest(mFetchReviewsUrl);
        // The uuid comes from the app config, not from the query object.
        request.addParameter("uuid", GBAppConfig.getUUID());
        request.addParameter("start", String.valueOf(mStartIndexForPagination));
        request.addParameter("limit", LIMIT_NUMBER_OF_REVIEWS);
        request.addParameter("includeFields", pProductReviewQuery.getIncludeFields());
        if (!TextUtils.isEmpty(pProductReviewQuery.getFilterQueryParameters()))
        {
            request.addParameter("filter", pProductReviewQuery.getFilterQueryParameters());
        }
        if (!TextUtils.isEmpty(pProductReviewQuery.getOrder()))
        {
            request.addParameter("order", pProductReviewQuery.getOrder());
        }
        if (!TextUtils.isEmpty(pProductReviewQuery.getOrderBy()))
        {
            request.addParameter("orderBy", pProductReviewQuery.getOrderBy());
        }
        return request;
    }

    /**
     * Fills both the {uuid} and {reviewKey} placeholders; a null review key makes String.replace
     * throw a NullPointerException.
     */
    private void buildReportUrl(String pReviewKey)
    {
        mReportUrl = GBEndpointConfig.getProxyReportProductReviewRequestUrl();
        mReportUrl = mReportUrl.replace("{uuid}", GBAppConfig.getUUID());
        mReportUrl = mReportUrl.replace("{reviewKey}", pReviewKey);
    }

    /**
     * Unlike the other builders, the uuid here comes from the caller rather than from GBAppConfig,
     * so attributes can be fetched for any user.
     */
    private void buildFetchAuthorAttributesUrl(String pUuid)
    {
        mGetAuthorAttributesUrl = GBEndpointConfig.getProxyFetchAuthorAttributesRequestUrl();
        mGetAuthorAttributesUrl = mGetAuthorAttributesUrl.replace("{uuid}", pUuid);
    }

    private void buildPhotoUploadUrl()
    {
        mPhotoUploadUrl = GBEndpointConfig.getProxyUploadPhotoProductReviewRequestUrl();
        mPhotoUploadUrl = mPhotoUploadUrl.replace("{uuid}", GBAppConfig.getUUID());
    }

    /**
     * Only the product id goes into the URL; the review content itself travels in the JSON body.
     */
    private void buildPostReviewUrl(long pProductId)
    {
        mPostReviewUrl = GBEndpointConfig.getProxyPostProductReviewUrl();
        mPostReviewUrl = mPostReviewUrl.replace("{productId}", String.valueOf(pProductId));
    }

}
