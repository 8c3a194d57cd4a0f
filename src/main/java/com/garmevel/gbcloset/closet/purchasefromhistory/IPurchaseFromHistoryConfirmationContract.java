/*
 * Defines the view and presenter contract for the confirmation screen where a returned favorite
 * garment is bought. The presenter receives the view, the garment and optionally tax data that was
 * already fetched. It then fetches account and taxation information and drives the view through
 * pricing, loyalty points, coupon state, progress indicators and result dialogs. User actions flow
 * back as presenter calls: confirmation, coupon taps, dialog acknowledgement and back presses. The
 * view reports a completed purchase through notifyItemPurchased.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse;
import com.garmevel.gbcloset.closet.objects.response.TaxationRewardsRedemptionQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;

public interface IPurchaseFromHistoryConfirmationContract
{
    public interface View
    {
        void renderInitialUserInterface();
        void enableUI(boolean flag);
        void closeScreen();
        void onLoyaltyPointsSelected(TTBQuote quote, TTBQuote.Quote selectedQuote);
        void onLoyaltyPointsDeselected(TTBQuote quote);
        void setTaxAssociatedFields(PurchaseTaxationResponse response, final UserAccountInfo userInfo);
        void makeRedeemCouponSelected(RedeemCoupons coupon, boolean flag);
        void makeRedeemCouponSectionVisible(boolean isRedeemCouponSelected);
        void makeRedeemCouponActive(RedeemCoupons coupon, boolean flag);

        void toggleViewVisibilityOnDataFetched();
        void updateUserCardInformationText(UserAccountInfo userInfo, TTBQuote ttbQuote, boolean isRedeemCouponSelected);
        /**
         * Every amount arrives as preformatted text, together with the quote it was derived from,
         * so the view only places strings into its labels.
         */
        void setPriceDetails(String totalPriceText, String subtotalPriceText, String taxPriceText,
                String shippingPriceText, String discountAppliedPriceText, String finalPriceText,
                TTBQuote ttbQuote);
        void setFinalPriceTextLabel(String finalPriceTextLabel);
        void showLoadingProgressBar(boolean flag);
        void updateProductDetails(String productName, String productBrandName, int productCount, String sizeTitle, String colorTitle, String imageUrl);
        /**
         * Lets the presenter query the coupon selection state that the view holds.
         */
        boolean isRedeemCouponSelected(RedeemCoupons coupons);
        void disableConfirmationButton(boolean flag);
        void updateFinalPriceOnCouponStateToggled(TaxationRewardsRedemptionQuote quote, UserAccountInfo accountInfo);
        void updateFinalPrice(String newFinalAmountText);

        void showFinalPriceTextWithLargeFont(boolean flag);

        void showTransactionProcessingDialog(boolean flag);
        /**
         * dialogType takes the same integer codes as the DIALOG_TYPE constants declared on
         * Presenter.
         */
        void showDialog(UserAccountInfo info, int dialogType);
        void onNetworkFailureReceived();

        void notifyItemPurchased(ReturnedFavoriteGarment returnedFavoriteGarment);

        String fetchParentSourceScreen();
    }

    public interface Presenter
    {
        void setView(View view);
        void setData(ReturnedFavoriteGarment product);
        /**
         * Tax data can be injected here and read back through getTaxData, so a caller can hand
         * over a taxation response that was fetched earlier.
         */
        void setTaxData(PurchaseTaxationResponse data);

        void fetchUserAccountAndTransactionTaxationInformation();
        void loadPurchaseFromHistoryQuoteInfo();

        void onConfirmationButtonClicked(String pickupNote);
        /**
         * The argument is one of the DIALOG_TYPE codes below; the codes are distinct integers, so
         * any new dialog kind needs an unused value to stay distinguishable in showDialog and
         * here.
         */
        void onDialogOkButtonClicked(int mDialogType);

        void onRedeemCouponClicked(RedeemCoupons couponUsed);

        void onBackPressed(boolean isBackPressed);

        void sendGpayConfirmGAEvent(ReturnedFavoriteGarment product);
        PurchaseTaxationResponse getTaxData();
        // Dialog Type
        int DIALOG_TYPE_SUCCESSFUL_PURCHASE = 0;
        int DIALOG_TYPE_CREDIT_CARD_DECLINED = 1;
        int DIALOG_TYPE_PAYPAL_DECLINED = 2;
        int DIALOG_TYPE_PRODUCT_NOT_FOUND = 3;
        int DIALOG_TYPE_TIME_OUT = 4;
    }
}
