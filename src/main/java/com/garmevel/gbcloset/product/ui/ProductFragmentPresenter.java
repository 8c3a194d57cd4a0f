/*
 * Drives one product page: it loads the product, fills the view, and handles size selection,
 * adding to the closet and the PFH buy flow. load() must run first, because nearly every handler
 * reads the product response it stores in the model. After a successful load, two more requests
 * run: updateSKUsStatus fetches which SKUs are already in the closet, and
 * getRecommendedSizeForProduct asks the size advisor for a suggested SKU. Two fields carry the
 * user's choice between callbacks: mSelectedSKU holds the size to add or buy, and mHighlightedSku
 * holds the suggested size. The launch-source string mLaunchedFrom switches behaviour for the PFH,
 * alternate-size, quick-closet and recommendation-collection entry points, and almost every step
 * also pushes analytics events.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.OnTheRackAdapter;
import com.garmevel.gbcloset.closet.objects.FeedbackData;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.collections.adapters.CollectionListDataAdapter;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.collections.ui.CollectionListFragment;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeSelecterDialog;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeEditorEvents;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.events.objects.GAMetricTypes;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.ClosetDataModel;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.ProductModel;
import com.garmevel.gbcloset.product.objects.ProductNavigable;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.GAEventDataModel;
import com.garmevel.gbcloset.product.objects.response.PricingInfo;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductReviewsSummary;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventACGBuilder;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder;
import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventTypes;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * Implements the product page contract's presenter side; the view is reached only through
 * IProductPageContract.View, so rendering stays there while this class keeps state and decides
 * flow.
 */
public class ProductFragmentPresenter implements IProductPageContract.Presenter {
    /**
     * Error tags are passed along with the message to showProductInfoFetchErrorMessage, so the
     * view can tell which operation failed.
     */
    public static final String ERROR_TYPE_FETCH_PRODUCT_INFO = "error_fetch_product_info";

    public static final String ERROR_TYPE_ADD_TO_CLOSET = "error_add_to_closet";
    /**
     * When mLaunchedFrom equals this value, the size advisor is skipped, the size selector opens
     * as soon as closet statuses arrive, choosing a size adds it at once, and a finished add leads
     * to the thank-you page.
     */
    public static final String LAUNCHED_FROM_ALTERNATE_SIZE = "alternate_size";

    private static final String ERROR_TYPE_SIZE_ADVISOR = "error_size_advisor";
    private static final String ERROR_TYPE_PFH_BUY = "pfh_buy_error";
    CollectionNodeResponse collectiondata;

    private ProductModel mProductModel;
    private ClosetRecommendationFragment mRecommendationFragment = null;
    private IProductPageContract.View mProductFragmentView;
    private GBLogger log = new GBLogger(getClass());
    /**
     * The size the user will add or buy. The constructor, the size dialog, the advisor fallback,
     * the PFH preselection and each finished closet request can all replace it; it stays null
     * until one of them picks a size.
     */
    private ProductInfo.SKU mSelectedSKU;
    /**
     * The suggested size. It comes from the constructor, the size advisor or a size-guide event,
     * and the advisor's failure branch clears it to null.
     */
    private ProductInfo.SKU mHighlightedSku;
    /**
     * Non-null exactly while the size selector dialog is open: onSizeSelectorClick sets it and the
     * listener's onDismiss clears it, which also stops a second dialog being opened.
     */
    private SizeSelecterDialog mSizeEditorDialog;
    /**
     * Launch-source string that this class compares against "pfh", "alternate_size",
     * "quick_closet", "quick_closet_recommendations" and "from_collection_of_collections"; null or
     * empty matches none of them.
     */
    private String mLaunchedFrom;
    private ProductReviewsSummary mProductReviewSummary;
    private List<ProductInfluencerBadgeDetails> mProductInfluencerBadges;
    public static String style;
    /**
     * True from onRequestInitiated until onAddedToCloset, so a dialog dismissed mid-request can
     * put the closet button back into its pending state.
     */
    private boolean mIsTransactionProcessing;

    /**
     * Set when load() starts; sendGAEventViewExpandedQCModal subtracts it from the current time to
     * report the modal's load time.
     */
    private long startTime = 0;
    /**
     * These two flags are reported in the quick-closet modal event; they record whether the
     * product fetch and the size-advisor fetch succeeded.
     */
    private boolean fetchProductInfoStatus = false;
    private boolean fetchRecommendedSizeStatus = false;
    /**
     * The index of the product the user last clicked, read from preferences in each advisor
     * callback and compared with position.
     */
    private int currentPosition;
    /**
     * This page's index. Size-advisor analytics are sent only when it equals currentPosition, and
     * ProductActivity's gaEventDataByPosition is keyed by it.
     */
    private int position = -1;
    private GBLogger LOG = new GBLogger(OnTheRackAdapter.class);

    /**
     * Only stores its arguments; no request starts until load() is called.
     */
    public ProductFragmentPresenter(ProductModel productModel, IProductPageContract.View view,
                                    ProductInfo.SKU highlightedSku, ProductInfo.SKU selectedSku, String launchedFrom, int position) {
        mProductModel = productModel;
        mProductFragmentView = view;
        mSelectedSKU = selectedSku;
        mHighlightedSku = highlightedSku;
        mLaunchedFrom = launchedFrom;
        this.position = position;
    }

    @Override
    public void load(Context context) {
        final GBActivity activity = (GBActivity) context;
        ProductActivity productActivity = null;

        // A context that is a GBActivity but not a ProductActivity makes this cast throw. The
        // exception is swallowed and productActivity stays null. The size-advisor callback then
        // labels its events "Collection" instead of "Product" and skips gaEventDataByPosition.
        try {
            productActivity = (ProductActivity) context;

        } catch (Exception e) {

        }

        final ProductActivity finalProductActivity = productActivity;

        // Visitors and users who already subscribe get the subscribe button disabled.
        if ("VISITOR".equals(GBAppConfig.getUserState()) || GBUtils.isCurrentUserSubscriber()) {
            mProductFragmentView.disableSubscribeButton();
        }

        // The timer starts before the request, so the quick-closet load time includes the network
        // fetch.
        startTime = System.currentTimeMillis();
        mProductFragmentView.showLoadingDialog();
        // The closet button stays disabled until the SKU statuses and the size advice arrive and
        // reset it.
        mProductFragmentView.disableClosetButtonState();

        mProductModel.fetchProductInfo(new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {

                // When the view's activityStatus() returns true, the callback stops here, before
                // the loading dialog is hidden or anything is rendered.
                if (mProductFragmentView.activityStatus())
                    return;

                mProductFragmentView.initializeProductDetailsCta();
                mProductFragmentView.hideLoadingDialog();


                mProductFragmentView.showImageLoadingDialog();

                ProductContainerNodeResponse productRes = (ProductContainerNodeResponse) data;
                // Only a SUCCESS download with a non-null response whose status code is 0 or 7 is
                // rendered; any other outcome goes to the error branch.
                if (status == GBDownloaderStatusCodes.SUCCESS && productRes != null
                        && (productRes.getStatus().getStatusCode() == 0 ||
                        productRes.getStatus().getStatusCode() == 7)) {

                    fetchProductInfoStatus = true;
                    final ProductInfo productInfo = ((ProductContainerNodeResponse) data).getProductInfo();
                    // This must run before updateView and updateSKUsStatus: in PFH mode it
                    // replaces the product's SKU list with only the buyable SKUs, and every later
                    // step then reads the filtered list.
                    initializeSKUListIfLaunchedFromPHF();
                    mProductReviewSummary = ((ProductContainerNodeResponse) data).getReviewInfo();
                    mProductFragmentView.getReviewStatisticsFromProductSummary(mProductReviewSummary);
                    mProductInfluencerBadges = ((ProductContainerNodeResponse) data).getProductBadgesList();
                    // Runs after mProductReviewSummary is assigned; if the response had no
                    // summary, it substitutes an empty one, so the review views opened later
                    // receive a non-null object.
                    updateReviewsCountAndRating();
                    updateView(productInfo, mProductInfluencerBadges);
                    processDeepLinkingAction();
                    updateSKUsStatus(productInfo.getSkus(), productInfo);

                    // The recommendation section is seeded with the first SKU's id, or with null
                    // when the product has no SKUs.
                    if (productInfo.getTotalSKUs() > 0) {
                        ProductInfo.SKU productInfoSku = productInfo.getSkus().get(0);
                        initializeRecommendation(productInfoSku.getSku());
                    } else {
                        initializeRecommendation(null);
                    }


                    // A SKU preselected by the caller is applied here; selectProductSku ignores it
                    // when that SKU is disabled, but the size button is still highlighted.
                    if (mSelectedSKU != null) {
                        selectProductSku(mSelectedSKU.getSku());
                        highlightSelectSizeButton(true);
                    }
                    if (!TextUtils.isEmpty(productInfo.getProductTitle()) && !TextUtils.isEmpty(productInfo.getProductHandle())) {
                        GBServices.Companion.getNotificationCenter().sendTrackPageView(productInfo.getProductTitle(), productInfo.getProductHandle());
                    }

                    // A suggestion passed in by the caller is marked before the advisor runs;
                    // getRecommendedSizeForProduct then sees the non-null mHighlightedSku and
                    // returns without making a request.
                    if (mHighlightedSku != null) {
                        highlightAdvisedProductSku(mHighlightedSku);
                        log.debug("highlighting border of sku mRecommendedSku is " + (mHighlightedSku == null ? null : mHighlightedSku.getSize()) + " for product : " + productInfo.getProductSearchTitle());
                    } else {
                        log.debug("mRecommendedSku is null for product : " + productInfo.getProductSearchTitle());
                    }

                    // If open from alternate size then skip fetching of recommended size.
                    if (!isLaunchedFromAlternateSize()) {
                        getRecommendedSizeForProduct(activity, finalProductActivity);
                    }


                } else {

                    // On failure the flag is recorded as false and the error is shown; the "none"
                    // modal event is sent only when the page was opened from the quick closet.
                    fetchProductInfoStatus = false;
                    mProductFragmentView.showProductInfoFetchErrorMessage(mProductFragmentView.getResource().getString(R.string.failed_to_fetch_data_error_msg), ERROR_TYPE_FETCH_PRODUCT_INFO);
                    sendGAEventViewExpandedQCModal("none");
                }

            }
        });
    }

    @Override
    public void onSizeSelectorClick() {

        if (mSizeEditorDialog != null)
            return;

        if (mProductModel.getProductContainerNodeResponse() == null)
            return;

        if (isLaunchedFromQuickCloset()) {
            GBGoogleAnalytics.pushCustomEvent("Collections", "Collections",
                    "TapQCSizeDropdown", "");
        } else {
            GBGoogleAnalytics.pushCustomEvent("Product", "Product",
                    "TapOnSelectSizeDropdown", "");
        }

        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
        // -1 tells the dialog that nothing is selected yet; otherwise it gets the selected SKU's
        // position in the product's SKU list.
        int currentSelectedSkuInfo = mSelectedSKU == null ? -1 : mProductModel.getProductContainerNodeResponse().getProductInfo()
                .getIndexOfSku(mSelectedSKU.getSku());

        mSizeEditorDialog = new SizeSelecterDialog(mProductFragmentView.getSourceScreenNameForSizeAdvisor(), mProductFragmentView.getSelectSizeButton(), productInfo,
                mProductModel.getSkuInCloset(), currentSelectedSkuInfo, mSizeEditorListener, mProductModel.getClosetDataModel(), isLaunchedFromPFH());
        // The add button is hidden while the dialog is open, and onDismiss shows it again.
        mProductFragmentView.hideAddToClosetButton();
        mSizeEditorDialog.show();

        // Clearing the observers first and then adding this presenter's observer means closet
        // callbacks from the shared ClosetDataModel reach this page only, and only once.
        mProductModel.getClosetDataModel().clearAllObservers();
        mProductModel.getClosetDataModel().addObserver(mClosetDataModelObserver);

        mProductFragmentView.adjustPageToSizeSelector();
        highlightSelectSizeButton(true);
        // The suggestion is pushed into the dialog after show(), so a suggestion that already
        // exists is highlighted as soon as the dialog opens.
        if (mHighlightedSku != null) {
            mSizeEditorDialog.updateSuggestedSku(mHighlightedSku.getSku());
        }
    }

    @Override
    public void onAddToClosetButtonClicked() {

        if (mProductModel.getProductContainerNodeResponse() == null)
            return;

        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
        // Observers are cleared before the branch; only the closet path adds one back (in
        // callAddToClosetNodeAPI), so the PFH buy path leaves the model with no observer from this
        // page.
        mProductModel.getClosetDataModel().clearAllObservers();
        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            mProductFragmentView.launchLogin();
        } else {
            if (mSelectedSKU == null) {
                return;
            }

            if (isLaunchedFromPFH()) {

                // The buy flow needs all of these: a quote on the selected SKU, a ProductNavigable
                // product, and a non-empty SKU list. If any one is missing, an error is shown,
                // tagged ERROR_TYPE_PFH_BUY.
                if (mSelectedSKU.getPricingInfo() == null ||
                        mSelectedSKU.getPricingInfo().getTtbQuote() == null
                        || !(mProductModel.getProduct() instanceof ProductNavigable)
                        || productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().size() <= 0) {

                    mProductFragmentView.showProductInfoFetchErrorMessage(mProductFragmentView.getResource().getString(R.string.pfh_garment_not_available_to_buy),
                            ERROR_TYPE_PFH_BUY);
                    return;

                }


                ReturnedFavoriteGarment returnedFavoriteGarment = new ReturnedFavoriteGarment();
                returnedFavoriteGarment.setProductInfo(productInfo);

                // The quote and SKU id are copied from the list entry that has the selected id; if
                // no entry has that id, both stay unset on the garment.
                for (ProductInfo.SKU sku : productInfo.getSkus()) {
                    if (sku.getSku().equals(mSelectedSKU.getSku())) {

                        returnedFavoriteGarment.setTtbQuote(sku.getPricingInfo().getTtbQuote());
                        returnedFavoriteGarment.setSku(sku.getSku());
                        break;
                    }
                }

                FeedbackData feedbackData = new FeedbackData();
                feedbackData.setRating_id(((ProductNavigable) mProductModel.getProduct()).getRatingId());
                returnedFavoriteGarment.setFeedback(feedbackData);

                // Despite its name, fitRating holds the size label of the matching SKU, taken from
                // the last match; it stays empty if no SKU matches.
                String fitRating = "";
                for (ProductInfo.SKU sku : productInfo.getSkus()) {
                    if (sku.getSku().equals(mSelectedSKU.getSku())) {
                        fitRating = sku.getSize();
                    }
                }
                returnedFavoriteGarment.setSize(fitRating);

                returnedFavoriteGarment.setSource(((ProductNavigable) mProductModel.getProduct()).getSource());

                // True when the user picked a different SKU from the one the product was opened
                // with, for example a different size than the one recommended.
                boolean isDifferentSkuThanRecommended = !mSelectedSKU.getSku().equals(((ProductNavigable) mProductModel.getProduct()).getSku());
                mProductFragmentView.addPFHFragment(returnedFavoriteGarment, isDifferentSkuThanRecommended);

                sendGAEventForBuyButtonClicked(returnedFavoriteGarment);
                return;
            }


            callAddToClosetNodeAPI(mSelectedSKU);
        }
    }

    /**
     * Pushes the buy-tap event. Its label joins, with commas: the SKU, "Returned" or
     * "Recommended", the suggested size, and the chosen size. For example, a history item with
     * suggested size M and chosen size L gives "<sku>, Returned, M, L".
     */
    private void sendGAEventForBuyButtonClicked(ReturnedFavoriteGarment favoriteGarment) {
        String from = "history".equals(favoriteGarment.getSource()) ? "Returned" : "Recommended";
        String highlightedSku = null;
        if (mHighlightedSku != null) {

            highlightedSku = mHighlightedSku.getSize();
        }
        // A missing suggestion becomes an empty string, so the label shows an empty field instead
        // of "null".
        if (highlightedSku == null) {
            highlightedSku = "";
        }

        GBGoogleAnalytics.pushCustomEvent("PFH Product Page",
                "PFH Product Page",
                "TapBuyIt", favoriteGarment.getSku() + ", " + from + ", " + highlightedSku + ", " + favoriteGarment.getSize());
    }


    /**
     * Registers the presenter's observer and then starts the add; the result comes back through
     * mClosetDataModelObserver, not through a return value.
     */
    private void callAddToClosetNodeAPI(ProductInfo.SKU skuToBeAdded) {
        if (skuToBeAdded == null) {
            return;
        }
        mProductModel.getClosetDataModel().clearAllObservers();
        mProductModel.getClosetDataModel().addObserver(mClosetDataModelObserver);
        mProductModel.getClosetDataModel().addSkutoClosetOnRack(skuToBeAdded);
    }

    /**
     * Receives the closet model's callbacks. onRequestInitiated locks the closet and size
     * controls, and onRequestCompleted reports analytics and passes the result on to
     * onAddedToCloset.
     */
    private ClosetDataModel.ClosetDataModelObserver mClosetDataModelObserver = new ClosetDataModel.ClosetDataModelObserver() {
        @Override
        public void onRequestInitiated(ProductInfo.SKU skuBeingProcessed) {
            mProductFragmentView.disableAddToClosetButton();
            mProductFragmentView.enableSizeSelectionButton(false);
            mProductFragmentView.updateButtonStateToPendingState();
            mIsTransactionProcessing = true;

        }

        @Override
        public void onRequestCompleted(ProductInfo.SKU skuBeingProcessed, ClosetOperationResponse response, boolean isSuccessful) {
            // The processed SKU becomes the selection, so the error bundle and onAddedToCloset
            // refer to the SKU that was actually sent.
            mSelectedSKU = skuBeingProcessed;
            ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
            // Alternate-size adds get their own event, labelled with brand, SKU, product handle
            // and formatted size; every other add goes through the model's product events handler.
            if (isLaunchedFromAlternateSize()) {

                GBGoogleAnalytics.pushCustomEvent("Alternate Size", "Alternate Size",
                        "TapClosetAlternateSizeButton", "brand=" + productInfo.getBrand()
                                + ", selectedSKU=" + skuBeingProcessed.getSku() + ", productHandle="
                                + productInfo.getProductHandle() + ", selectedSize=" + skuBeingProcessed.getFormattedSize());
            } else {

                mProductModel.getProductEventsHandler().sendEventsForTappingAddToCloset(skuBeingProcessed, mHighlightedSku,
                        mProductModel.getCollectionHandle(), isSuccessful, productInfo.getBrand(), mLaunchedFrom, mHighlightedSku != null, productInfo.getProductHandle(),
                        mProductModel.isCollectionSegmented());
            }
            // After a failed add, the SKU id is kept in the view's bundle under "sku".
            if (!isSuccessful) {
                mProductFragmentView.getBundle().putString("sku", mSelectedSKU.getSku());
            }

            onAddedToCloset(skuBeingProcessed, isSuccessful);
        }
    };

    /**
     * Callbacks from the size selector dialog, and from the selector that updateSKUsStatus shows
     * in alternate-size mode.
     */
    private ISizeEditorListener mSizeEditorListener = new ISizeEditorListener() {
        @Override
        public void onSizeAdded(ProductInfo productInfo, int index, boolean isAddedToCloset) {


            // In PFH mode, adding a size in the dialog leads straight into the buy flow, using the
            // SKU that onSizeSelected already stored.
            if (isLaunchedFromPFH()) {
                onAddToClosetButtonClicked();
            }


            if (mSizeEditorDialog != null) {
                mSizeEditorDialog.dismiss();
            }

            // A visitor whose size was not added is sent to login.
            if ("VISITOR".equals(GBAppConfig.getUserState()) && !isAddedToCloset) {
                mProductFragmentView.launchLogin();
            }
        }


        @Override
        public void onSizeRemoved(ProductInfo productInfo, int index) {
        }

        @Override
        public void onSizeSelected(ProductInfo productInfo, int index) {
            // The index points into the product's current SKU list, which in PFH mode is the
            // filtered list.
            mSelectedSKU = productInfo.getSkus().get(index);
            // Outside the quick closet, the event label is brand-style-color, the chosen size and
            // the suggested size, joined by commas; it reads "null" when there is no suggestion.
            if (!isLaunchedFromQuickCloset())
                GBGoogleAnalytics.pushCustomEvent("Product",
                        "Product", "TapSelectSize",
                        ProductUtils.generateGALabelForBrandStyleColor(mProductModel.getProductContainerNodeResponse().getProductInfo()) + ","
                                + mSelectedSKU.getSize() + ","
                                + (mHighlightedSku == null ? null : mHighlightedSku.getSize()));
            updateAddToClosetButton(mSelectedSKU);
        }

        @Override
        public void onSizeGuideOpened(ProductInfo productInfo) {

        }

        // Clears the dialog reference so the next tap can open a new dialog, then shows the
        // selection again on the size button.
        @Override
        public void onDismiss() {

            mProductFragmentView.showAddToClosetButton();
            mSizeEditorDialog = null;

            if (mSelectedSKU == null) {
                highlightSelectSizeButton(false);
            } else {
                selectProductSku(mSelectedSKU.getSku());
            }
            // selectProductSku resets the closet button through updateAddToClosetButton, so the
            // pending state has to be applied again after it while a request is still running.
            if (mIsTransactionProcessing) {
                mProductFragmentView.updateButtonStateToPendingState();
            }
        }
    };

    /**
     * Runs when every add request finishes. It first sends two engineering events, whether or not
     * the add succeeded, then updates the local closet state and the buttons according to the
     * result.
     */
    private void onAddedToCloset(ProductInfo.SKU skuBeingProcessed, boolean isAddedToClosetSuccessfully) {
        String eventId;
        String timeStamp;
        String collectionId;
        String eventType;
        String parentEvent;
        int namespaceId = 0;
        Integer uiOrder = 1;
        String appId = "app.android";
        eventId = UUID
                .randomUUID().toString();
        timeStamp = ClosetUtils
                        .currentKafkaEventTimeStamp();
        eventType = GBEventTypes.CLOSET_ADD.getEventType();
        parentEvent = NordatixConfig.appConfig.currentSourceEventId;

        // The namespace id stays 0 when no tenant configuration has been loaded.
        if (NordatixConfig.tenantConfig != null
                && NordatixConfig.tenantConfig
                .getTenantConfigResponseData() != null) {
            namespaceId = NordatixConfig.tenantConfig
                    .getTenantConfigResponseData().getTenant()
                    .getNamespaceId();
        }

        // The configured event id is preferred as the source event id; when it is null, the
        // current source event id is used instead.
        String source_event_id =
                NordatixConfig.appConfig.eventId == null ? parentEvent
                        : NordatixConfig.appConfig.eventId;
        NordatixServices.analyticsService.send(new EngineeringEventKafkaBuilder().setEngineeringEvent(eventId,
                appId, timeStamp, namespaceId, "closet", eventType, timeStamp)
                .setTxInfo(NordatixConfig.appConfig.baseEventId, source_event_id, NordatixConfig.appConfig.baseEventTs)
                .setEventInfo(NordatixConfig.userConfig.getUuid(), "Product", mSelectedSKU.getSku())
                .setDevelopersField().setVersionInfo().build());
        String brandStyleColor = mProductModel.getProductContainerNodeResponse().getProductInfo()
                .getProductStyle();
        String chosenSize = skuBeingProcessed.getVariantSize();
        skuBeingProcessed.getPosition();
        // When no collection id is set, the literal text "null" is sent as the collection id.
        if (CollectionListFragment.id == null) {
            collectionId = "null";
        } else {
            collectionId = CollectionListFragment.id;
        }
        mIsTransactionProcessing = false;

        String closetEventType;
        String closetSourceEventId;

        // In the quick-closet case this consumes the static quick-closet flags and sets the
        // collection list's QCClosedJustNow; the event is then sent as QC_VIEW with the
        // collections source id. Otherwise it is sent as QC_DETAIL_VIEW with the product-page
        // source id.
        if (CollectionListDataAdapter.isQuickCloset) {
            CollectionListDataAdapter.isQuickCloset = false;
            CollectionListFragment.isFalseScroll = false;
            CollectionListFragment.QCClosedJustNow = true;
            closetEventType = GBEventTypes.QC_VIEW.toString();
            closetSourceEventId = CollectionsActivity.Source_Event_ID;

        } else {
            closetEventType = GBEventTypes.QC_DETAIL_VIEW.toString();
            closetSourceEventId = CollectionsActivity.Source_Event_ID_FOR_PDP;
        }

        String random = GBEventEmitter.generateUUID();

        String timeStampGB;

        timeStampGB = ClosetUtils.currentGBEventTimeStamp();

        NordatixServices.analyticsService.send(new EngineeringEventACGBuilder().setEventBase(closetSourceEventId, random, timeStampGB, closetEventType, namespaceId, collectionId, uiOrder, NordatixConfig.userConfig.getUuid()
                , null, "app.android", brandStyleColor)
                .setValue("sku", skuBeingProcessed.getSku())
                .setValue("chosenSize", chosenSize).build());

        // On success the SKU is marked in the local closet status before updateAddToClosetButton
        // runs below, so the button turns to its in-the-closet state without another fetch.
        if (isAddedToClosetSuccessfully) {
            mProductModel.getSkuInCloset().putSkuStatus(skuBeingProcessed.getSku(), true);
            pushClosetAddGBEvent(skuBeingProcessed.getSku());
            mProductFragmentView.closeQCViewAfterAddToCloset(isAddedToClosetSuccessfully);
            // Sticky events are used, so screens that subscribe later still receive the
            // closet-count refresh.
            EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetCountEvent(""));
            EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetCountOnClosetActivityEvent(""));

            if (mProductModel != null && mProductModel.getProductContainerNodeResponse() != null &&
                    mProductModel.getProductContainerNodeResponse().getProductInfo() != null &&
                    !TextUtils.isEmpty(mProductModel.getProductContainerNodeResponse().getProductInfo().getProductHandle())) {

                GBServices.Companion.getNotificationCenter().sendTrackCartConversion(mProductModel.getProductContainerNodeResponse().getProductInfo().getProductHandle());
            }

            GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(getClass(), "Product", "Product",
                    "ClosetUpdate", "type=TapAddToCloset");

            // function to refetch the closet size.
            GlobalDataFetcher.updateClosetCount();
            EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "bcm"));
        } else {
            // On failure an error event is pushed and a generic message is shown, tagged
            // ERROR_TYPE_ADD_TO_CLOSET.
            pushClosetAddErrorGBEvent(skuBeingProcessed.getSku());
            mProductFragmentView.showProductInfoFetchErrorMessage("Some error occured, please try again later",
                    ERROR_TYPE_ADD_TO_CLOSET);
        }
        // Size selection is enabled again here; onRequestInitiated disabled it.
        mProductFragmentView.enableSizeSelectionButton(true);

        // An alternate-size page ends at the thank-you page; every other page keeps the user on it
        // with the button updated.
        if (isLaunchedFromAlternateSize()) {
            mProductFragmentView.goToThankYouPage();
        } else {
            updateAddToClosetButton(skuBeingProcessed);
        }
    }

    private void pushClosetAddGBEvent(String sku) {
    }

    /**
     * Passes the launch source with the SKU, so the error event can be told apart by entry point.
     */
    private void pushClosetAddErrorGBEvent(String sku) {
        mProductModel.getProductEventsHandler().pushErrorGBEvent(mLaunchedFrom, sku);
    }


    @Override
    public void onProductImageClicked() {

        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();

        if (!isLaunchedFromQuickCloset()) {

            if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {
                pushGAEventPFHProductImage();
            } else if (isLaunchedFromRecommendationCollection()) {

                pushGAEventTapRecommendationCollectionProductImage();
            } else {
                GBGoogleAnalytics.pushCustomEvent("Product",
                        "Product",
                        "TapProductImage", mProductModel.getProduct().getBrand()
                                + "-" + mProductModel.getProductContainerNodeResponse().getProductInfo()
                                .getProductStyle());
            }
        }
        if (productInfo != null) {

            mProductFragmentView.getProductFragmentListener().launchProductGallery(productInfo, 0, mProductInfluencerBadges);
        }

    }

    @Override
    public void onProductThumbnailClicked(int position) {
        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
        if (isLaunchedFromQuickCloset()) {
            GBGoogleAnalytics.pushCustomEvent("Collections", "Collections",
                    "TapQCThumbNailImages", "position = " + String.valueOf(position));
        } else {

            if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {
                pushGAEventPFHProductImage();

            } else if (isLaunchedFromRecommendationCollection()) {

                pushGAEventTapRecommendationCollectionProductImage();
            } else {
                GBGoogleAnalytics.pushCustomEvent("Product",
                        "Product", "TapProductImage",
                        mProductModel.getProduct().getBrand()
                                + "-"
                                + mProductModel.getProductContainerNodeResponse().getProductInfo()
                                .getProductStyle());
            }

            if (productInfo != null) {
                mProductFragmentView.getProductFragmentListener().launchProductGallery(productInfo, position, mProductInfluencerBadges);
            }
        }
    }

    @Override
    public void onSubscribeButtonCLick() {
        GBGoogleAnalytics.pushCustomEvent("Product",
                "Product", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
    }

    @Override
    public void onSizeGuideButtonClicked() {
        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            mProductFragmentView.launchLogin();
        } else {
            if (mProductFragmentView.getProductFragmentListener() != null) {
                ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
                GBGoogleAnalytics.pushCustomEvent("Product",
                        "Product",
                        "TapSizeGuide", ProductUtils.generateGALabelForBrandStyleColor(productInfo));
                mProductFragmentView.getProductFragmentListener().launchSizeGuideActivity(productInfo, isLaunchedFromPFH());
            }
        }
    }

    @Override
    public void onNavigateToSizeSelectionButtonClicked() {
        GBGoogleAnalytics.pushCustomEvent("Product",
                "Product",
                "TapClosetHanger", mProductModel.getProduct().getBrand() + "-" + mProductModel.getProductContainerNodeResponse().getProductInfo().getProductStyle());
    }

    @Override
    public void onReviewLinkClicked() {

        IProductNavigable product = mProductModel.getProduct();
        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
        if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {
            GBGoogleAnalytics.pushCustomEvent("PFH Product Page",
                    "PFH Product Page", "TapReviewsLink", "brand = " +
                            product.getBrand() + ", style = " +
                            productInfo.getProductStyle());
        } else {

            GBGoogleAnalytics.pushCustomEvent("Product",
                    "Product",
                    "TapReviewsLink", product.getBrand() + "-" + productInfo.getProductStyle());
        }


        mProductFragmentView.makeProductReviewsVisible(true, mProductModel.getProductContainerNodeResponse()
                .getProductInfo(), mProductReviewSummary);
    }

    @Override
    public void onProductReviewClicked() {

        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();

        IProductNavigable product = mProductModel.getProduct();
        if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {
            GBGoogleAnalytics.pushCustomEvent("PFH Product Page",
                    "PFH Product Page", "TapReviewsAccordion", "brand = " + product.getBrand() + ", style = " + productInfo.getProductStyle());

        } else {

            GBGoogleAnalytics.pushCustomEvent("Product",
                    "Product",
                    "TapReviewsAccordion", product.getBrand() + "-" + productInfo.getProductStyle());
        }

        log.debug("Clicked on Product Reviews Section");
        if (!mProductFragmentView.isProductReviewVisible()) {

            mProductFragmentView.makeProductReviewsVisible(true, productInfo, mProductReviewSummary);

        } else {
            mProductFragmentView.makeProductReviewsVisible(false, null, null);
        }
    }

    @Override
    public void onProductDetailsClicked() {

        if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {

            GBGoogleAnalytics.pushCustomEvent("PFH Product Page",
                    "PFH Product Page", "TapProductDetailsAccordion", "brand = "
                            + mProductModel.getProduct().getBrand() + ", style = "
                            + mProductModel.getProductContainerNodeResponse().getProductInfo()
                            .getProductStyle());
        } else {

            GBGoogleAnalytics.pushCustomEvent("Product",
                    "Product",
                    "TapProductDetailsAccordion", "brand = "
                            + mProductModel.getProduct().getBrand() + ", style = "
                            + mProductModel.getProductContainerNodeResponse().getProductInfo()
                            .getProductStyle());
        }

        if (!mProductFragmentView.isProductDetailsVisible()) {
            mProductFragmentView.makeProductDetailsVisible(true);
        } else {
            mProductFragmentView.makeProductDetailsVisible(false);
        }
    }

    @Override
    public void onSizeSelected() {

    }

    /**
     * Finds the SKU by case-insensitive id match and acts only when that SKU is enabled: it
     * updates the closet button and the size text, for example "<big><b>M</b></big> - Suggested"
     * when the SKU equals mHighlightedSku, and " - Selected" otherwise. It does not change
     * mSelectedSKU, so callers assign that themselves.
     */
    public void selectProductSku(String skuToBeSelected) {
        log.debug("selectProductSku--->In ProductFragmentV2>>>SKU from size advisor is :" + skuToBeSelected);
        List<ProductInfo.SKU> skus = mProductModel.getProductContainerNodeResponse().getProductInfo().getSkus();

        for (int skuItr = 0; skuItr < skus.size(); skuItr++) {
            if (skus.get(skuItr).getSku().equalsIgnoreCase(skuToBeSelected) && isSkuEnabled(skus.get(skuItr))) {
                updateAddToClosetButton(skus.get(skuItr));
                if (skus.get(skuItr).equals(mHighlightedSku)) {
                    mProductFragmentView.updateSelectSizeText("<big><b>" + skus.get(skuItr).getFormattedSize() + "</b></big>" +
                            " - Suggested");
                } else {
                    mProductFragmentView.updateSelectSizeText("<big><b>" + skus.get(skuItr).getFormattedSize() + "</b></big>" +
                            " - Selected");
                }


            }
        }
    }

    /**
     * PFH pages use their own highlight style for the size button.
     */
    private void highlightSelectSizeButton(boolean shouldHighlight) {
        if (shouldHighlight == true) {
            if (!isLaunchedFromPFH()) {
                mProductFragmentView.highlightSelectSizeText();
            } else {
                mProductFragmentView.highlightSelectSizeTextPFH();
            }
        } else {
            mProductFragmentView.unhighlightSelectSizeText();
        }
    }

    /**
     * Records the suggestion and pushes it into the open dialog; while a dialog is open, the
     * argument must be non-null.
     */
    public void highlightAdvisedProductSku(ProductInfo.SKU recommendedSku) {
        mHighlightedSku = recommendedSku;
        if (mSizeEditorDialog != null) {
            mSizeEditorDialog.updateSuggestedSku(mHighlightedSku.getSku());
        }
    }

    /**
     * Turns the average rating into a half-star value. For example, 3.2 becomes 3.5, 4.0 stays
     * 4.0, and a missing summary gives 0.
     */
    public void updateReviewsCountAndRating() {
        float averageRating = mProductReviewSummary != null ? mProductReviewSummary.getAverageRatings() : 0.0f;
        double basicRating = averageRating;
        // Rounded up to the next half star; stays 0 when the rating is outside 0..5.
        float finalRating = 0.0f;
        if (averageRating == 0.0f) {
            finalRating = 0.0f;
        } else if (basicRating <= 0.5) {
            finalRating = 0.5f;
        } else if (basicRating > 0.5 && basicRating <= 1.0) {
            finalRating = 1.0f;
        } else if (basicRating > 1.0 && basicRating <= 1.5) {
            finalRating = 1.5f;
        } else if (basicRating > 1.5 && basicRating <= 2.0) {
            finalRating = 2.0f;
        } else if (basicRating > 2.0 && basicRating <= 2.5) {
            finalRating = 2.5f;
        } else if (basicRating > 2.5 && basicRating <= 3.0) {
            finalRating = 3.0f;
        } else if (basicRating > 3.0 && basicRating <= 3.5) {
            finalRating = 3.5f;
        } else if (basicRating > 3.5 && basicRating <= 4.0) {
            finalRating = 4.0f;
        } else if (basicRating > 4.0 && basicRating <= 4.5) {
            finalRating = 4.5f;
        } else if (basicRating > 4.5 && averageRating <= 5.0) {
            finalRating = 5.0f;
        }
        log.debug("ProductFragmentV2 >> updateReviewsCountAndRating() final rating is " + finalRating);
        mProductFragmentView.setRating(finalRating);

        mProductFragmentView.setProductReviewText(mProductReviewSummary);
        mProductFragmentView.setReviewText(mProductReviewSummary);

        // The empty summary replaces null only after the view has been given the real value, so
        // the review panels opened later get a non-null summary.
        if (mProductReviewSummary == null) {
            mProductReviewSummary = new ProductReviewsSummary();
        }
    }

    /**
     * In PFH mode, keeps only the SKUs that are purchaseable, have inventory and carry a quote,
     * and writes that list back into the ProductInfo. If no SKU qualifies, the product ends up
     * with an empty list. A null or empty list is left untouched.
     */
    private void initializeSKUListIfLaunchedFromPHF() {

        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
        if (isLaunchedFromPFH() && productInfo != null) {
            List<ProductInfo.SKU> skuList = productInfo.getSkus();
            if (skuList != null && skuList.size() > 0) {
                List<ProductInfo.SKU> newSkuList = new ArrayList<ProductInfo.SKU>();
                for (ProductInfo.SKU sku : skuList) {

                    PricingInfo skuPricingInfo = sku.getPricingInfo();
                    if (skuPricingInfo != null && skuPricingInfo.getPurchaseable() && skuPricingInfo.getInventoryAvailable() && skuPricingInfo.getTtbQuote() != null) {
                        newSkuList.add(sku);
                    }
                }
                productInfo.setSkus(newSkuList);
            }
        }
    }

    /**
     * Opens the reviews section when the intent action contains "/write-review" or "/reviews"
     * together with the product id or handle. Any exception is logged and the page opens normally.
     */
    private void processDeepLinkingAction() {
        try {
            Intent recievedIntent = mProductFragmentView.makeIntent();
            String intentAction = recievedIntent.getAction();
            if (intentAction != null) {
                if (intentAction.contains("/write-review") || intentAction.contains("/reviews")) {
                    String productId = "" + mProductModel.getProduct().getProductId();
                    String productHandle = mProductModel.getProductContainerNodeResponse().getProductInfo().getProductHandle();

                    // The deep link applies only when the fetched product's id matches the id of
                    // the product that was navigated to.
                    if (mProductModel.getProductContainerNodeResponse().getProductInfo().getProductId() == mProductModel.getProduct().getProductId()) {
                        if (intentAction.contains(productId) || intentAction.contains(productHandle)) {
                            log.debug("processDeepLinkingAction()---> making ProductFragmentV2 visible");
                            if (mProductReviewSummary == null) {
                                mProductReviewSummary = new ProductReviewsSummary();
                            }
                            mProductFragmentView.makeProductReviewsVisible(true, mProductModel.getProductContainerNodeResponse()
                                    .getProductInfo(), mProductReviewSummary);
                            // Clearing a "/reviews" action means a later pass through this method
                            // finds a null action and does not open the reviews again.
                            if (intentAction.contains("/reviews")) {
                                recievedIntent.setAction(null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.debug("Unable to process deep linking action, opening product fragment only", e);
        }
    }

    /**
     * Fetches which SKUs are already in the closet. Visitors skip the fetch. For everyone else the
     * closet and size buttons are locked until the response arrives, and exceptions in the
     * callback are swallowed.
     */
    private void updateSKUsStatus(final List<ProductInfo.SKU> skusList, final ProductInfo mProductInfo) {
        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            return;
        }
        mProductFragmentView.disableAddToClosetButton();
        mProductFragmentView.enableSizeSelectionButton(false);
        mProductModel.updateSKUsStatus(new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                try {


                    // Size selection is enabled again before the activity-status check, so it is
                    // unlocked even when the callback returns early.
                    mProductFragmentView.enableSizeSelectionButton(true);

                    if (mProductFragmentView.activityStatus())
                        return;

                    if (status == GBDownloaderStatusCodes.SUCCESS) {

                        mProductModel.setSkuInCloset((SkusInCloset) data);
                        log.debug("updateSKUStatus()-->onDownloaded() skus status is successfully downloaded"
                                + ", mSkusInCloset : " + mProductModel.getSkuInCloset().toString());

                        // Only the initial load passes a ProductInfo; the call from
                        // onActivityResult passes null, so the alternate-size selector opens only
                        // once.
                        if (isLaunchedFromAlternateSize() && mProductInfo != null) {
                            mProductFragmentView.showSizeSelector(mProductInfo, mProductModel.getSkuInCloset(), -1, mSizeEditorListener, mProductModel.getClosetDataModel(), false);
                        }

                        // refresh button state
                        if (mSelectedSKU != null) {
                            updateAddToClosetButton(mSelectedSKU);
                        }


                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * If the SKU is not in the closet, the button offers adding it. In alternate-size mode the add
     * is also started at once, so choosing a size is enough. PFH pages then override the state
     * with the buy button and quote.
     */
    private void updateAddToClosetButton(final ProductInfo.SKU itemSKU) {
        if (!isSkuInCloset(itemSKU.getSku())) {
            mProductFragmentView.enableAddToClosetButton();
            mProductFragmentView.setClosetButtonStateToAddToCloset();
            if (isLaunchedFromAlternateSize()) {
                onAddToClosetButtonClicked();
            }


        } else {
            mProductFragmentView.disableAddToClosetButton();
            mProductFragmentView.setClosetButtonStateToInTheCloset();

        }

        if (isLaunchedFromPFH()) {
            mProductFragmentView.setClosetButtonStateToPFH();
            updatePricingInfoForPFH(itemSKU);
        }

    }

    /**
     * Relies on the SKU having pricing info. In PFH mode, initializeSKUListIfLaunchedFromPHF keeps
     * only SKUs that have it.
     */
    private void updatePricingInfoForPFH(ProductInfo.SKU itemSKU) {
        if (itemSKU != null) {
            TTBQuote ttbQuote = itemSKU.getPricingInfo().getTtbQuote();
            if (ttbQuote != null) {

                mProductFragmentView.updatePricingInfoForPFH(ttbQuote);
            }
        }
    }

    /**
     * Returns false in PFH mode and before the closet statuses have arrived, so in those cases the
     * add state is shown.
     */
    public boolean isSkuInCloset(String skuPart) {
        if (isLaunchedFromPFH()) {
            return false;
        }
        if (mProductModel.getSkuInCloset() != null) {
            return mProductModel.getSkuInCloset().isInCloset(skuPart);
        } else {
            return false;
        }
    }

    /**
     * Builds the recommendation section once and hides it in PFH mode; it is started only when the
     * view returns a fragment.
     */
    public void initializeRecommendation(String skuPart) {

        if (isLaunchedFromPFH()) {
            mProductFragmentView.hideRecommendationLayout();
            return;
        }
        if (mRecommendationFragment == null) {

            mRecommendationFragment = mProductFragmentView.setRecommendationLayout(skuPart);
            if (mRecommendationFragment != null) {

                mProductFragmentView.showRecommendationLayout();
                log.debug("Recommendation Sku in product" + skuPart);
                mRecommendationFragment.onStart();
            }
        }
    }

    /**
     * Asks the size advisor for a suggested SKU and, when one matches this product, highlights it
     * and selects it if nothing is selected yet. Visitors, and pages that already have a
     * suggestion, make no request.
     */
    private void getRecommendedSizeForProduct(final GBActivity activity, final ProductActivity productActivity) {


        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            return;
        }


        if (mHighlightedSku != null) {
            highlightAdvisedProductSku(mHighlightedSku);
            return;


        }

        mProductFragmentView.disableClosetButtonState();

        mProductModel.getSizeAdvisorModel().fetchNewRecommendedSize(new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                // The clicked index is read each time, so only the page the user actually opened
                // sends the advisor's analytics.
                currentPosition = Preference.getInstance(GBAppConfig.getApplicationContext()).getProductClickedIndex();
                ProductSizeChartInfo productSizeChartInfo = (ProductSizeChartInfo) data;

                final ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();
                GAEventDataModel gaEventDataModel = new GAEventDataModel();
                gaEventDataModel.setProductSizeChartInfo(productSizeChartInfo);
                gaEventDataModel.setSku(productInfo.getSkus());

                // The analytics data is stored by position only when the context was a
                // ProductActivity.
                if (productActivity != null) {
                    productActivity.gaEventDataByPosition.put(position, gaEventDataModel);
                }

                // With no chart info or no advised SKU, the callback ends; a failure event is sent
                // only if chart info exists and this page is the clicked one.
                if (productSizeChartInfo == null || !productSizeChartInfo.hasAdvisedSku()) {
                    if (productSizeChartInfo != null
                            && currentPosition == position) {
                        GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(productSizeChartInfo, productActivity != null ? "Product" : "Collection", activity);
                    }
                    return;
                }


                // The advice comes from the first SKU of the first target size chart. It is built
                // before the status check, so the failure branch can still report the anchor brand
                // and size.
                SizeAdvisorModel.AdvisedSize advisedSize = new SizeAdvisorModel.AdvisedSize(productSizeChartInfo.getTargetSizeChart()
                        .get(0).getSkus().get(0), productSizeChartInfo.getTargetSizeChart().get(0).brand, productSizeChartInfo.getTargetSizeChart().get(0).size);
                if (status == GBDownloaderStatusCodes.SUCCESS) {


                    if (currentPosition == position) {

                        GBGoogleAnalytics.SizeAdvisoryGAEvent(productSizeChartInfo, productActivity != null ? "Product" : "Collection");
                    }


                    fetchRecommendedSizeStatus = true;
                    String skuFromSizeAdvisor = advisedSize.getAdvisedSku();
                    boolean isRecommendedSizeFound = false;
                    log.debug("skus fron size advisor is : " + skuFromSizeAdvisor);

                    // Every SKU is compared case-insensitively with the advised id, and the size
                    // is applied for each SKU that matches.
                    for (ProductInfo.SKU sku : productInfo.getSkus()) {

                        if (skuFromSizeAdvisor.equalsIgnoreCase(sku.getSku())) {
                            if (currentPosition == position) {

                                GBGoogleAnalytics.sizeAdvisorySuccessEngineeringEvent(productSizeChartInfo, productSizeChartInfo.getTargetSizeChart().get(0), sku, productActivity != null ? "Product" : "Collection", activity);

                            }

                            // Parenthesised text is removed from the size for display. For "M
                            // (8-10)", '(' is at 2 and ')' at 7, so delete(2, 8) leaves "M ". For
                            // "M (8", which has no ')', the end becomes length - 1 = 3 and the
                            // result is also "M ".
                            String modifiedSkuSize = sku.getSize();
                            int indexOfOpeningBrace = modifiedSkuSize.indexOf('(');
                            int indexOfClosingBrace = modifiedSkuSize.indexOf(')');
                            if (indexOfOpeningBrace >= 0 && indexOfClosingBrace < 0) {
                                indexOfClosingBrace = modifiedSkuSize.length() - 1;
                            }

                            StringBuffer sizeAfterRemovingParenthesis = new StringBuffer(modifiedSkuSize);
                            log.debug("Removing parenthesis for sku : " + modifiedSkuSize + ", indexOf '(' : " + indexOfOpeningBrace + ", indexOf ')"
                                    + indexOfClosingBrace);
                            if (indexOfOpeningBrace < indexOfClosingBrace && indexOfOpeningBrace >= 0 && indexOfClosingBrace <= modifiedSkuSize.length() - 1) {
                                sizeAfterRemovingParenthesis.delete(indexOfOpeningBrace, indexOfClosingBrace + 1);

                            }
                            mHighlightedSku = sku;
                            log.debug("getRecommendedSizeForProduct()-->onDownloaded() recommeded size : " + modifiedSkuSize);
                            log.debug("onCreateView()-->onDownloaded()-->productInfo downloaded for product : " + productInfo.getProductSearchTitle());

                            // If no sku is selected then select the recommended sku.
                            if (mSelectedSKU == null && isSkuEnabled(sku)) {
                                selectProductSku(sku.getSku());
                                mSelectedSKU = sku;
                            }

                            if (currentPosition == position) {
                                if (isSkuEnabled(sku)) {
                                    GBGoogleAnalytics.SysSizeAdviseGeneratedSuccessEvent(productActivity != null ? "Product" : "Collection");
                                } else {
                                    GBGoogleAnalytics.SysSizeAdviseGeneratedFailedEvent(sku, productActivity != null ? "Product" : "Collection");
                                }
                            }
                            if (mHighlightedSku != null) {
                                highlightAdvisedProductSku(mHighlightedSku);
                                mProductFragmentView.updateSelectSizeText("<big><b>" + sizeAfterRemovingParenthesis.toString()
                                        + "</b></big> - Suggested");

                                highlightSelectSizeButton(true);


                                // A retired SKU that cannot be closeted leaves the closet button
                                // disabled, even though it is still shown as suggested.
                                if (isSkuRetired(sku) && !sku.isClosetable()) {
                                    mProductFragmentView.disableClosetButtonState();
                                }

                                // No GA Events for QC
                                if (!isLaunchedFromQuickCloset()) {
                                    boolean isLaunchedFromPFH = ProductUtils.isLaunchedFromPFH(mLaunchedFrom);
                                    String eventLabel = isLaunchedFromPFH ? "PFH Product Page" : "Product";
                                    GBGoogleAnalytics.pushCustomEvent(eventLabel, eventLabel, "AutoAdvisedSize",
                                            "anchorBrand = " + advisedSize.getAnchorBrand() + ", anchorSize = "
                                                    + advisedSize.getAnchorSize() + ", suggestedSize = " + (mHighlightedSku == null ? null : mHighlightedSku.getSize()));
                                }
                            }

                            // The quick-closet event reports the raw size, parentheses included.
                            sendGAEventViewExpandedQCModal(modifiedSkuSize);

                            isRecommendedSizeFound = true;

                        }


                    }

                    // The advisor returned a SKU that this product does not list.
                    if (!isRecommendedSizeFound) {
                        // No GA Events for QC
                        if (!isLaunchedFromQuickCloset()) {


                            boolean isLaunchedFromPFH = ProductUtils.isLaunchedFromPFH(mLaunchedFrom);

                            String eventLabel = isLaunchedFromPFH ? "PFH Product Page" : "Product";
                            GBGoogleAnalytics.pushCustomEvent(eventLabel, eventLabel, "AutoAdvisedSizeNotFound",
                                    "anchorBrand = " + advisedSize.getAnchorBrand() + ", anchorSize = "
                                            + advisedSize.getAnchorSize() + ",suggestedSize = " + mHighlightedSku + ", reason = unable to advise");
                        }

                        sendGAEventViewExpandedQCModal("none");
                    }
                } else {
                    // A failed request clears the suggestion. The reason is "no anchor data" when
                    // the anchor brand or size is null or empty; otherwise it is "no size chart".
                    mHighlightedSku = null;
                    fetchRecommendedSizeStatus = false;


                    String reason = null;
                    if (advisedSize.getAnchorBrand() == null || advisedSize.getAnchorSize() == null ||
                            advisedSize.getAnchorBrand().length() == 0 || advisedSize.getAnchorSize().length() == 0) {
                        reason = "no anchor data";
                    } else {
                        reason = "no size chart";
                    }

                    // No GA Events for QC
                    if (!isLaunchedFromQuickCloset()) {
                        boolean isLaunchedFromPFH = ProductUtils.isLaunchedFromPFH(mLaunchedFrom);
                        String eventLabel = isLaunchedFromPFH ? "PFH Product Page" : "Product";
                        GBGoogleAnalytics.pushCustomEvent(eventLabel, eventLabel, "AutoAdvisedSizeNotFound",
                                ProductUtils.generateGALabelForBrandStyleColor(mProductModel.getProductContainerNodeResponse().getProductInfo()) + ","
                                        + advisedSize.getAnchorBrand() + ","
                                        + advisedSize.getAnchorSize() + "," + reason);

                    }

                    if ("no anchor data".equalsIgnoreCase(reason)) {
                    }
                    sendGAEventViewExpandedQCModal("none");
                    if (currentPosition == position) {

                        GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(productSizeChartInfo, productActivity != null ? "Product" : "Collection", activity);
                    }
                }

            }
        });

    }


    /**
     * In PFH mode every SKU is enabled. Otherwise a SKU must not be retired, and it must be
     * closetable unless the user is not a subscriber. For example, a non-closetable SKU is enabled
     * for a non-subscriber but disabled for a subscriber.
     */
    private boolean isSkuEnabled(ProductInfo.SKU sku) {
        return isLaunchedFromPFH() || !sku.isRetired() && (sku.isClosetable() || !GBUtils.isCurrentUserSubscriber());
    }

    /**
     * PFH pages treat no SKU as retired.
     */
    private boolean isSkuRetired(ProductInfo.SKU sku) {
        return !isLaunchedFromPFH() && sku.isRetired();

    }


    /**
     * Exact, case-sensitive match on "pfh"; null and empty both give false.
     */
    private boolean isLaunchedFromPFH() {
        return !GBUtils.isStringNullOrEmpty(mLaunchedFrom) && mLaunchedFrom.equals("pfh");
    }

    /**
     * Comparing from the constant's side keeps a null mLaunchedFrom from throwing.
     */
    private boolean isLaunchedFromAlternateSize() {
        return LAUNCHED_FROM_ALTERNATE_SIZE.equals(mLaunchedFrom);
    }

    /**
     * Both quick-closet sources count, including the recommendations variant.
     */
    private boolean isLaunchedFromQuickCloset() {
        return !GBUtils.isStringNullOrEmpty(mLaunchedFrom) && (mLaunchedFrom.equals("quick_closet") ||
                mLaunchedFrom.equals("quick_closet_recommendations"));
    }


    /**
     * Fills the static parts of the page from ProductInfo: the main image, brand, thumbnails for
     * images 1 to 3, badges, details, gallery images, title and listeners. It finishes with the
     * SKU state.
     */
    private void updateView(ProductInfo productInfo, List<ProductInfluencerBadgeDetails> badgesList) {

        mProductFragmentView.setProductImage(productInfo.getImageUrl(1, "FULL"));
        mProductFragmentView.setHeadingText(productInfo.getBrand());
        mProductFragmentView.disableClosetingButtons();

        String[] thumbnails = {productInfo.getImageUrlForType(1, "SMALL"),
                productInfo.getImageUrlForType(2, "SMALL"),
                productInfo.getImageUrlForType(3, "SMALL")};
        mProductFragmentView.setProductThumbnails(thumbnails);

        if (badgesList != null && badgesList.size() > 0) {
            mProductFragmentView.showInfluenceBadgeLayout();

            // A single badge is matched by comparing its tag with the string resources. With two
            // badges, a first-review badge first is followed by either an exclusive or a size
            // badge; otherwise the first is shown as exclusive and the second as size. With three,
            // the order is fixed.
            if (badgesList.size() == 1) {
                if (badgesList.get(0).getBadge().equals(mProductFragmentView.getResource().getString(R.string.first_review_favorite_badge_tag))) {
                    mProductFragmentView.setFirstFitReviewProductBadgeLayout(badgesList.get(0));
                } else if (badgesList.get(0).getBadge().equals(mProductFragmentView.getResource().getString(R.string.exclusive_badge_tag))) {
                    mProductFragmentView.setExclusiveProductBadgeLayout(badgesList.get(0));
                } else if (badgesList.get(0).getBadge().equals(mProductFragmentView.getResource().getString(R.string.size_up_badge_tag))) {
                    mProductFragmentView.setSizeBadgeLayout(badgesList.get(0));
                } else if (badgesList.get(0).getBadge().equals(mProductFragmentView.getResource().getString(R.string.size_down_badge_tag))) {
                    mProductFragmentView.setSizeBadgeLayout(badgesList.get(0));
                }

            } else if (badgesList.size() == 2) {

                if (badgesList.get(0).getBadge().equals(mProductFragmentView.getResource().getString(R.string.first_review_favorite_badge_tag))) {
                    mProductFragmentView.setFirstFitReviewProductBadgeLayout(badgesList.get(0));
                    if (badgesList.get(1).getBadge().equals(mProductFragmentView.getResource().getString(R.string.exclusive_badge_tag))) {
                        mProductFragmentView.setExclusiveProductBadgeLayout(badgesList.get(1));
                    } else {
                        mProductFragmentView.setSizeBadgeLayout(badgesList.get(1));
                    }
                } else {
                    mProductFragmentView.setExclusiveProductBadgeLayout(badgesList.get(0));
                    mProductFragmentView.setSizeBadgeLayout(badgesList.get(1));
                }

            } else if (badgesList.size() == 3) {
                mProductFragmentView.setFirstFitReviewProductBadgeLayout(mProductInfluencerBadges.get(0));
                mProductFragmentView.setExclusiveProductBadgeLayout(mProductInfluencerBadges.get(1));
                mProductFragmentView.setSizeBadgeLayout(mProductInfluencerBadges.get(2));
            }

        }

        if (productInfo.getProductBodyDescription() != null) {
            log.debug("getBodyDescription() : " + productInfo.getProductBodyDescription());
            // Removes the opening "<a ...>" tags and the closing "</a>" tags but keeps the link
            // text, so 'see <a href="x">chart</a>' becomes "see chart".
            String bodyDescription = productInfo.getProductBodyDescription().replaceAll("\\<a.*?\\>", "").replace("</a>", "");
            mProductFragmentView.setProductDetails(bodyDescription);
        }
        String[] smallImages = {productInfo.getImageUrl(1, "FULL"),
                productInfo.getImageUrl(2, "FULL"),
                productInfo.getImageUrl(3, "FULL")};
        mProductFragmentView.attachListenerToGallery(smallImages);

        mProductFragmentView.setProductTitle(productInfo.getProductSearchTitle());
        mProductFragmentView.attachClickListeners();

        initializeSkuViews(productInfo);

    }

    /**
     * Pushes the PFH image-tap event, labelled with brand and style; the product is cast to
     * ProductNavigable.
     */
    private void pushGAEventPFHProductImage() {

        IProductNavigable product = mProductModel.getProduct();
        ProductInfo productInfo = mProductModel.getProductContainerNodeResponse().getProductInfo();

        boolean fromHistory = false;
        ProductNavigable productNavigable = (ProductNavigable) product;
        if (productNavigable.getSource() != null) {

            fromHistory = productNavigable.getSource().equals("history");
        }

        GBGoogleAnalytics.pushCustomEvent("PFH Product Page",
                "PFH Product Page", "TapPFHProductImage",
                "brand = " + product.getBrand() + ", style = " +
                        productInfo.getProductStyle());
    }


    /**
     * Works out from the SKUs whether to show a message instead of the size picker. With zero
     * SKUs, areAllSkusRetired stays true, so the retired message appears outside PFH.
     */
    private void initializeSkuViews(ProductInfo productInfo) {

        boolean areAllSkusRetired = true;
        boolean hasPurchasableSkus = false;
        for (int itr = 0; itr < productInfo.getTotalSKUs(); itr++) {
            final ProductInfo.SKU skuDetail = productInfo.getSkus().get(itr);
            String modifiedSkuSize = skuDetail.getSize();

            int indexOfOpeningBrace = (modifiedSkuSize).indexOf('(');
            int indexOfClosingBrace = modifiedSkuSize.indexOf(')');
            if (indexOfOpeningBrace >= 0 && indexOfClosingBrace < 0) {
                indexOfClosingBrace = modifiedSkuSize.length() - 1;
            }

            StringBuffer sizeAfterRemovingParenthesis = new StringBuffer(modifiedSkuSize);
            log.debug("Removing parenthesis for sku : " + modifiedSkuSize + ", indexOf '(' : " + indexOfOpeningBrace + ", indexOf ')"
                    + indexOfClosingBrace);
            if (indexOfOpeningBrace < indexOfClosingBrace && indexOfOpeningBrace >= 0 && indexOfClosingBrace <= modifiedSkuSize.length() - 1) {
                sizeAfterRemovingParenthesis.delete(indexOfOpeningBrace, indexOfClosingBrace + 1);

            }


            if (isSkuEnabled(skuDetail)) {

                hasPurchasableSkus = true;
            }

            if (!isSkuRetired(skuDetail))
                areAllSkusRetired = false;

        }
        // The all-retired message takes precedence over the no-closetable-SKUs message. Both
        // remove the size button's listener, and neither applies in PFH mode.
        if (areAllSkusRetired && !isLaunchedFromPFH()) {
            mProductFragmentView.setShowNoSkuText(R.string.product_retiredskus_text);
            mProductFragmentView.setSelectSizeButtonListenerNull();
        } else if (!hasPurchasableSkus && !isLaunchedFromPFH()) {
            mProductFragmentView.setShowNoSkuText(R.string.product_noclosettableskus_text);
            mProductFragmentView.setSelectSizeButtonListenerNull();
        } else {
            mProductFragmentView.hideShowNoSkuText();
        }

        // Runs after the SKU text is decided, so the PFH preselection's size text is applied last.
        setSelectedSKUForPFH();

        mProductFragmentView.refreshLayout();
    }

    /**
     * In PFH mode, selects the SKU the product was opened with, matched by exact id in the
     * filtered list; if the filter removed it, nothing is selected.
     */
    private void setSelectedSKUForPFH() {
        if (isLaunchedFromPFH()) {
            String pfhSelectedSku = ((ProductNavigable) mProductModel.getProduct()).getSku();
            List<ProductInfo.SKU> skuList = mProductModel.getProductContainerNodeResponse().getProductInfo().getSkus();
            for (ProductInfo.SKU sku : skuList) {

                if (sku.getSku().equals(pfhSelectedSku)) {
                    mSelectedSKU = sku;
                    selectProductSku(pfhSelectedSku);
                }
            }


        }
    }

    @Override
    public boolean isSizeSelectorDialogVisible() {
        // Open exactly while mSizeEditorDialog is non-null.
        return mSizeEditorDialog != null ? true : false;
    }

    @Override
    public int getSizeSelectorDialogHeight() {
        // Returns 0 when no dialog is open.
        return mSizeEditorDialog != null ? mSizeEditorDialog.getHeight() : 0;
    }


    /**
     * Sends the quick-closet modal load event; outside the quick closet it does nothing. An
     * example label is "status=success, recommendedSizeStatus=true, GBRecommendedSizeStatus=true,
     * recommendedSize=M (8-10)"; both size-status fields come from the same flag.
     */
    private void sendGAEventViewExpandedQCModal(String gbRecommendedSize) {
        if (!isLaunchedFromQuickCloset()) {
            // No event is sent for other scenarios.
            return;
        }

        long endTime = System.currentTimeMillis();
        // The time is measured from load(), so a call made after the advisor responds also
        // includes the advisor's time.
        long loadTime = endTime - startTime;
        String screenName;

        if (isLaunchedFromQuickCloset()) {
            screenName = "Collections";
        } else {
            screenName = "Product";
        }



        String gaEventValue = "status=" + (fetchProductInfoStatus ? "success" : "failure")
                + ", recommendedSizeStatus=" + fetchRecommendedSizeStatus
                + ", GBRecommendedSizeStatus=" + fetchRecommendedSizeStatus
                + ", recommendedSize=" + gbRecommendedSize;

        if (isLaunchedFromQuickCloset()) {
            GBGoogleAnalytics.pushCustomMetric(screenName, GAMetricTypes.QCModalLoadTimeValue, (int) loadTime);
            GBGoogleAnalytics.pushCustomEvent(screenName, "Collections", "SysDisplayQCModal",
                    gaEventValue);
        }

    }

    /**
     * Handles a size-guide recommendation delivered by EventBus on the main thread. It applies the
     * same suggestion display as the advisor does, but only when the SKU belongs to this product.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRecommendedSizeReceived(SizeEditorEvents.SizeGuideRecommendedSizeEvent recommendedSizeEvent) {

        ProductInfo.SKU recommededSku = recommendedSizeEvent.getAdvisedSku();
        int skuIndex = mProductModel.getProductContainerNodeResponse().getProductInfo().getIndexOfSku(recommededSku.getSku());

        // getIndexOfSku returns a negative value for a SKU this product does not list; such events
        // are ignored.
        if (skuIndex < 0) // Not found
        {
            return;
        }

        mHighlightedSku = recommededSku;

        // If no sku is selected then select the recommended sku.
        if (mSelectedSKU == null && isSkuEnabled(recommededSku)) {
            selectProductSku(recommededSku.getSku());
            mSelectedSKU = recommededSku;
        }

        if (mHighlightedSku != null) {

            String modifiedSkuSize = mHighlightedSku.getSize();

            int indexOfOpeningBrace = (modifiedSkuSize).indexOf('(');
            int indexOfClosingBrace = modifiedSkuSize.indexOf(')');
            if (indexOfOpeningBrace >= 0 && indexOfClosingBrace < 0) {
                indexOfClosingBrace = modifiedSkuSize.length() - 1;
            }

            StringBuffer sizeAfterRemovingParenthesis = new StringBuffer(modifiedSkuSize);
            log.debug("Removing parenthesis for sku : " + modifiedSkuSize + ", indexOf '(' : " + indexOfOpeningBrace + ", indexOf ')"
                    + indexOfClosingBrace);
            if (indexOfOpeningBrace < indexOfClosingBrace && indexOfOpeningBrace >= 0 && indexOfClosingBrace <= modifiedSkuSize.length() - 1) {
                sizeAfterRemovingParenthesis.delete(indexOfOpeningBrace, indexOfClosingBrace + 1);
            }

            highlightAdvisedProductSku(mHighlightedSku);

            mProductFragmentView.updateSelectSizeText("<big><b>" + sizeAfterRemovingParenthesis.toString()
                    + "</b></big> - Suggested");
            highlightSelectSizeButton(true);


        }
    }

    /**
     * When EventBus delivers an activity result, the closet statuses are fetched again; the null
     * ProductInfo keeps the alternate-size selector from opening a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(EventBusEvents.OnActivityResultEvent onActivityResultEvent) {
        updateSKUsStatus(mProductModel.getProductContainerNodeResponse().getProductInfo().getSkus(), null);
    }

    /**
     * True only for the exact "from_collection_of_collections" source.
     */
    private boolean isLaunchedFromRecommendationCollection() {
        return !GBUtils.isStringNullOrEmpty(mLaunchedFrom) && mLaunchedFrom.equals("from_collection_of_collections");
    }

    /**
     * Sends the SKU-labelled tap event only when the product is a ProductNavigable; other products
     * send nothing.
     */
    private void pushGAEventTapRecommendationCollectionProductImage() {

        IProductNavigable product = mProductModel.getProduct();

        if (product instanceof ProductNavigable) {
            ProductNavigable productNavigable = (ProductNavigable) product;

            GBGoogleAnalytics.pushCustomEvent("Collection - Recommendations",
                    "Collection - Recommendations", "TapProductImage",
                    "SKU = " + productNavigable.getSku());
        }

    }

    /**
     * Answers from the model's own flag, not from mLaunchedFrom, which is what the private
     * isLaunchedFromPFH checks.
     */
    @Override
    public boolean isLaunchedFromPfh() {
        return mProductModel.isLaunchedFromPFH();
    }

}
