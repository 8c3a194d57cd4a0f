/*
 * Runs a size-picker popup that lets the user switch the closeted SKU of one product to another
 * size, or remove the item. loadAvailableSizes fills the view from the product's SKUs, then asks
 * the server for fresh product data, which disables unavailable sizes and triggers a size-advice
 * request. If no closet status was passed in, it also fetches which SKUs are already in the
 * closet. The selected index is tracked against the original index. onUpdateButtonClicked posts
 * the swap, and mIsUpdating blocks size picks, size-guide clicks and repeat updates while that
 * request is pending.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import android.content.Context;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductInfo.SKU;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SizeEditorPresenter implements ISizeEditorContract.Presenter {
    private ISizeEditorListener mISizeEditorListener;
    private ISizeEditorContract.View mSizeEditorView;
    private ProductInfo mProductInfo;
    /**
     * Index into mProductInfo.getSkus() of the size currently shown as selected; it starts at the
     * original index, so nothing has changed yet.
     */
    private int mCurrentlySelectedSize;
    /**
     * Index of the SKU the item had when the editor opened; while the selection equals it, an
     * update is a no-op and the update button stays disabled.
     */
    private int mOriginalSkuIndex;
    /**
     * May be supplied by the caller; if null it is filled asynchronously by
     * updateSKUsClosetStatus, and until then isSkuAlreadyAdded reports false for every SKU.
     */
    private SkusInCloset mSkusInCloset;
    /**
     * Set just before the update request is sent and cleared in its callback, whatever the
     * outcome.
     */
    private boolean mIsUpdating;

    /**
     * -1 means no suggestion yet; since SKU indices start at 0, isSuggestedSize is then false for
     * every real index.
     */
    private int mSuggestedSizeIndex;

    private GBLogger LOG = new GBLogger(getClass()); 

    /**
     * Only stores state; the view is not touched until loadAvailableSizes runs.
     */
    public SizeEditorPresenter(ISizeEditorContract.View sizeEditorView, ProductInfo productInfo, int originalSkuIndex,
            SkusInCloset skusInCloset, ISizeEditorListener listener) {
        this.mSizeEditorView = sizeEditorView;
        this.mProductInfo = productInfo;
        this.mISizeEditorListener = listener;
        this.mOriginalSkuIndex = originalSkuIndex;
        mCurrentlySelectedSize = originalSkuIndex;
        mSuggestedSizeIndex = -1;
        this.mSkusInCloset = skusInCloset;
    }

    @Override
    public void loadAvailableSizes(Context context) {
        // The context must be a GBActivity, or the cast throws ClassCastException.
        GBActivity activity = (GBActivity) context;
        List<SKU> skus = this.mProductInfo.getSkus();
        // With no SKUs the method stops here, so neither the product refresh nor the closet-status
        // request is made.
        if (skus == null || skus.size() == 0) {
            mSizeEditorView.showNoSizeAvailableText(true);
            return;
        }

        // Every size starts enabled; disabling happens only after the fresh product data arrives
        // in updateSkuStatus.
        String[] listOfSku = new String[skus.size()];
        boolean[] enabled = new boolean[skus.size()];
        for (int i = 0; i < skus.size(); i++) {
            listOfSku[i] = skus.get(i).getFormattedSize();
            enabled[i] = true;
        }
        mSizeEditorView.populateSizes(listOfSku, enabled);
        // Assumes the original index is valid for the SKU list; it is not range-checked here.
        mSizeEditorView.selectSize(mCurrentlySelectedSize, true, isSuggestedSize(mCurrentlySelectedSize));
        mSizeEditorView.setUpdateButtonStateToUpdate(true);
        // The button reads as 'update' but is disabled because the selection still equals the
        // original size.
        mSizeEditorView.enableUpdateSizeButton(false);
        
        // With a single size there is nothing to switch to, so the button is turned into a
        // 'remove' action for index 0.
        if (skus.size() == 1) {
            mSizeEditorView.showIsTheOnlySizeAvailable();
            mSizeEditorView.setUpdateButtonStateToRemoveThisItem(0, skus.get(0).getFormattedSize());
            mSizeEditorView.enableUpdateSizeButton(true);
        }
        
        // The closet-status request below reads the SKU objects the list holds at this moment,
        // before updateSkuStatus replaces any of them.
        updateSkuStatus(activity);
        updateSKUsClosetStatus(this.mProductInfo.getSkus());
    }
    
    private void updateSkuStatus(final GBActivity activity){
        // The UI stays hidden until the refresh succeeds; on failure the dialog is dismissed
        // instead of being revealed.
        mSizeEditorView.showLoadingProgressBar(true);
        mSizeEditorView.makeUIVisible(false);
        String url = GBEndpointConfig.getProductInfoURL().replace("{id}", mProductInfo.getProductId() + "");
        GBNetworkRequest request = new GBNetworkRequest(url);

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
                ProductContainerNodeResponse productContainerNodeResponse = (ProductContainerNodeResponse) response;

                if (statusCode == GBDownloaderStatusCodes.SUCCESS
                        && productContainerNodeResponse.getStatus().getStatusCode() == 0) {
                    
                    //to get new size advisory suggestion by using the user info of the logged in user
                    getNewAdvisedSize(productContainerNodeResponse.getProductInfo(), "Closet On the Rack", "Closet On the Rack", activity);

                    List<SKU> skuWithLatestStyle = productContainerNodeResponse.getProductInfo().getSkus();
                    // Swaps fresh SKU objects into mProductInfo so the isSkuEnabled checks below
                    // see current availability.
                    updateSkusDataInProductInfo(skuWithLatestStyle);

                    int disabledSkuCount = 0;
                    boolean isEnabledSkuAvailable = false;
                    boolean isAllRetired = true;
                    List<SKU> skus = mProductInfo.getSkus();
                    for (int i = 0; i < skus.size(); i++) {
                        if (!isSkuEnabled(skus.get(i))) {
                            disabledSkuCount++;
                            mSizeEditorView.disableSku(i);
                            // A disabled size is drawn unselected but keeps its suggested
                            // highlight.
                            mSizeEditorView.selectSize(i, false, isSuggestedSize(i));
                            // If the size just disabled is the current selection, the button falls
                            // back to a disabled 'update' so it cannot be submitted.
                            if (isCurrentlySelectedSize(i)) {
                                mSizeEditorView.setUpdateButtonStateToUpdate(true);
                                mSizeEditorView.enableUpdateSizeButton(false);
                            }
                        } else {
                            isEnabledSkuAvailable = true; // if any one sku is Enabled, we will show error based on this condition.
                        }
                        if (!isSkuRetired(skus.get(i))) {
                            isAllRetired = false;
                        }

                    }

                    // Example: three SKUs all disabled gives a count of 3 >= 3, so the 'no
                    // closettable size' text is shown and the button offers removal of the
                    // original size; isAllRetired is still true only if every SKU reported
                    // retired.
                    if (disabledSkuCount >= skus.size()) {
                        mSizeEditorView.showNoSizeClosettableText(isAllRetired, isEnabledSkuAvailable);
                        mSizeEditorView.setUpdateButtonStateToRemoveThisItem(mOriginalSkuIndex, skus.get(mOriginalSkuIndex).getFormattedSize());
                        mSizeEditorView.enableUpdateSizeButton(true);
                    }

                    mSizeEditorView.makeUIVisible(true);
                    mSizeEditorView.showLoadingProgressBar(false);
                } else {
                    mSizeEditorView.dismiss();
                }
            }
        }, ProductContainerNodeResponse.class);
    }

    /**
     * Replaces elements of the existing list in place, matched by SKU id: old [A, B, C] with new
     * [B', C'] becomes [A, B', C']. New SKUs with no old match are ignored, and if ids repeat in
     * the new list, the last match wins.
     */
    private void updateSkusDataInProductInfo(List<SKU> skuWithLatestStyle) {
        List<SKU> oldSkus = this.mProductInfo.getSkus();
        if (skuWithLatestStyle == null || oldSkus == null) {
            return;
        }

        for (int i = 0; i < oldSkus.size(); i++) {
            for (int j = 0; j < skuWithLatestStyle.size(); j++) {
                SKU oldSku = oldSkus.get(i);
                SKU newSku = skuWithLatestStyle.get(j);

                if (oldSku != null && newSku != null && oldSku.getSku() != null && oldSku.getSku().equals(newSku.getSku())) {
                    oldSkus.set(i, skuWithLatestStyle.get(j));
                }
            }
        }
    }

    private void updateSKUsClosetStatus(final List<SKU> skus) {
        // Skipped when the caller already supplied closet status.
        if (this.mSkusInCloset != null) {
            return;
        }
        try {
            String url = GBEndpointConfig.getInClosetURL();
            GBNetworkRequest request = new GBNetworkRequest(url);
            request.addParameter("store_id", "1");
            // Automatic encoding is turned off because list_skus is encoded by hand below; without
            // this the value would be encoded twice.
            request.setIsUrlEncodingEnabled(false);

            StringBuilder sb = new StringBuilder();
            LOG.debug("sku size is : " + skus.size());
            for (int i = 0; i < skus.size(); i++) {
                SKU sku = skus.get(i);
                LOG.debug("sku " + sku.getSku() + " is closetable : " + sku.isClosetable() + ", sku is retired:" + sku.isRetired());
                // Example: A enabled, B disabled, C enabled builds "A,C", which URLEncoder turns
                // into "A%2CC".
                if (isSkuEnabled(skus.get(i))) { // to make sure that we will request status only for available skus.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(skus.get(i).getSku());
                }
            }
            request.addParameter("list_skus", URLEncoder.encode(sb.toString(), "UTF-8"));
            LOG.debug("updateSKUStatus()-->making request to get skus incloset status for list_skus : " + sb.toString());
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
                    // On any failure mSkusInCloset stays null, so isSkuAlreadyAdded keeps
                    // returning false and the server's "already exist" reply becomes the only
                    // duplicate check.
                    if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                        SizeEditorPresenter.this.mSkusInCloset = (SkusInCloset) response;
                    }
                    
                }
            }, SkusInCloset.class);
        } catch (UnsupportedEncodingException e) {
            
        }
    }

    private boolean isSkuAlreadyAdded(String sku) {
        if (this.mSkusInCloset == null) {
            return false;
        }

        return this.mSkusInCloset.isInCloset(sku);
    }

    @Override
    public void onSizeGuideClicked() {
        // Ignored while an update request is pending.
        if (mIsUpdating) {
            return;
        }
        
        EventBus.getDefault().post(new SizeEditorEvents.OpenSizeGuideEvent(this.mProductInfo, mSizeEditorView.getSourceScreenForSizeAdvisor()));
        mISizeEditorListener.onSizeGuideOpened(mProductInfo);
    }

    @Override
    public void onSizeSelected(int index) {
        if (mIsUpdating) {
            return;
        }
        
        // Tapping the size that is already selected changes nothing.
        if (isCurrentlySelectedSize(index)) {
            return;
        }

        // The old size is redrawn as unselected first, keeping its suggested marker, before the
        // new index is stored and drawn as selected.
        mSizeEditorView.selectSize(this.mCurrentlySelectedSize, false, isSuggestedSize(this.mCurrentlySelectedSize));
        mCurrentlySelectedSize = index;
        mSizeEditorView.selectSize(index, true, isSuggestedSize(index));

        List<SKU> skus = mProductInfo.getSkus();
        // Picking a size that is already in the closet, other than the original, shows an error
        // and turns the button into removal of the original size.
        if (isSkuAlreadyAdded(skus.get(index).getSku()) && index != mOriginalSkuIndex) {
            mSizeEditorView.showSizeAlreadyInClosetError();
            mSizeEditorView.setUpdateButtonStateToRemoveThisItem(mOriginalSkuIndex, skus.get(mOriginalSkuIndex).getFormattedSize());
            mSizeEditorView.enableUpdateSizeButton(true);
        } else {
            mSizeEditorView.hideErrorMessage();
            // Returning to the original size gives a disabled 'update' button; any other free size
            // gives an enabled one.
            mSizeEditorView.setUpdateButtonStateToUpdate(index == mOriginalSkuIndex);
            mSizeEditorView.enableUpdateSizeButton(index != mOriginalSkuIndex);
        }
    }

    @Override
    public void onUpdateButtonClicked() {
        // Nothing to send when the selection equals the original size.
        if (mOriginalSkuIndex == mCurrentlySelectedSize) {
            return;
        }

        if (mIsUpdating) {
            return;
        } 

        mSizeEditorView.setUpdateButtonStateToUpdating();
        mSizeEditorView.enableUpdateSizeButton(false);
        try {
            String url = GBEndpointConfig.getUpdateGarmentSizeUrl();
            GBNetworkRequest request = new GBNetworkRequest(url);
            request.setContentType("application/json");
            request.setType(GBHttpClient.GBRequestType.POST);

            // The body is a one-element JSON array, e.g.
            // [{"section":…,"originalSku":"A","updateSku":"B"}], with SKU ids taken from the
            // original and selected indices.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("section", mSizeEditorView.getSectionName());
            jsonObject.put("originalSku", mProductInfo.getSkus().get(mOriginalSkuIndex).getSku());
            jsonObject.put("updateSku", mProductInfo.getSkus().get(mCurrentlySelectedSize).getSku());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            LOG.debug("postData:" + jsonArray.toString());
            request.setPostData(jsonArray.toString());
            // Set only after the JSON is built, so a JSONException never leaves the presenter
            // stuck in the updating state.
            this.mIsUpdating = true;
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
                    GBResponse gbResponse = (GBResponse) response;
                    // On success the dialog closes and the listener receives the newly chosen
                    // index.
                    if (statusCode == GBDownloaderStatusCodes.SUCCESS && gbResponse != null && gbResponse.getStatus().getStatusCode() == 0) {
                        mSizeEditorView.dismiss();
                        mISizeEditorListener.onSizeSelected(mProductInfo, mCurrentlySelectedSize);

                    } else {
                        // A status code of 1 whose message contains "already exist", in any case,
                        // is treated as a duplicate and offers removal of the original size
                        // instead.
                        if (gbResponse != null && gbResponse.getStatus().getStatusCode() == 1
                                && gbResponse.getStatus().getMessage().toLowerCase().contains("already exist")) {
                            mSizeEditorView.showSizeAlreadyInClosetError();
                            mSizeEditorView.setUpdateButtonStateToRemoveThisItem(mOriginalSkuIndex,
                                    mProductInfo.getSkus().get(mOriginalSkuIndex).getFormattedSize());
                        } else {
                            // Any other failure restores an enabled 'update' button so the user
                            // can retry.
                            mSizeEditorView.setUpdateButtonStateToUpdate(false);
                        }
                        mSizeEditorView.enableUpdateSizeButton(true);
                    }
                    SizeEditorPresenter.this.mIsUpdating = false;
                }
            }, GBResponse.class);
        } catch (JSONException e) {
            // JSON building failed before the request was sent; the button is re-enabled for
            // another try.
            mSizeEditorView.setUpdateButtonStateToUpdate(false);
            mSizeEditorView.enableUpdateSizeButton(true);
        }
    }

    @Override
    public void onRemoveItemClicked(int productId) {
        // The dialog is dismissed before the listener is told to remove the item, using the
        // product id passed in.
        this.mSizeEditorView.dismiss();
        this.mISizeEditorListener.onSizeRemoved(this.mProductInfo, productId);
    }

    @Override
    public void onDismiss() {
        this.mISizeEditorListener.onDismiss();
    }

    @Override
    public void closePopup() {
        this.mSizeEditorView.dismiss();
    }
    
    private boolean isSkuEnabled(SKU sku){
        // Whether a SKU counts as available depends on whether the current user is a subscriber.
        return sku.isValidSKU(GBUtils.isCurrentUserSubscriber());
    }

    private boolean isSuggestedSize(int index) {
        return this.mSuggestedSizeIndex == index;
    }

    private boolean isCurrentlySelectedSize(int index) {
        return this.mCurrentlySelectedSize == index;
    }

    public boolean isSkuRetired(SKU sku) {
        return sku.isRetired();

    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRecommendedSizeReceived(SizeEditorEvents.SizeGuideRecommendedSizeEvent event) {
        SKU advisedSku = event.getAdvisedSku();
        // indexOf relies on SKU.equals; a recommended SKU not found in this product's list leaves
        // the highlight unchanged.
        int advisedSize = this.mProductInfo.getSkus().indexOf(advisedSku);
        if (advisedSize < 0) {
            return;
        }

        // Clears the previous suggestion before mSuggestedSizeIndex is updated; with no earlier
        // suggestion this is called with -1.
        mSizeEditorView.highlightSuggestedSize(mSuggestedSizeIndex, false, isSuggestedSize(mCurrentlySelectedSize));

        this.mSuggestedSizeIndex = advisedSize;

        mSizeEditorView.highlightSuggestedSize(advisedSize, true, isCurrentlySelectedSize(advisedSize));
        mSizeEditorView.unHighlighteSizeGuideButton();
    }
    
   /**
    * Getting new Advised size..
    * @param productInfo
    * @param pageSource
    */
   private void getNewAdvisedSize(final ProductInfo productInfo, final String pageSource,final String GBPageView,final GBActivity activity) {
       // The URL template's {UUID} and {style} placeholders are filled from the logged-in user and
       // the product style.
       try {
           GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", NordatixConfig.userConfig.getUuid()).replace("{style}",
                   productInfo.getProductStyle()));   
           request.addParameter("cluster", "app.android");
           request.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId);
           NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

               @Override
               public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {

                   ProductSizeChartInfo productSizeChartInfo = (ProductSizeChartInfo) response;

                   if (statusCode == GBDownloaderStatusCodes.SUCCESS && productSizeChartInfo != null &&
                           productSizeChartInfo.getStatus().getStatusCode() == 0) {
                            
                       // send size advisory event...
                       GBGoogleAnalytics.SizeAdvisoryGAEvent(productSizeChartInfo, pageSource);
                       
                       // check engineering status
                       if(productSizeChartInfo.hasAdvisedSku()){
                           // Only the first SKU of the first target size chart is used as the
                           // advice, compared case-insensitively against this product's SKU ids.
                           String advisedSkuId = productSizeChartInfo.getTargetSizeChart().get(0).getSkus().get(0).toString();
                           for (int index = 0; index < mProductInfo.getSkus().size(); index++) {
                               if (advisedSkuId.equalsIgnoreCase(mProductInfo.getSkus().get(index).getSku())) {
                                   //check success for new Advised Size with engineering data and send event
                                   GBGoogleAnalytics.sizeAdvisorySuccessEngineeringEvent(productSizeChartInfo, productSizeChartInfo.getTargetSizeChart().get(0), mProductInfo.getSkus().get(index), GBPageView,activity);
                        
                                   // Both branches move the suggested highlight the same way; they
                                   // differ only in which analytics event is sent for an available
                                   // or unavailable size.
                                   if( isSkuEnabled(mProductInfo.getSkus().get(index))){
                                       GBGoogleAnalytics.SysSizeAdviseGeneratedSuccessEvent(pageSource);
                                       mSizeEditorView.highlightSuggestedSize(mSuggestedSizeIndex, false, isCurrentlySelectedSize(mSuggestedSizeIndex));
                                       mSuggestedSizeIndex = index;
                                       mSizeEditorView.highlightSuggestedSize(index, true, isCurrentlySelectedSize(index));
                                       mSizeEditorView.unHighlighteSizeGuideButton();
                                   
                                   }else{
                                       GBGoogleAnalytics.SysSizeAdviseGeneratedFailedEvent(mProductInfo.getSkus().get(index), pageSource);
                                       mSizeEditorView.highlightSuggestedSize(mSuggestedSizeIndex, false, isCurrentlySelectedSize(mSuggestedSizeIndex));
                                       mSuggestedSizeIndex = index;
                                       mSizeEditorView.highlightSuggestedSize(index, true, isCurrentlySelectedSize(index));
                                       mSizeEditorView.unHighlighteSizeGuideButton();
                                   }
                                    // Stops at the first matching SKU, so at most one size is
                                    // highlighted.
                                    break;
                               }
                           }
                       }else{
                           //check failure for Advised Size with engineering data and send event
                           GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(productSizeChartInfo,GBPageView,activity);                                                                                                          
                       }
               }else if (productSizeChartInfo != null){
                   // A non-success reply that still has a body is logged as an engineering
                   // failure; a null body sends nothing.
                   GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(productSizeChartInfo,GBPageView,activity);
               }
           }
       },ProductSizeChartInfo.class);
       }catch(Exception e) {
           // Any exception while building or sending the request is swallowed, and the view keeps
           // its current suggestion.
           return;
       }
     }
}
