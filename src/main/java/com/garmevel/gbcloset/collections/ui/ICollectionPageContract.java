/*
 * Declares the view and presenter sides of the collections page: the view shows the persona bar,
 * the style quiz page and persona settings, and the presenter loads the page and receives the
 * matching clicks and edits.
 */
package com.garmevel.gbcloset.collections.ui;

import com.garmevel.gbcloset.collections.objects.response.SegmentQuizInfo;

public interface ICollectionPageContract {


    interface View {

        void showPersonaBar(String name, boolean isEdit,
                SegmentQuizInfo segmentQuizInfo, String imageUrl);

        void showStyleQuizPage();

        void showPersonaSettings();

    }

    interface Presenter {
        void loadPage();

        void onTakeStyleQuizClicked();

        void onPersonaSettingsClicked();

        void onPersonaEdited();

        void showOrHidePersonaBarQC(boolean b);
    }
}
