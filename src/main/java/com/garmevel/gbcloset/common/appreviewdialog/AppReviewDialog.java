/*
 * Shows the app rating prompt once per armed preference flag and routes the user's choice to
 * AppReviewPresenter. checkIfAppReviewDialogDisplayed is the entry point: it clears the flag, then
 * builds the dialog, whose two buttons each forward the user activity tag to the presenter and
 * dismiss. The presenter later calls launchAppStorePanel back on this same object to open the
 * store listing.
 */
package com.garmevel.gbcloset.common.appreviewdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;

public class AppReviewDialog implements IAppReviewContract.View {
    /**
     * Tags naming the flow that triggered the prompt; they travel unchanged into the posted body
     * and the analytics label.
     */
    public static final String USER_ACTIVITY_RETURN_NOTIFY = "return-notify";
    public static final String USER_ACTIVITY_TTB = "ttb";
    public static final String USER_ACTIVITY_PFH = "pfh";
    public static final String USER_ACTIVITY_SLOT_PURCHASE = "slot-purchase";
    private static final String USER_APP_REVIEW_INFO_TRUE = "true";
    private static final String USER_APP_REVIEW_INFO_FALSE = "false";
    private static final String GBCLOSET_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.garmevel.gbcloset&reviewId=0";
    /**
     * Created with this instance so the presenter's network callback can open the store through
     * launchAppStorePanel.
     */
    AppReviewPresenter appReviewPresenter = new AppReviewPresenter(this);
    private Context mContext;

    public AppReviewDialog(Context context) {
        mContext = context;
    }

    public static void checkIfAppReviewDialogDisplayed(Context context, String userActivity){
        if(Preference.getInstance(context).getUserAppReviewInfo() != null &&
                Preference.getInstance(context).getUserAppReviewInfo().equals(USER_APP_REVIEW_INFO_TRUE)){
            // The flag is set to false before the dialog is built, so later calls show nothing
            // until something stores true again.
            Preference.getInstance(context).updateUserAppReviewInfo(USER_APP_REVIEW_INFO_FALSE);
            AppReviewDialog appReviewDialog = new AppReviewDialog(context);
            appReviewDialog.generateAppRatingDialog(context, userActivity);
        }
    }

    @Override
    public void generateAppRatingDialog(Context context, String userActivity) {
        final Dialog dialog = new Dialog(context);
        // The window takes 90% of the screen width and 60% of its height, e.g. 972 x 1152 px on a
        // 1080 x 1920 display.
        final int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        final int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_rating_alert_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes it, so one of the two buttons must be
        // pressed.
        dialog.setCancelable(false);
        TextView yesBtn = dialog.findViewById(R.id.app_rating_yes_action);
        TextView laterBtn = dialog.findViewById(R.id.app_rating_later_action);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appReviewPresenter.onRateNowClick(userActivity);
                dialog.dismiss();
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appReviewPresenter.onRemindMeLaterClick(userActivity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void launchAppStorePanel() {
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW);
        goToPlayStore.setData(Uri.parse(GBCLOSET_PLAY_STORE_URL));
        // Uses the context given to the constructor, not the one passed to
        // generateAppRatingDialog.
        mContext.startActivity(goToPlayStore);
    }
}
