/*
 * Client for the product review service: it fetches a page of reviews, posts a review, reports a
 * review, uploads a review photo and fetches an author's attributes. Each public method builds a
 * GBNetworkRequest against an EndpointConfig URL template whose placeholders it replaces. It hands
 * the request to NetworkService's downloader with the class to parse the reply into, and maps the
 * outcome to SUCCESS or ERROR for the caller's listener. The fetch, post, upload and author calls
 * also require status code 0 in the parsed body. Built URLs and fetched lists are kept in instance
 * fields that each call overwrites.
 */
package com.nordatix.components.productreviews.repo;

import com.nordatix.components.productreviews.objects.request.ProductPostReview;
import com.nordatix.components.productreviews.objects.request.ProductReviewImageUpload;
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery;
import com.nordatix.components.productreviews.objects.response.ProductPostReviewServiceResponse;
import com.nordatix.components.productreviews.objects.response.ProductReview;
import com.nordatix.components.productreviews.objects.response.ProductReviewUploadImageResponse;
import com.nordatix.components.productreviews.objects.response.ProxyProductReviewAuthorAttributes;
import com.nordatix.components.productreviews.objects.response.ProxyProductReviewList;
import com.nordatix.components.productreviews.objects.response.UpsAuthorData;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.Status;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.caastle.com.caastleinfa.debug.CaastleLogger;
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener;
import platform.caastle.com.caastleinfa.network.NetworkService;
import platform.caastle.com.caastleinfa.utils.GBObjectMapper;

public class ProductReviewRepo {

    private CaastleLogger LOG = new CaastleLogger(getClass());

    /**
     * Each URL field holds the last URL built by its build method and is overwritten on every
     * call; the request reads it right after it is built.
     */
    private String mFetchReviewsUrl;
    private String mPostReviewUrl;
    private String mReportUrl;
    private String mPhotoUploadUrl;
    private String mGetAuthorAttributesUrl;

    /**
     * mReviewList keeps the whole last fetched page, blocked reviews included, while
     * mFilteredReviewList keeps only the unblocked ones handed to the listener.
     */
    private ArrayList<ProductReview> mFilteredReviewList;
    private ArrayList<ProductReview> mReviewList;
    /**
     * The attribute list from the last successful author fetch, the same list object the response
     * carries.
     */
    private ArrayList<ProxyProductReviewAuthorAttributes> mAuthorAttributesList;

    /**
     * Offset of the first review of the requested page, recomputed on each fetch.
     */
    private int mStartIndexForPagination;

    /**
     * Page size, kept as a string because it goes into the limit query parameter, and parsed back
     * to an int for the offset arithmetic.
     */
    public static final String LIMIT_NUMBER_OF_REVIEWS = "5";

    /**
     * Results are kept in mReviewList and mFilteredReviewList, and the listener gets SUCCESS with
     * the filtered list. A transport failure or a nonzero status leaves the previous lists
     * untouched and gives the listener ERROR.
     */
    public void fetchReviews(ProductReviewQuery productReviewQuery, final IDownloadCompletedListener listener){
        LOG.debug("FetchReviews called with Query :" + productReviewQuery.toString());
        GBNetworkRequest gbNetworkRequest = buildFetchReviewsRequest(productReviewQuery);

        // The response class passed last tells the downloader to parse the body into
        // ProxyProductReviewList, which the cast below relies on.
        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCodes, Object gbResponse) {
                if(gbDownloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS){
                    ProxyProductReviewList reviewList =(ProxyProductReviewList) gbResponse;
                    // A status code of 0 in the body is the only code treated as success; any
                    // other code reaches the listener as ERROR with no data.
                    if(reviewList.getStatus().getStatusCode() == 0){
                        mReviewList = reviewList.getReviewList();

                        // Keep only reviews that are not blocked
                        mFilteredReviewList = new ArrayList<>();
                        // A missing reviews array still gives SUCCESS, with an empty filtered
                        // list.
                        if(mReviewList != null) {
                            for (ProductReview eachReview : mReviewList) {
                                if(!eachReview.isBlocked()){
                                    mFilteredReviewList.add(eachReview);
                                }
                            }
                        }
                        // Every path checks the listener for null, so a caller may pass null and
                        // only the stored lists are updated.
                        if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, mFilteredReviewList);
                    }else{
                        if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }else{
                    if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        }, ProxyProductReviewList.class);
    }

    /**
     * Serializes the review to JSON with GBObjectMapper and POSTs it to the post URL built for
     * productId.
     */
    public void postReview(ProductPostReview productReview, long productId, final IDownloadCompletedListener listener){
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest();
        String postData = GBObjectMapper.toJson(productReview);
        gbNetworkRequest.setPostData(postData);
        LOG.info("JSON String for posting product review for product Id "+productId+" is " +postData);
        buildPostReviewUrl(productId);

        gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST);
        // The content type matches the JSON string set as the post data.
        gbNetworkRequest.setContentType("application/json");
        gbNetworkRequest.setBaseUrl(mPostReviewUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest,new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCodes, Object gbResponse) {
                // The cast happens before the transport status is checked, so the ERROR branches
                // hand the listener whatever object the downloader gave, cast to the response
                // type.
                ProductPostReviewServiceResponse productPostReviewServiceResponse = (ProductPostReviewServiceResponse)gbResponse;

                if(gbDownloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS){

                        if(productPostReviewServiceResponse.getStatus().getStatusCode() == 0){

                            // Logging the Post Review Status Code
                            LOG.info("Post Status " + gbDownloaderStatusCodes);

                            if(listener != null) {
                                LOG.info("REVIEW Post Status Code is: " +   "  " + productPostReviewServiceResponse.getStatus().getStatusCode() + " with Notification Text received as: " + productPostReviewServiceResponse.getNotification().getNotificationTitle());
                                // On success the listener gets the parsed response itself, so the
                                // caller can read its status and notification.
                                listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, productPostReviewServiceResponse);
                            }
                        }else{
                            LOG.info("REVIEW Post Status Code is: " +   "  " + productPostReviewServiceResponse.getStatus().getStatusCode() + " with Notification Text received as: " +  productPostReviewServiceResponse.getNotification().getNotificationTitle());
                            // A nonzero body code is still passed along with the response, so the
                            // caller can read its status and notification here too.
                            if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR,productPostReviewServiceResponse);
                        }
                    }else {
                        LOG.debug("ERROR in posting review ");
                        if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, productPostReviewServiceResponse);
                    }
                }
            },ProductPostReviewServiceResponse.class);
    }

    /**
     * POSTs a report for the review's key with no body; only the transport status decides the
     * outcome, the Status parsed from the reply is not inspected, and the listener gets null data
     * either way.
     */
    public void reportInappropriate(ProductReview productReview, final IDownloadCompletedListener listener){
        LOG.debug("Reporting a review with review key ->"+productReview.getReviewKey());
        buildReportUrl(productReview.getReviewKey());

        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest();
        gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST);
        gbNetworkRequest.setBaseUrl(mReportUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCodes, Object gbResponse) {
                if(gbDownloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS){

                    LOG.info("STATUS OF THE REQUEST is" + gbDownloaderStatusCodes);
                    if(listener != null){
                        listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, null);
                    }
                }else{
                    if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        }, Status.class);
    }

    /**
     * POSTs the image upload as JSON to the upload URL for the current user; on success the
     * listener receives the image id string rather than the response object.
     */
    public void uploadPhotoForReview(final ProductReviewImageUpload imageUpload, final IDownloadCompletedListener listener){

        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest();
        gbNetworkRequest.setPostData(GBObjectMapper.toJson(imageUpload));
        gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST);
        gbNetworkRequest.setContentType("application/json");

        buildPhotoUploadUrl();
        gbNetworkRequest.setBaseUrl(mPhotoUploadUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCodes, Object gbResponse) {

                LOG.info("IMAGE STATUS is " +gbDownloaderStatusCodes);

                if(gbDownloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS){
                    ProductReviewUploadImageResponse imageResponse = (ProductReviewUploadImageResponse)gbResponse;
                    if(imageResponse.getStatus().getStatusCode() == 0){
                        String imageId = imageResponse.getImageId();
                        LOG.info("Image Id for  the uploaded image is " + imageId);
                        if(listener!=null) {
                            listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, imageId);
                        }
                    }else{
                        if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }

                }else{
                    if(listener != null) listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        },ProductReviewUploadImageResponse.class);
    }

    /**
     * Fetches the author profile for the given uuid; this callback calls the listener without a
     * null check, so the listener must not be null.
     */
    public void fetchAuthorAttributes(String uuid, final IDownloadCompletedListener listener){
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest();
        buildFetchAuthorAttributesUrl(uuid);
        gbNetworkRequest.setBaseUrl(mGetAuthorAttributesUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCodes, Object gbResponse) {
                if(gbDownloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS){
                    UpsAuthorData response = (UpsAuthorData)gbResponse;
                    if(response.getStatus().getStatusCode() == 0){
                        mAuthorAttributesList = response.getAttributes();
                        // Fills the response's key-value map from its own attribute list so
                        // getMySize and the other getters return values; without this call they
                        // would all return null.
                        response.setAttributeKeyValue(response.getAttributes());
                        listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, response);
                    }else{
                        listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }else{
                    listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                }
            }
        }, UpsAuthorData.class);
    }

    public void deleteReview(ProductReview productReview, IDownloadCompletedListener listener){

    }

    public void cancelRequestsForProductId(long productId){

    }


    /*******************************************************************************************
     * Network Layer Related Methods
     *******************************************************************************************/

    private GBNetworkRequest buildFetchReviewsRequest(ProductReviewQuery productReviewQuery){
        GBNetworkRequest gbNetworkRequest;

        /**
         * Setting Start Index for Pagination
         */
        mStartIndexForPagination = (productReviewQuery.getPages().getStartIndex() * Integer.valueOf(LIMIT_NUMBER_OF_REVIEWS) - Integer.valueOf(LIMIT_NUMBER_OF_REVIEWS));
        LOG.debug("Start Index is: " + mStartIndexForPagination);

        // The endpoint template holds a {productId} placeholder, replaced with the query's product
        // id; String.replace swaps every occurrence.
        mFetchReviewsUrl = EndpointConfig.getProxyFetchProductReviewRequestUrl();
        mFetchReviewsUrl = mFetchReviewsUrl.replace("{productId}", String.valueOf(productReviewQuery.getmProductId()));

        gbNetworkRequest = new GBNetworkRequest(mFetchReviewsUrl);
        // Query parameters are the current user's uuid from the shared user config, the computed
        // offset and the fixed page size.
        gbNetworkRequest.addParameter("uuid", NordatixConfig.userConfig.getUuid());
        gbNetworkRequest.addParameter("start", String.valueOf(mStartIndexForPagination));
        gbNetworkRequest.addParameter("limit",String.valueOf( LIMIT_NUMBER_OF_REVIEWS));

        LOG.info("URL to fetch reviews is " + gbNetworkRequest.getEncodedUrlWithQueryParameters());
        return gbNetworkRequest;
    }

    /**
     * Fills both the {uuid} and {reviewKey} placeholders of the report template; the uuid is the
     * current user's, from the shared user config.
     */
    private void buildReportUrl(String reviewKey){
        mReportUrl = EndpointConfig.getProxyReportProductReviewRequestUrl() ;
        mReportUrl =  mReportUrl.replace("{uuid}", NordatixConfig.userConfig.getUuid());
        mReportUrl= mReportUrl.replace("{reviewKey}", reviewKey);
        LOG.info("URL to fetch a review with reviewKey "+reviewKey+ "is: " + mReportUrl );
    }


    /**
     * Uses the uuid argument, not the current user's uuid from the config, so the profile fetched
     * can belong to another author.
     */
    private void buildFetchAuthorAttributesUrl(String uuid){
        mGetAuthorAttributesUrl = EndpointConfig.getProxyFetchAuthorAttributesRequestUrl() ;
        mGetAuthorAttributesUrl = mGetAuthorAttributesUrl.replace("{uuid}", uuid);
        LOG.info("FETCH AUTHOR ATTRIBUTES URL" +mGetAuthorAttributesUrl);
    }

    /**
     * The upload URL depends only on the current user's uuid, not on a product or review.
     */
    private void buildPhotoUploadUrl(){
        mPhotoUploadUrl = EndpointConfig.getProxyUploadPhotoProductReviewRequestUrl() ;
        mPhotoUploadUrl =  mPhotoUploadUrl.replace("{uuid}",NordatixConfig.userConfig.getUuid());
        LOG.info("URL to send request to upload photo is " + mPhotoUploadUrl);

    }

    /**
     * Puts the product id, converted with String.valueOf, in place of {productId} in the post
     * template.
     */
    private void buildPostReviewUrl(long productId){
        mPostReviewUrl = EndpointConfig.getProxyPostProductReviewUrl() ;
        mPostReviewUrl = mPostReviewUrl.replace("{productId}",String.valueOf(productId));
        LOG.info("Post Url"+mPostReviewUrl);
    }

}
