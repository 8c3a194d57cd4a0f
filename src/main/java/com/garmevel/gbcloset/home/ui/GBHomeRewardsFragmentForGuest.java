/*
 * Shows the rewards tab to guests as a layout whose subscribe button click goes to the host
 * activity. onAttach requires the host to implement IGBHomeRewardsForGuestClickListener. The click
 * listener is attached in onCreateView, where the view is inflated.
 */
package com.garmevel.gbcloset.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

public class GBHomeRewardsFragmentForGuest extends GBFragment {

    private static final GBLogger LOG = new GBLogger(GBHomeRewardsFragmentForGuest.class);

    private IGBHomeRewardsForGuestClickListener mCallback;
    /**
     * Dispatches on view id. Only the subscribe button is registered, so any other id falls to the
     * empty default.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.subscribe_button:
                    // onAttach already throws when the host lacks the interface, so mCallback is
                    // normally set before any click. The check keeps a click from failing if it is
                    // not.
                    if (mCallback != null) {
                        mCallback.onSubscribeButtonClicked();
                    }
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String uuid = GBAppConfig.getUUID();
        if (uuid != null && uuid.equals("0")) {

        }

        View v = inflater.inflate(R.layout.home_rewards_fragment_for_guest, container, false);

        v.findViewById(R.id.subscribe_button).setOnClickListener(mOnClickListener);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails at attach time with a message naming the host and
            // the required interface.
            mCallback = (IGBHomeRewardsForGuestClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GBHomeRewardsFragmentForGuest.IGBHomeRewardsForGuestClickListener");
        }
    }

    /**
     * Interface to be implemented by callback objects.
     */
    public interface IGBHomeRewardsForGuestClickListener {
        void onSubscribeButtonClicked();
    }
}
