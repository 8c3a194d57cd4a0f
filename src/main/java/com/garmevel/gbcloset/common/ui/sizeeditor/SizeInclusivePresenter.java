/*
 * Drives a size-picker dialog for one product. It turns the product's SKU list into size labels
 * and selectable flags for the view, tracks the selected and suggested size indexes, and forwards
 * selections, removals, dismissals and size-guide openings to the listener. loadAvailableSizes
 * must run first to fill the view. onSizeSelected, the advisor event and updateSuggestedSku then
 * move the selection and the suggested-size highlight, all by index into the same SKU list. The
 * update button either reports the selection straight to the listener (PFH launch or visitor) or
 * adds the SKU to the closet through ClosetDataModel, whose observer sets mIsUpdating so that
 * other input is ignored while the request runs.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import android.content.Context;

import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.ClosetDataModel;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SizeInclusivePresenter implements ISizeEditorContract.Presenter {

    private GBLogger LOG = new GBLogger(getClass());

    // when the size editor is opened from PFH
    private boolean mIsLaunchedFromPFH;

    /**
     * Closet membership lookup; when null, no SKU counts as already added and successful adds are
     * not recorded locally.
     */
    private SkusInCloset mSkusInCloset;
    private ProductInfo mProductInfo;
    private int mOriginalSkuIndex;
    /**
     * Index of the advisor's suggested SKU; -1 means none, so isSuggestedSize is false for every
     * real index until an event or updateSuggestedSku sets it.
     */
    private int mSuggestedSizeIndex;
    /**
     * Index into mProductInfo.getSkus() of the selected size; a negative value means nothing is
     * selected.
     */
    private int mCurrentlySelectedSize;
    private ISizeEditorContract.View mSizeEditorView;
    private ISizeEditorListener mISizeEditorListener;
    // To keep track on whether update size button clicked or not..
    private boolean mIsUpdating;
    private ClosetDataModel mClosetDataModel;


    /**
     * Starts with the selection at skuIndex and no suggestion; it does no view work, so
     * loadAvailableSizes must be called before anything is shown.
     */
    public SizeInclusivePresenter(ISizeEditorContract.View sizeEditorView, ProductInfo productInfo, int skuIndex,
            SkusInCloset skusInCloset,
            ISizeEditorListener ISizeEditorListener, ClosetDataModel closetDataModel, boolean launchedFromPFH) {

        this.mIsLaunchedFromPFH = launchedFromPFH;
        this.mSizeEditorView = sizeEditorView;
        this.mProductInfo = productInfo;
        this.mISizeEditorListener = ISizeEditorListener;
        this.mOriginalSkuIndex = skuIndex;
        this.mCurrentlySelectedSize = skuIndex;
        this.mSuggestedSizeIndex = -1;
        this.mSkusInCloset = skusInCloset;
        this.mClosetDataModel = closetDataModel;
    }

    @Override
    public void loadAvailableSizes(Context context) {
        ProductInfo.SKU skuTobeAdded;
        List<ProductInfo.SKU> skuList = this.mProductInfo.getSkus();

        // With no SKUs the view only gets the no-size text; nothing is populated and the button
        // state is not touched.
        if (skuList == null || skuList.size() == 0) {
            this.mSizeEditorView.showNoSizeAvailableText(true);
            return;
        }

        // Parallel arrays indexed like the SKU list; e.g. three SKUs where the second is invalid
        // for the user (not from PFH) give validArray {true, false, true}.
        String[] sizeArray = new String[skuList.size()];
        boolean[] validArray = new boolean[skuList.size()];

        for (int count = 0; count < skuList.size(); count++) {
            sizeArray[count] = skuList.get(count).getFormattedSize();
            validArray[count] = isSkuEnabled(skuList.get(count));
        }

        this.mSizeEditorView.populateSizes(sizeArray, validArray);
        // Resets the button to its update state before the initial selection below may change it.
        this.mSizeEditorView.setUpdateButtonStateToUpdate(true);

        // initial size selection.
        if (this.mCurrentlySelectedSize >= 0) {
            // when the size-editor is opened from PFH the size is selected
            // without the suggested-size marker
            if (mIsLaunchedFromPFH) {
                this.mSizeEditorView.selectSize(this.mCurrentlySelectedSize, true, false);
            } else {
                // Outside PFH the initial SKU is selected only if enabled; a disabled one stays
                // unselected and keeps the button state set above.
                skuTobeAdded = this.mProductInfo.getSkus().get(this.mCurrentlySelectedSize);
                // initial state of update button in size editor.
                if (isSkuEnabled(skuTobeAdded)) {

                    // select the initial size
                    this.mSizeEditorView.selectSize(this.mCurrentlySelectedSize, true,
                            isSuggestedSize(this.mCurrentlySelectedSize));

                    // A size already in the closet gets the in-closet label and a disabled button
                    // so it cannot be added again.
                    if (isSkuAlreadyAdded(skuTobeAdded.getSku())) {
                        this.mSizeEditorView.setUpdateButtonStateToInTheClosetState();

                        this.mSizeEditorView.enableUpdateSizeButton(false);
                    } else {
                        this.mSizeEditorView.setUpdateButtonStateToUpdate(false);
                        this.mSizeEditorView.enableUpdateSizeButton(true);
                    }

                }
            }

        } else {
            // no initial selection
            this.mSizeEditorView.enableUpdateSizeButton(false);
        }
    }

    private boolean isSkuAlreadyAdded(String sku) {

        return ((this.mSkusInCloset != null) && (this.mSkusInCloset.isInCloset(sku)));
    }

    /**
     * Ignored while a closet add is in flight; otherwise posts the open event on the default
     * EventBus with the product and the view's source screen, then tells the listener.
     */
    @Override
    public void onSizeGuideClicked() {
        // if disabled then return!
        if (this.mIsUpdating) {
            return;
        }
        EventBus.getDefault().post(
                new SizeEditorEvents.OpenSizeGuideEvent(this.mProductInfo, this.mSizeEditorView
                        .getSourceScreenForSizeAdvisor()));
        this.mISizeEditorListener.onSizeGuideOpened(this.mProductInfo);
    }

    @Override
    public void onSizeSelected(int sizeIndex) {
        // Rejects input while updating, a repeat tap on the selected index, and below any SKU not
        // enabled for the user, leaving state and listener untouched.
        if (this.mIsUpdating) {
            return;
        } else if (isCurrentlySelectedSize(sizeIndex)) {
            // the size is already selected
            return;
        }

        // sizeIndex must be a valid index into the SKU list; List.get throws otherwise.
        ProductInfo.SKU skuTobeAdded = this.mProductInfo.getSkus().get(sizeIndex);
        // if user is not eligible to add sku ignore the selection.
        if (!isSkuEnabled(skuTobeAdded)) {
            return;

        }

        // unselect previous selection
        this.mSizeEditorView.selectSize(this.mCurrentlySelectedSize, false,
                isSuggestedSize(this.mCurrentlySelectedSize));
        // The old index is deselected first with its own suggested flag, so its suggestion marker
        // stays while only one size shows as selected.
        this.mCurrentlySelectedSize = sizeIndex;
        this.mSizeEditorView.selectSize(this.mCurrentlySelectedSize, true, isSuggestedSize(this.mCurrentlySelectedSize));
        // Never consider Already Added Sku's, if the
        // size-editor is opened
        // via PFH
        // avoid the addition to closet module when the Size is opened from
        // PFH, hence this check
        if (!this.mIsLaunchedFromPFH) {
            // Only reached outside PFH; from PFH the button state is left as it was.
            if (isSkuAlreadyAdded(skuTobeAdded.getSku())) {
                this.mSizeEditorView.setUpdateButtonStateToInTheClosetState();
                this.mSizeEditorView.enableUpdateSizeButton(false);

            } else {
                this.mSizeEditorView.setUpdateButtonStateToUpdate(false);
                this.mSizeEditorView.enableUpdateSizeButton(true);
            }
        }

        // The listener hears about every accepted change, PFH or not.
        this.mISizeEditorListener.onSizeSelected(this.mProductInfo, this.mCurrentlySelectedSize);
    }

    @Override
    public void onUpdateButtonClicked() {
        // From PFH the selection is reported at once with success false, with no closet request
        // and no check on mIsUpdating or the index.
        if (this.mIsLaunchedFromPFH) {
            this.mISizeEditorListener.onSizeAdded(this.mProductInfo, this.mCurrentlySelectedSize, false);
            return;
        } else {

            // Range guard; e.g. with 4 SKUs an index of -1 or 4 returns without doing anything.
            if (this.mIsUpdating || this.mCurrentlySelectedSize < 0
                    || this.mCurrentlySelectedSize >= this.mProductInfo.getTotalSKUs()) {
                return;
            }

            // Visitors get the listener callback with success false instead of a closet request.
            if ("VISITOR".equals(GBAppConfig.getUserState())) {
                // for visitor show how it looks in visitor mode or login flow.
                this.mISizeEditorListener.onSizeAdded(this.mProductInfo, this.mCurrentlySelectedSize, false);
                return;

            }

            // The SKU sent is fixed at click time; the completion callback reads
            // mCurrentlySelectedSize, which onSizeSelected leaves unchanged once mIsUpdating is
            // true.
            final int selectedSize = this.mCurrentlySelectedSize;
            final ProductInfo.SKU sku = this.mProductInfo.getSkus().get(selectedSize);

            // The observer is registered before the request starts so it receives both the
            // initiated and completed callbacks.
            mClosetDataModel.addObserver(new ClosetDataModel.ClosetDataModelObserver() {

                @Override
                public void onRequestInitiated(ProductInfo.SKU skuTobeAdded) {
                    SizeInclusivePresenter.this.mSizeEditorView.setUpdateButtonStateToUpdating();
                    SizeInclusivePresenter.this.mSizeEditorView.enableUpdateSizeButton(false);
                    // From here the mIsUpdating guards in onSizeSelected, onSizeGuideClicked,
                    // closePopup and onUpdateButtonClicked take effect.
                    SizeInclusivePresenter.this.mIsUpdating = true;

                }

                @Override
                public void onRequestCompleted(ProductInfo.SKU skuTobeAdded, ClosetOperationResponse response,
                        boolean isSuccess) {
                    // mark the updating flag as false
                    SizeInclusivePresenter.this.mIsUpdating = false;

                    if (isSuccess) {
                        // Recording the SKU locally makes a later reselection of this size show
                        // the in-closet state.
                        if (SizeInclusivePresenter.this.mSkusInCloset != null) {
                            SizeInclusivePresenter.this.mSkusInCloset.putSkuStatus(skuTobeAdded.getSku(), true);
                        }
                        SizeInclusivePresenter.this.mSizeEditorView.setUpdateButtonStateToInTheClosetState();

                        SizeInclusivePresenter.this.mSizeEditorView.enableUpdateSizeButton(false);
                    } else {
                        // On failure the label returns to update while the button stays disabled.
                        SizeInclusivePresenter.this.mSizeEditorView.setUpdateButtonStateToUpdate(false);
                        SizeInclusivePresenter.this.mSizeEditorView.enableUpdateSizeButton(false);
                    }
                    // publish status to the callback object.

                    SizeInclusivePresenter.this.mISizeEditorListener.onSizeAdded(SizeInclusivePresenter.this.mProductInfo,
                            SizeInclusivePresenter.this.mCurrentlySelectedSize, isSuccess);
                }
            });

            // Starts the add; the observer callbacks drive the view from here on.
            this.mClosetDataModel.addSkutoClosetOnRack(sku);
        }

    }

    @Override
    public void onRemoveItemClicked(int sizeIndex) {

        // The view is dismissed before the listener is told; sizeIndex is passed through
        // unchecked.
        this.mSizeEditorView.dismiss();
        this.mISizeEditorListener.onSizeRemoved(this.mProductInfo, sizeIndex);
    }

    @Override
    public void onDismiss() {
        this.mISizeEditorListener.onDismiss();
    }

    @Override
    public void closePopup() {
        // Closing is blocked while a closet request is in flight.
        if (!this.mIsUpdating) {
            this.mSizeEditorView.dismiss();
        }
    }

    // every sku is selectable when opened from PFH, otherwise only the ones valid for the user
    private boolean isSkuEnabled(ProductInfo.SKU skuTobeAdded) {

        // A PFH launch makes every SKU selectable; otherwise validity depends on whether the
        // current user is a subscriber.
        return (this.mIsLaunchedFromPFH || skuTobeAdded.isValidSKU(GBUtils.isCurrentUserSubscriber()));
    }

    private boolean isSuggestedSize(int sizeIndex) {
        return this.mSuggestedSizeIndex == sizeIndex;
    }

    private boolean isCurrentlySelectedSize(int sizeIndex) {
        return this.mCurrentlySelectedSize == sizeIndex;
    }

    public boolean isSkuRetired(ProductInfo.SKU sku) {
        return sku.isRetired();
    }

    /**
     * Listener for the event when the recommended size is determined from the
     * size advisor
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRecommendedSizeReceived(SizeEditorEvents.SizeGuideRecommendedSizeEvent event) {
        // Runs on the main thread; the advised SKU is located with List.indexOf, so matching
        // relies on the SKU's equals, and an unknown SKU is ignored.
        ProductInfo.SKU skuTobeHighlighted = event.getAdvisedSku();
        int indexToBeHighlighted = this.mProductInfo.getSkus().indexOf(skuTobeHighlighted);

        if (indexToBeHighlighted < 0) {
            return;
        }

        // unhighlighting previously highlighted sku
        this.mSizeEditorView.highlightSuggestedSize(this.mSuggestedSizeIndex, false,
                isSuggestedSize(this.mCurrentlySelectedSize));

        // updating the suggested index
        this.mSuggestedSizeIndex = indexToBeHighlighted;
        // The last argument tells the view whether the suggested size is also the selected one, so
        // both markers can be drawn.
        this.mSizeEditorView.highlightSuggestedSize(this.mSuggestedSizeIndex, true,
                isCurrentlySelectedSize(this.mSuggestedSizeIndex));

        // un-highlight the size guide button
        this.mSizeEditorView.unHighlighteSizeGuideButton();
    }

    /**
     * Looks the suggestion up by SKU string; an unknown SKU (negative index) leaves the current
     * highlight and selection as they are.
     */
    public void updateSuggestedSku(String skuSuggested) {
        int newSuggestedSizeIndex = this.mProductInfo.getIndexOfSku(skuSuggested);

        if (newSuggestedSizeIndex < 0) {
            return;
        }

        // unselect previous highlight
        this.mSizeEditorView.highlightSuggestedSize(this.mSuggestedSizeIndex, false,
                isCurrentlySelectedSize(this.mSuggestedSizeIndex));

        // select new highlight
        this.mSuggestedSizeIndex = newSuggestedSizeIndex;
        this.mSizeEditorView.highlightSuggestedSize(this.mSuggestedSizeIndex, true,
                isCurrentlySelectedSize(this.mSuggestedSizeIndex));

        // if no sizes are selected in the size editor then select the
        // highlighted size
        if (this.mCurrentlySelectedSize < 0) {
            // Auto-selection goes through onSizeSelected, so the same guards for updating and
            // enabled SKUs apply, along with the listener notification.
            this.onSizeSelected(this.mSuggestedSizeIndex);
        }
    }
}
