/*
 * Defines the view and presenter contract for the screen that lists returned favorite garments the
 * user can buy again. The presenter loads garments and reacts to navigation arrows, scrolling, buy
 * clicks and completed purchases. The view renders the list, header counts, arrow visibility, the
 * empty state and the rating dialog, and it opens the buy screen for a chosen garment.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;

import java.util.ArrayList;

public interface IPurchaseFromHistoryContract
{
    interface  View
    {
        void updateViewOnNavigationArrowClicked(int previousProductPosition, int nextProductPosition);

        void populateGarmentsData(ArrayList<ReturnedFavoriteGarment> mReturnedFavoriteGarmentList);
        void updateGarmentData(ArrayList<ReturnedFavoriteGarment> mReturnedFavoriteGarmentList);

        void showNoGarmentsUI(String errorMessage);
        void showAppRatingDialog();
        void showBuyGarmentScreen(ReturnedFavoriteGarment returnedFavoriteGarment);

        void updateTotalPFHGarmentsHeaderText(int total, int newContentCount);
        void updateNavigationArrows(boolean isDecreasingArrowVisible, boolean isIncreasingArrowVisible);
        void showLoadingProgressBar(boolean flag);

        /**
         * Gives the presenter read access to the view's current position in the garment list.
         */
        int getCurrentlyVisibleProductIndex();

        void openPurchaseFromHistoryCollectionPage();
    }

    interface Presenter
    {
        void loadReturnedFavoriteGarments();

        // Event handlers
        void onNavigationArrowClicked(int resId);
        void onScrolled();
        void onLearnMoreClick();
        void onBuyButtonClicked(ReturnedFavoriteGarment product);
        void onSuccessfulPurchase(ReturnedFavoriteGarment product);
        void pushPfhViewEvent(int totalProductsCount);
    }
}
