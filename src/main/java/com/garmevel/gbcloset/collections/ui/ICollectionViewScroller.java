package com.garmevel.gbcloset.collections.ui;

import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.product.objects.ProductEventsHandler;
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel;

/**
 * Implementations of this interface can provide Collection fragments with functions to manipulate the Collections view
 */
public interface ICollectionViewScroller {
    /**
     * Scroll to a given item position
     * @param position Position to Scroll to
     */
    void scrollToPosition(int position);

    /**
     * Scroll down to the given position and display the segment below the position.
     * @param position The position to scroll to
     * @param segmentHeightInDp The height of Segment to display below the given position
     */
    void scrollDownToPositionDp(int position, int segmentHeightInDp);

    /**
     * Toggles the QuickCheckin Container for Collection fragments that support it.
     * @param visible Flag representing Container visibilty
     */
    void togglePersonaBarVisibility(boolean visible);


    /**
     * Get the CollectionType of the Collection being displayed
     * @return Collection Type
     */
    CollectionType getCollectionType();

    boolean isQCRatingVisible();

    boolean isAppliedFilterVisible();

    SizeAdvisorModel getSizeAdvisorModel();

    /**
     * The algorithm name is passed as a plain string.
     */
    void setRecommendationAlgoName(String algoName);

    ProductEventsHandler getProductEventHandler();

    /**
     * Position is an item position in the displayed collection. personaDef and collectionId are
     * passed through to the product launch.
     */
    void launchProductActivity(int position, boolean personaDef, String collectionId);

    /**
     * Takes a collection handle rather than a tab position.
     */
    void switchCollectionTabs(String collectionHandle);
}
