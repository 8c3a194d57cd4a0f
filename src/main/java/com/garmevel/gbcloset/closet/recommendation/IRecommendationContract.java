/*
 * Defines the roles of the closet recommendation screen: a View the presenter drives, a Presenter
 * that receives user actions from the view, and an event handler that records recommendation
 * events and returns a source event id. Presenter methods receive zero-based adapter positions,
 * while the event handler receives positions one-based.
 */
package com.garmevel.gbcloset.closet.recommendation;

import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.List;

public interface IRecommendationContract {

    interface View  {

        void showLoadingProgressBar(boolean show);
        void populateGarmentsData(List<Recommendation.Garment> garments);
        void showNoGarmentsUI(String message);
        void showProductPage(List<IProductNavigable> recommendedList, int index, String sourceEventId, String recommendationAlgorithm);
        /**
         * Returns -1 when nothing is visible, and the presenter then skips scroll reporting.
         */
        int getCurrentlyVisibleProductIndex();
        void updateTotalGarments(int size);
        String getParentScreenName();

    }

    interface GBEventHandler {
        String pushRecommendationGBEvent(GBEventTypes eventType, String clickedSku, int position, String recommendationType, EventInformation eventInfo);
    }

    interface Presenter  {

        void loadReCommendedGarments();
        void onScrolled();
        void	onItemClicked(int index);
        void onItemViewed(int index);
        void onDestroy();
    }

}
