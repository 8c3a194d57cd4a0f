/*
 * Base for the give-a-gift screens. injectCommonViews sets up the three-step progress bar, the
 * header and the back icon. It must run on the inflated view before a subclass uses
 * stateprogressbar or mBackImageView, which stay null until then.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.gifting.progressindicator.StateProgressBar;

public class BaseGiveAGiftFragment extends GBFragment {

    /**
     * One label per progress-bar step, in the order the steps are numbered.
     */
    private final String[] descriptionData = {"CHOOSE", "DETAILS", "CONFIRM"};
    protected StateProgressBar stateprogressbar;
    protected ImageView mBackImageView;
    private TextView mHeaderTextView;

    /**
     * injects all the common view like, progress bar and header layout.
     */
    protected void injectCommonViews(View view) {
        stateprogressbar = view.findViewById(R.id.state_progress_bar);
        stateprogressbar.setStateDescriptionData(descriptionData);
        stateprogressbar.setStateDescriptionSize(11.0F);

        mHeaderTextView = view.findViewById(R.id.header_textView);
        mHeaderTextView.setText(getResources().getString(R.string.give_a_gift));
        mHeaderTextView.setAllCaps(true);
        mHeaderTextView.setTextSize(13.0F);

        mBackImageView = view.findViewById(R.id.back_icon);

    }

}
