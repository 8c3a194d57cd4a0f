/*
 * Declares the style quiz's paired View and Presenter contracts. The Presenter takes the user's
 * actions and the restored quiz state. It drives the View, which shows one garment at a time, the
 * count of added garments and the quiz position, and switches to the next screen.
 */
package com.garmevel.gbcloset.guestonboard.stylequiz;

import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;

/**
 * Style Quiz MVP Interface
 */

public interface IStyleQuizContract {

    interface View {

        /**
         * Hands the added garments, the current index and the added SKUs back to the View for
         * storage. The fragment forwards them to its host activity.
         */
        void saveProductsState(ArrayList<Recommendation.Garment> addedProducts, int currentProductIndex,
                ArrayList<String> addedProductsSku);

        void updateHangerView();

        void updateNavigationStatus(int currentNumber, int totalProductCount);

        void showProductDetails(Recommendation.Garment product);

        void disableUi();

        void enableUi();

        void showErrorMessage(String msg);

        void showEndTour(ArrayList<Recommendation.Garment> recommendedGarments, boolean userAddedGarments,
                ArrayList<String> productIds);

        void showFitScreen();

        void showHomePage();
    }

    interface Presenter {

        void getRecommendedGarments();

        void getNextProduct();

        void addToCloset();

        void onBackPressed(boolean showToastMsg);

        void sendGAforNextProductWhenUserDislikeIt();

        void onClickSkipOption();

        /**
         * Raw list type. The fragment reads only its size, to seed the hanger badge count.
         */
        ArrayList getAddedProducts();

        void setAddedProducts(ArrayList<Recommendation.Garment> products);

        void setAddedProductSku(ArrayList<String> products);

        /**
         * The fragment calls this setter and the two above in onCreateView, using values it reads
         * from the host activity.
         */
        void setCurrentProductIndex(int currentProductCount);

        void postCurrentStateToUPS();

        void sendGaForAndroidBackButton();

    }
}
