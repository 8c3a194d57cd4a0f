/*
 * First step of giving a gift, where the user picks a plan from a list of quoted choices.
 * onViewCreated sets up the shared header and progress bar, marks step one, wires the list and its
 * tap handler, then asks ChoosePlanPresenter to load quotes when the device is online. The
 * presenter reports back through showLoading, hideLoading, populateData and showErrorToast.
 * Tapping a row sends the chosen Choice and its index in a bundle to a new DetailsFragment. The
 * reactivation UI is turned on in onViewCreated and off again in onDestroy.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.gifting.Response.Choice;
import com.garmevel.gbcloset.gifting.Response.GiftQuote;
import com.garmevel.gbcloset.gifting.adapter.ChooseAGiftAdapter;
import com.garmevel.gbcloset.gifting.progressindicator.StateProgressBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A simple Fragment subclass.
 */
public class ChoosePlanFragment extends BaseGiveAGiftFragment implements IGiftingContract.ChooseFragmentView {

    /**
     * Bundle keys under which the tapped Choice and its list position are handed to the next step.
     */
    public static final String GIFTING_QUOTE = "giftingQuote";
    public static final String QUOTE_INDEX_NUMBER = "index";

    private RecyclerView mChooseQuoteRecyclerView;

    private ChooseAGiftAdapter mChooseAGiftAdapter;

    private ProgressBar mProgressBar;

    private ArrayList<Choice> mChoices;

    private ChoosePlanPresenter mChoosePlanPresenter;

    /**
     * Kept from the last populateData call alongside mChoices.
     */
    private GiftQuote mGiftQuote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.give_a_gift_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only switches the reactivation UI when the context is a GBActivity that has a
        // reactivation view; onDestroy undoes this.
        if (((GBActivity) this.getContext()) != null && ((GBActivity) this.getContext()).getReactivationView() != null) {
            ((GBActivity) this.getContext()).getReactivationView().toShowReactivationUi(true);
        }

        // Must come before the progress bar and back icon are used below, since injectCommonViews
        // is what assigns them.
        injectCommonViews(view);
        pushOpenScreenEvent();

        stateprogressbar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);

        mBackImageView.setOnClickListener(mOnClickListener);

        mProgressBar = view.findViewById(R.id.plan_progress_bar);

        mChooseQuoteRecyclerView = view.findViewById(R.id.choose_plan_recycler);

        mChooseQuoteRecyclerView.setHasFixedSize(true);
        mChooseQuoteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Taps are caught by a touch listener on the RecyclerView, not by the adapter, so the
        // handler gets the tapped adapter position.
        RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener(getActivity(),
                "ChoosePlanFragment",
                new ChoosePlanItemClickListener());
        mChooseQuoteRecyclerView.addOnItemTouchListener(recyclerItemClickListener);

        mChoosePlanPresenter = new ChoosePlanPresenter(this);

        // If the fragment is not attached or is going away, no request is started, so no presenter
        // callback reaches a dead view.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }

        // Offline, only a toast is shown; no adapter is set and the list stays empty until the
        // screen is opened again.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            ((GBActivity) getActivity()).showToast(ToastMessageTypes.NO_NETWORK);
        } else {
            mChoosePlanPresenter.loadData();
        }

    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void pushOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Give A Gift Plan Selection");
    }

    @Override
    public void onBackIconClick() {
        getActivity().onBackPressed();
    }

    /**
     * Each call builds a new adapter over the given list; mChoices points at the same list, so tap
     * positions match the rows shown.
     */
    @Override
    public void populateData(ArrayList<Choice> choices, GiftQuote giftQuote) {
        mGiftQuote = giftQuote;
        mChoices = choices;
        mChooseAGiftAdapter = new ChooseAGiftAdapter(choices, getActivity());
        mChooseQuoteRecyclerView.setAdapter(mChooseAGiftAdapter);
    }

    @Override
    public void showErrorToast() {
        ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
    }

    private class ChoosePlanItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(String tag, View view, int position) {
            Bundle bundle = new Bundle();

            // The checks cover taps made before any data arrives, when mChoices is null, and
            // positions outside the list.
            if (mChoices != null && position >= 0 && position < mChoices.size()) {
                if (mChoices.get(position) != null) {

                    // The label reads like "giftplan=Premium,value=49.0", from the plan type and
                    // discounted price.
                    GBGoogleAnalytics.pushCustomEvent("Give A Gift Plan Selection", "Give A Gift Plan Selection", "TapPlanTile", "giftplan=" + mChoices.get(position).getGiftType() + ",value=" + mChoices.get(position).getDiscountedPrice());

                    bundle.putInt(QUOTE_INDEX_NUMBER, position);
                    // The cast needs Choice to implement Serializable, otherwise it throws
                    // ClassCastException when a row is tapped.
                    bundle.putSerializable(GIFTING_QUOTE, (Serializable) mChoices.get(position));

                    DetailsFragment detailsFragmentView = new DetailsFragment();

                    detailsFragmentView.setArguments(bundle);

                    ((GBActivity) getActivity()).addFragment(R.id.top_container, getActivity().getSupportFragmentManager(), detailsFragmentView, "DetailsFragment");
                }
            }

        }
    }

    /**
     * Created with the fragment, before onViewCreated, so it can be set on the back icon there;
     * only the back icon id is handled.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_icon) {
                onBackIconClick();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Hides the reactivation UI shown in onViewCreated before the fragment is torn down.
        if (((GBActivity) this.getContext()) != null && ((GBActivity) this.getContext()).getReactivationView() != null) {
            ((GBActivity) this.getContext()).getReactivationView().toShowReactivationUi(false);
        }
        super.onDestroy();
    }
}
