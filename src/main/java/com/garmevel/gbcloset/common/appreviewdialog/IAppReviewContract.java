/*
 * Pairs the rating prompt's view, which builds the dialog and opens the store, with a presenter
 * receiving the three choices.
 */
package com.garmevel.gbcloset.common.appreviewdialog;

import android.content.Context;

public interface IAppReviewContract {
    interface View {
        void generateAppRatingDialog(Context context, String userActivity);
        void launchAppStorePanel();
    }

    interface Presenter {
        void onRateNowClick(String userActivity);
        void onRemindMeLaterClick(String userActivity);
        void onNotInterestedClick(String userActivity);
    }

}
