/*
 * Drives a screen listing garments the user can buy again. It takes data from a loader, hands it
 * to a view, and tracks the visible garment to enable the previous/next arrows and log swipe
 * analytics. Loading attaches one shared listener to the loader, and that listener stores the
 * garments, fills the view and sets the arrows. Scrolling and arrow clicks compare the view's
 * visible index with the last stored index, log the direction, then recompute the arrows. A
 * finished purchase, called directly or received as an EventBus event, either removes the bought
 * garment by SKU or reloads everything.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.PurchaseFromHistoryGarments;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseFromHistoryPresenter implements IPurchaseFromHistoryContract.Presenter {

    /**
     * The initial load and the post-purchase reload both use this loader, re-attaching the same
     * listener each time.
     */
    private PFHDataLoader mPfhDataLoader;

    private IPurchaseFromHistoryContract.View mPurchseFromHistoryView;

    /**
     * Holds the garments from the last successful load and stays null until one arrives. Scroll
     * and arrow handlers return early while it is null, and purchase removal edits its list in
     * place.
     */
    private PurchaseFromHistoryGarments mPurchaseFromHistoryGarments;

    /**
     * Index of the garment last seen. It starts at 0 as the int default, so the first scroll to
     * index 2 is compared against 0 and logged as a right swipe.
     */
    private int mLastVisibleGarmentPairPosition;

    /**
     * Handles loader results. With success and data it stores the garments and fills the view; on
     * failure or null data it shows the no-garments UI with no message and turns both arrows off.
     */
    private IDownloadCompletedListener mPurchaseFromHistoryGarmentsDataListener = new IDownloadCompletedListener() {

        @Override
        public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
            // The cast runs before the status check, so data of another non-null type would throw
            // ClassCastException.
            PurchaseFromHistoryGarments purchaseFromHistoryGarments = (PurchaseFromHistoryGarments) data;
            if (status == GBDownloaderStatusCodes.SUCCESS && purchaseFromHistoryGarments != null) {
                mPurchaseFromHistoryGarments = purchaseFromHistoryGarments;
                mPurchseFromHistoryView.showLoadingProgressBar(false);
                // A null list and an empty list are handled alike, showing the message carried in
                // the response.
                if (purchaseFromHistoryGarments.getReturnedFavoriteGarments() == null
                        || purchaseFromHistoryGarments.getReturnedFavoriteGarments().size() == 0) {
                    mPurchseFromHistoryView.showNoGarmentsUI(purchaseFromHistoryGarments.getNoGarmentToShowMessage());
                    // updateArrows(0, 0) makes both pos != 0 and pos != maxPos false, disabling
                    // both arrows.
                    updateArrows(0, 0);
                } else {
                    int totalGarments = purchaseFromHistoryGarments.getReturnedFavoriteGarments().size();
                    // Counts badged garments for the header; for example, 5 garments with 2 badged
                    // passes (5, 2).
                    int highlightedGarments = 0;
                    for (int i = 0; i < totalGarments; i++) {
                        if (purchaseFromHistoryGarments.getReturnedFavoriteGarments().get(i).isHighlightBadge()) {
                            highlightedGarments++;
                        }
                    }
                    mPurchseFromHistoryView.populateGarmentsData(purchaseFromHistoryGarments.getReturnedFavoriteGarments());
                    mPurchseFromHistoryView.updateTotalPFHGarmentsHeaderText(totalGarments, highlightedGarments);
                    // The view starts at the first garment: with 3 garments, updateArrows(0, 2)
                    // disables back and enables forward, while a single garment gives (0, 0) and
                    // disables both.
                    updateArrows(0, purchaseFromHistoryGarments.getReturnedFavoriteGarments().size() - 1);
                }
            } else {
                mPurchseFromHistoryView.showNoGarmentsUI(null);
                updateArrows(0, 0);
            }
        }
    };

    /**
     * Constructor
     * 
     * @param purchaseFromHistoryView View of the Purchase From History screen
     * @param dataLoader loader of the Purchase From History garments
     */
    public PurchaseFromHistoryPresenter(IPurchaseFromHistoryContract.View purchaseFromHistoryView,
            PFHDataLoader dataLoader) {
        mPurchseFromHistoryView = purchaseFromHistoryView;
        mPfhDataLoader = dataLoader;
    }

    @Override
    public void loadReturnedFavoriteGarments() {
        // The spinner is shown before syncing because the listener hides it on success. This call
        // passes false, whereas the post-purchase reload passes true.
        mPurchseFromHistoryView.showLoadingProgressBar(true);
        mPfhDataLoader.attachListener(mPurchaseFromHistoryGarmentsDataListener);
        mPfhDataLoader.syncData(false);
    }

    @Override
    public void onScrolled() {
        int position = mPurchseFromHistoryView.getCurrentlyVisibleProductIndex();
        if (mPurchaseFromHistoryGarments == null) {
            return;
        }

        // A visible index outside the list, such as a negative one, ends the call without touching
        // the stored position.
        if (position < 0 || position >= mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size()) {
            return;
        }

        if (mLastVisibleGarmentPairPosition < 0
                || mLastVisibleGarmentPairPosition >= mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size()) {
            return;
        }

        // Both arrows are enabled first, then updateArrows recomputes them, so the final arrow
        // state depends only on the new position.
        mPurchseFromHistoryView.updateNavigationArrows(true, true);
        // Equal positions log no swipe but still store the position and refresh the arrows.
        if (mLastVisibleGarmentPairPosition < position) {
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "SwipePFHRight", "");
        } else if (mLastVisibleGarmentPairPosition > position) {
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "SwipePFHLeft", "");
        }
        mLastVisibleGarmentPairPosition = position;
        updateArrows(position, mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size() - 1);
    }

    @Override
    public void onBuyButtonClicked(ReturnedFavoriteGarment returnedFavoriteGarment) {
        // A sticky post is kept by EventBus, so a subscriber that registers later still receives
        // this click event.
        EventBus.getDefault().postSticky(
                new EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_CLICK, returnedFavoriteGarment));
        mPurchseFromHistoryView.showBuyGarmentScreen(returnedFavoriteGarment);
        sendTapBuyButtonGAEvent(returnedFavoriteGarment);
    }

    @Override
    public void onSuccessfulPurchase(ReturnedFavoriteGarment garmentPairPurchased) {
        // With no garment given, the whole list is reloaded with syncData(true) and the method
        // returns, so the rating dialog is not shown on this path.
        if (garmentPairPurchased == null) {
            // No purchased garment given: reload the data in PFH card.
            mPurchseFromHistoryView.showLoadingProgressBar(true);
            mPfhDataLoader.attachListener(mPurchaseFromHistoryGarmentsDataListener);
            mPfhDataLoader.syncData(true);
            return;
        } else {
            // find the position of the current product in PFH by its sku and remove it from mPurchaseFromHistoryGarments object
            for (int i = 0; i < mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size(); ++i) {
                if (mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().get(i).getSku()
                        .equals(garmentPairPurchased.getSku())) {
                    mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().remove(i);
                    break;
                }
            }
        }

        if (mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size() == 0) {
            mPurchseFromHistoryView.showNoGarmentsUI(null);
            updateArrows(0, 0);
        } else {
            int totalGarments = mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size();
            int highlightedGarments = 0;
            for (int i = 0; i < totalGarments; i++) {
                if (mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().get(i).isHighlightBadge()) {
                    highlightedGarments++;
                }
            }
            mPurchseFromHistoryView.updateTotalPFHGarmentsHeaderText(totalGarments, highlightedGarments);
            // Uses updateGarmentData rather than populateGarmentsData, and the arrows are not
            // recomputed here.
            mPurchseFromHistoryView.updateGarmentData(mPurchaseFromHistoryGarments.getReturnedFavoriteGarments());
        }
        // Shown after any removal attempt, including when the list has just become empty.
        mPurchseFromHistoryView.showAppRatingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventReceived(EventBusEvents.PFHSuccessNotificationEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so the view calls inside
        // onSuccessfulPurchase run on the UI thread.
        onSuccessfulPurchase(event.getReturnedFavoriteGarment());
    }

    /**
     * update the arrow button controls based on the index of the shown garment
     * 
     * @param pos garment index
     * @param maxPos index of the last garment
     */
    private void updateArrows(int pos, int maxPos) {
        // Back is enabled unless at the first index, and forward unless at the last. For example,
        // pos 1 with maxPos 3 gives (true, true), while pos 3 gives (true, false).
        mPurchseFromHistoryView.updateNavigationArrows(pos != 0, pos != maxPos);
    }

    private void sendTapBuyButtonGAEvent(ReturnedFavoriteGarment returnedFavoriteGarment) {
        String googleAnalyticsString = "";
        // Find out which rewards coupons are active on the UI
        float returnedGarmentPrice = Float.parseFloat(returnedFavoriteGarment.getTtbQuote().getTotal());
        float finalPrice = getFinalPrice(returnedGarmentPrice, 0.0f);
        int userTotalPoints = GBAppConfig.getUserRewardsPoints();
        // Builds a comma-joined label of the coupons the user can use, checked from largest to
        // smallest. If all three qualify, the result is the fifteen, ten and five labels separated
        // by commas.
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, userTotalPoints, returnedGarmentPrice)) {
            googleAnalyticsString += RedeemCoupons.DOLLAR_FIFTEEN.getGALabel();
        }
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, userTotalPoints, returnedGarmentPrice)) {
            googleAnalyticsString += "," + RedeemCoupons.DOLLAR_TEN.getGALabel();
        }
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, userTotalPoints, returnedGarmentPrice)) {
            googleAnalyticsString += "," + RedeemCoupons.DOLLAR_FIVE.getGALabel();
        }
        // If no coupon is active show NO REWARDS AVAILABLE
        if (userTotalPoints < RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem()
                || getFinalPrice(returnedGarmentPrice, RedeemCoupons.DOLLAR_FIVE.getAmount()) < 0) {
            googleAnalyticsString = "NO REWARDS AVAILABLE";
        }

        // A source of "history" is reported as Returned, and any other source as Recommended.
        String productSource = returnedFavoriteGarment.getSource().equals("history") ? "Returned" : "Recommended";

        // The label lists the SKU, source, then total, member and retail prices each prefixed with
        // $. It ends with the user discount, or 0 when that is null or empty, followed by the
        // coupon string.
        GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "PFHTapBuy",
                returnedFavoriteGarment.getSku() + ", " + productSource + ",$"
                        + returnedFavoriteGarment.getTtbQuote().getTotal() + ",$"
                        + returnedFavoriteGarment.getTtbQuote().getMemberPrice() + ",$"
                        + returnedFavoriteGarment.getTtbQuote().getRetailPrice() + ","
                        + ((returnedFavoriteGarment.getTtbQuote().getUserDiscount() != null
                                && returnedFavoriteGarment.getTtbQuote().getUserDiscount().length() != 0)
                                        ? returnedFavoriteGarment.getTtbQuote().getUserDiscount() : 0)
                        + "," + googleAnalyticsString);
    }

    /**
     * A coupon is active when points reach its minimum and the price minus its amount is not
     * negative. A price of 12 with the fifteen-dollar coupon gives -3 (inactive); a price of 15
     * gives 0 (active).
     */
    private boolean isRedeemCouponActive(RedeemCoupons coupon, int userPoints, float totalPrice) {
        if (userPoints >= coupon.getMinimumPointsToRedeem()
                && getFinalPrice(totalPrice, coupon.getAmount()) >= 0) {
            return true;
        }
        return false;
    }

    private float getFinalPrice(float retailPrice, float redeemCouponBalance) {
        // Plain subtraction with no clamping; callers test for negative results.
        float finalPrice = retailPrice - redeemCouponBalance;
        return finalPrice;
    }

    @Override
    public void pushPfhViewEvent(int showingGarmentPair) {
        // The index goes straight into List.get, so it needs loaded garments, and an out-of-range
        // index throws IndexOutOfBoundsException.
        EventBus.getDefault().postSticky(new EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_VIEW,
                mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().get(showingGarmentPair)));
    }

    @Override
    public void onNavigationArrowClicked(int direction) {
        int position = mPurchseFromHistoryView.getCurrentlyVisibleProductIndex();

        if (mPurchaseFromHistoryGarments == null) {
            return;
        }

        // When the view reports no visible item, this assumes the next garment if the last
        // position is above 0 and a next one exists. For example, last index 2 of 5 garments gives
        // 3; with last index 0, the position stays negative and the bounds check returns.
        if (position < 0 && mLastVisibleGarmentPairPosition > 0
                && mLastVisibleGarmentPairPosition + 1 < mPurchaseFromHistoryGarments.getReturnedFavoriteGarments()
                .size()) {
            position = mLastVisibleGarmentPairPosition + 1;
        }

        if (position < 0 || position >= mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size()) {
            return;
        }

        if (mLastVisibleGarmentPairPosition < 0
                || mLastVisibleGarmentPairPosition >= mPurchaseFromHistoryGarments.getReturnedFavoriteGarments()
                        .size()) {
            return;
        }

        // The view gets the direction and the resolved position before the arrows and analytics
        // are updated.
        mPurchseFromHistoryView.updateViewOnNavigationArrowClicked(direction, position);
        mPurchseFromHistoryView.updateNavigationArrows(true, true);

        if (mLastVisibleGarmentPairPosition < position) {
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "SwipePFHRight", "");
        } else if (mLastVisibleGarmentPairPosition > position) {
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "SwipePFHLeft", "");
        }
        mLastVisibleGarmentPairPosition = position;
        updateArrows(position, mPurchaseFromHistoryGarments.getReturnedFavoriteGarments().size() - 1);
    }

    @Override
    public void onLearnMoreClick() {
        // Opening the collection page is left entirely to the view.
        mPurchseFromHistoryView.openPurchaseFromHistoryCollectionPage();
    }
}
