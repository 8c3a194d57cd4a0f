/*
 * Drives the persona bar on a collection page and reports its taps to analytics. loadPage hands
 * the view four values from the collection node given at construction, and showOrHidePersonaBarQC
 * either repeats that or blanks the bar. onPersonaEdited registers a listener on the persona
 * loader and then starts a sync. On success it records the persona state and segment as analytics
 * custom dimensions tagged with the collection type title.
 */
package com.garmevel.gbcloset.collections.ui;

import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.PersonaDataLoader;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.collections.objects.response.Persona;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;

public class CollectionPagePresenter implements ICollectionPageContract.Presenter {
    private ICollectionPageContract.View mcollectionView;
    private CollectionNodeResponse mCollectionNodeResponse;
    private PersonaDataLoader mPersonaDataLoader;
    private CollectionType mCollectionType;

    public CollectionPagePresenter(CollectionType collectionType,
            ICollectionPageContract.View collectionView, CollectionNodeResponse collectionNode,
            PersonaDataLoader personaDataLoader) {
        mcollectionView = collectionView;
        mCollectionNodeResponse = collectionNode;
        mPersonaDataLoader = personaDataLoader;
        mCollectionType = collectionType;
    }

    @Override
    public void onPersonaSettingsClicked() {
        mcollectionView.showPersonaSettings();
        // The event category and screen are both "Collection - " plus the type title. The label
        // carries the collection handle.
        GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                "Collection - " + mCollectionType.getTitle(), "TapEditorSettings",
                "collection=" + mCollectionNodeResponse.getCollectionHandle());
    }

    @Override
    public void loadPage() {
        mcollectionView.showPersonaBar(mCollectionNodeResponse.getSegmentMessage(),
                mCollectionNodeResponse.showSegmentMessage(),
                mCollectionNodeResponse.getSegmentQuizInfo(),
                mCollectionNodeResponse.getCurrentPersonaQuizVersion());

    }

    @Override
    public void onPersonaEdited() {
        // The listener is attached before the sync starts, so the result of this sync can reach
        // it.
        mPersonaDataLoader.attachListener(new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes eStatusCode, Object result) {
                Persona persona = (Persona) result;
                if (eStatusCode == GBDownloaderStatusCodes.SUCCESS && persona != null) {
                    // Example: persona "P" with state "S" gives "P:S".
                    String personaState =
                            persona.getPersona() + ":" + persona.getSettings().getState();
                    // Uses the major quiz version when present, otherwise one derived from the
                    // full quiz version. The allocation prefix then gives, for example, "A_2" for
                    // allocation "A" and version "2".
                    String personaSegment = persona.getQuizMajorVersion() != null
                            ? persona.getQuizMajorVersion()
                            : GBUtils.getPersonaQuizVersion(persona.getQuizVersion());
                    personaSegment = persona.getSettings().getAllocationInfo()
                            .getSegmentAllocation() + "_" + personaSegment;
                    GBGoogleAnalytics.setCustomDimension("Collection - " + mCollectionType.getTitle(),
                            "GBUserEditor", personaState);
                    GBGoogleAnalytics.setCustomDimension("Collection - " + mCollectionType.getTitle(),
                            "GBExpSavileRow", personaSegment);
                }
            }
        });
        mPersonaDataLoader.syncPersonaData(true, false);
    }

    @Override
    public void showOrHidePersonaBarQC(boolean show) {
        if (show) {
            loadPage();
        } else {
            // Passes null values and false in place of the node's data.
            mcollectionView.showPersonaBar(null, false, null, null);
        }
    }

    @Override
    public void onTakeStyleQuizClicked() {
        mcollectionView.showStyleQuizPage();
        // The label is empty because no collection handle is sent with this event.
        GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                "Collection - " + mCollectionType.getTitle(), "TapTakeSavileRowQuiz", "");
    }
}
