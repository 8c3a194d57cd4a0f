/*
 * Shows the rewards tab: three tappable sections and a label with the user's points from
 * GBAppConfig, formatted through Utils into a string resource. Taps report a section index to the
 * host activity and push analytics events tagged with the user's UUID. onAttach requires the host
 * to implement IGBHomeRewardsSectionListener. The points label is written when the view is
 * created, on each resume and whenever the host calls updateUserPoints.
 */
package com.garmevel.gbcloset.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.loyalty.ui.Utils;

public class GBHomeRewardsFragment extends GBFragment {

    private static final GBLogger LOG = new GBLogger(GBHomeRewardsFragment.class);

    private static final String BUNDLE_EXTRA_USER_REWARDS_POINTS = "user_rewards_points";

    private int mUserRewardsPoints;
    private TextView mMyPointsTextView;
    private IGBHomeRewardsSectionListener mCallback;

    /**
     * A single listener serves all three sections and dispatches on the clicked view's id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Section indexes sent to the host: my points is 0, rewards is 1, how to earn is
                // 2.
                case R.id.section_name_how_to_earn:
                    // user clicks on how to earn points section
                    mCallback.onLoyaltySectionSelected(2);
                    // Each tap sends a custom event tagged with the UUID plus a screen-open event
                    // for the section.
                    GBGoogleAnalytics.pushCustomEvent("My Points : GB Rewards", "My Points : GB Rewards", "TapHowToEarn", GBAppConfig.getUUID());
                    GBGoogleAnalytics.pushOpenScreenEvent("My Points : How to Earn");
                    break;
                case R.id.section_name_my_points:
                    // user clicks on my points section
                    mCallback.onLoyaltySectionSelected(0);
                    GBGoogleAnalytics.pushCustomEvent("My Points : GB Rewards", "My Points : GB Rewards", "TapMyPoints", GBAppConfig.getUUID());
                    GBGoogleAnalytics.pushOpenScreenEvent("My Points : My Points");
                    break;
                case R.id.section_name_rewards:
                    // user clicks on rewards section
                    mCallback.onLoyaltySectionSelected(1);
                    GBGoogleAnalytics.pushCustomEvent("My Points : GB Rewards", "My Points : GB Rewards", "TapRewards", GBAppConfig.getUUID());
                    GBGoogleAnalytics.pushOpenScreenEvent("My Points : Rewards Section");
                    break;
                default:
                    break;
            }
        }
    };

    public GBHomeRewardsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate fragment layout
        return inflater.inflate(R.layout.home_rewards_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the points on every resume, so a balance changed while the fragment was hidden
        // is shown on return. The null check covers a resume before onViewCreated has found the
        // label.
        if (mMyPointsTextView != null) {
            mMyPointsTextView.setText(getResources().getString(R.string.rewards_tab_subtitle,
                Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));
        }

    }

    /**
     * Lets the host refresh the label after the points change. It does nothing until onViewCreated
     * has stored the label.
     */
    public void updateUserPoints() {
        if (mMyPointsTextView != null) {
            mMyPointsTextView.setText(getResources().getString(R.string.rewards_tab_subtitle,
                    Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails here with a message naming it. So mCallback is
            // non-null once attached, which the click handler relies on without checking.
            mCallback = (IGBHomeRewardsSectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GBHomeRewardsFragment.IGBHomeRewardsSectionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String uuid = GBAppConfig.getUUID();
        if (uuid != null && uuid.equals("0")) {

        }

        view.findViewById(R.id.section_name_my_points).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.section_name_how_to_earn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.section_name_rewards).setOnClickListener(mOnClickListener);
        // The label is kept in a field so onResume and updateUserPoints can rewrite it later.
        mMyPointsTextView = view.findViewById(R.id.my_points_value);
        mMyPointsTextView.setText(getResources().getString(R.string.rewards_tab_subtitle,
            Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));
    }

    /**
     * Interface to be implemented by callback objects.
     */
    public interface IGBHomeRewardsSectionListener {
        void onLoyaltySectionSelected(int position);
    }
}
