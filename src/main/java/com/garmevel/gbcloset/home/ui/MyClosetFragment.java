/*
 * Shows the user's closet counts for three sections (at home, on the rack, on hold) and forwards
 * taps on those sections to the host activity. onAttach casts the host to IClosetSectionListener
 * and keeps it until onDetach, and each section tap calls it with an index from 0 to 2.
 * onCreateView inflates the layout and registers a count listener with GlobalDataFetcher. It then
 * fills the counts from the value cached in GBAppConfig, and finally hides or wires the subscribe
 * button from the stored user status and state.
 */
package com.garmevel.gbcloset.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;

public class MyClosetFragment extends GBFragment {
    @SuppressWarnings("unused")
    private static final GBLogger LOG = new GBLogger(MyClosetFragment.class);

    /**
     * Assigned in onCreateView, and setCountTexts writes to this and the next field. So
     * setCountTexts must not run before the view is built.
     */
    private TextView mAtHomeCountText;

    private TextView mOnTheRackCountText;

    private TextView mOnHoldCountText;

    /**
     * bindSubscriberButtonClick either hides this button or gives it a click action, depending on
     * the stored user status and state.
     */
    private ImageButton mSubscriberButton;

    /**
     * This holds the host this fragment is attached to, and is cleared when it detaches.
     */
    private IClosetSectionListener mCallback;

    /**
     * Shared by the three section views, it maps each view id to a section index (home 0, rack 1,
     * hold 2) and passes a new empty Bundle. Any other id, such as the subscribe button's, matches
     * no case and does nothing.
     */
    private final View.OnClickListener mOnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            int index = 0;
            switch (v.getId()) {
                case R.id.section_name_home:
                    index = 0;
                    // mCallback is null after onDetach, so a tap that arrives then is dropped
                    // instead of throwing.
                    if (null != mCallback) {
                        mCallback.onClosetSectionSelected(index, args);
                    }
                    break;
                case R.id.section_name_rack:
                    index = 1;
                    if (null != mCallback) {
                        mCallback.onClosetSectionSelected(index, args);
                    }

                    break;
                case R.id.section_name_hold:
                    index = 2;
                    if (null != mCallback) {
                        mCallback.onClosetSectionSelected(index, args);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_my_closet_fragment, container, false);

        mAtHomeCountText = rootView.findViewById(R.id.at_home_count);
        mOnTheRackCountText = rootView.findViewById(R.id.on_rack_count);
        mOnHoldCountText = rootView.findViewById(R.id.on_hold_count);
        mSubscriberButton = rootView.findViewById(R.id.fab_subscribe);

        rootView.findViewById(R.id.section_name_home).setOnClickListener(mOnOnClickListener);
        rootView.findViewById(R.id.section_name_rack).setOnClickListener(mOnOnClickListener);
        rootView.findViewById(R.id.section_name_hold).setOnClickListener(mOnOnClickListener);
        // bindSubscriberButtonClick runs after this and replaces this listener for any user who is
        // neither a subscriber nor a visitor. For subscribers and visitors it hides the button.
        rootView.findViewById(R.id.fab_subscribe).setOnClickListener(mOnOnClickListener);

        // Registered before the cached counts are read below, so it is already in place when a
        // null cache makes setCountTexts call updateClosetCount.
        GlobalDataFetcher.attachCountListener(getClass(), new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object response) {
                if (null == response) {
                    return;
                }
                // setCountTexts reads resources through getActivity(), which is null once the
                // fragment is detached, so results that arrive then are ignored.
                if (!isAdded() || isDetached() || isRemoving()) {
                    return;
                }

                // Only SUCCESS results are cast to ClosetCount; any other status leaves the shown
                // counts unchanged.
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    setCountTexts((ClosetCount) response);
                }
            }
        });

        // Shows the cached counts at once. A null cache leaves the texts as they are and calls
        // GlobalDataFetcher.updateClosetCount instead.
        setCountTexts(GBAppConfig.getClosetCount());
        this.bindSubscriberButtonClick();

        return rootView;
    }

    /*
    this function is used to assign button click of subscriber Button.
    1- For subscribers and visitors the subscriber button is hidden
    2- For any other user the button launches the subscribe fragment on click
     */
    private void bindSubscriberButtonClick() {
        // Status is compared case-insensitively with the subscriber string, and a null status
        // gives false and moves on. The VISITOR check reads the user state, not the status, and is
        // case-sensitive.
        if (getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
            this.mSubscriberButton.setVisibility(View.GONE);
        } else if ("VISITOR".equals(GBAppConfig.getUserState())) {
            this.mSubscriberButton.setVisibility(View.GONE);
        } else {
            // The cast needs the host to be a GBActivity; if it is not, the tap throws
            // ClassCastException.
            this.mSubscriberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GBActivity) getActivity()).launchSubscribeFragment();
                }
            });
        }
    }

    /**
     * Each text is the count, a space, then the closet_count_items_dummy_text string. For example,
     * an at-home count of 3 shows "3 " followed by that string.
     */
    private void setCountTexts(ClosetCount closetCount) {
        if (null != closetCount) {
            this.mAtHomeCountText
                            .setText(
                                            String.valueOf(closetCount.getAtHomeCount()) + " " + getActivity().getResources().getString(R.string.closet_count_items_dummy_text));
            this.mOnTheRackCountText
                            .setText(
                                            String.valueOf(closetCount.getOnRackCount()) + " " + getActivity().getResources().getString(R.string.closet_count_items_dummy_text));
            this.mOnHoldCountText
                            .setText(
                                            String.valueOf(closetCount.getOnHoldCount()) + " " + getActivity().getResources().getString(R.string.closet_count_items_dummy_text));
        } else {
            LOG.warn("Got the closet count as null and hence we are triggering updateClosetCount().");
            GlobalDataFetcher.updateClosetCount();
        }
    }

    /**
     * IClosetSectionListener to be implemented by host activities.
     */
    public interface IClosetSectionListener {
        /**
         * index is 0, 1 or 2 for home, rack or hold, and this fragment passes a new empty Bundle
         * each time.
         */
        public void onClosetSectionSelected(int index, Bundle args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement IClosetSectionListener. The rethrown exception
            // includes the host's toString so the failing activity is named.
            this.mCallback = (IClosetSectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MyClosetFragment.IClosetSectionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mCallback = null;
    }
}
