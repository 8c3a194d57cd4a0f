/*
 * Shows the slot upgrade plans fetched from a pricing endpoint and opens a confirmation screen for
 * the plan the user taps. onViewCreated sends a POST with tenureUnit=months for the current UUID
 * and shows a progress bar. On success, the callback stores the quote in mSlotUpgradeQuoteResponse
 * and binds it to the list through SlotPurchaseAdapter. The item-click listener reads that same
 * stored quote by position, so taps depend on the response having arrived. Back presses log a
 * cancel analytics event before popping the back stack.
 */
package com.garmevel.gbcloset.closet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.SlotPurchaseAdapter;
import com.garmevel.gbcloset.closet.objects.response.Choices;
import com.garmevel.gbcloset.closet.objects.response.SlotUpgradeQuoteResponse;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SlotPurchaseFragment extends GBFragment {

    /**
     * Set only in the download callback; the click listener indexes its choices by adapter
     * position, so list rows map one-to-one onto the quote's choices list.
     */
    private SlotUpgradeQuoteResponse mSlotUpgradeQuoteResponse = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.closet_slot_purchase_fragment_layout, container, false);

    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        final RecyclerView recyclerViewSlotUpgradeChoices = parentView.findViewById(R.id.rv_slot_upgrade_choices);

        // The endpoint template carries a lowercase {uuid} placeholder, which is replaced with the
        // app UUID before the request is built.
        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getSlotUpgradePricingSchemeUrl().replace("{uuid}",
                GBAppConfig.getUUID()));
        request.addParameter("tenureUnit", "months");
        request.setType(GBHttpClient.GBRequestType.POST);
        final ProgressBar progressDialog = parentView.findViewById(com.facebook.R.id.progress_bar);
        View closeButton = parentView.findViewById(R.id.iv_close_cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The bar is hidden again in the callback only when the fragment is still attached; on the
        // early-return path it is left as is.
        progressDialog.setVisibility(View.VISIBLE);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, final Object response) {
                // The response can arrive after the user has left this screen, and returning here
                // avoids using the views, context or fragment manager of a fragment that is no
                // longer attached.
                if (!SlotPurchaseFragment.this.isAdded() || SlotPurchaseFragment.this.isDetached() ||  SlotPurchaseFragment.this.isRemoving())
                {
                    return;
                }
                progressDialog.setVisibility(View.GONE);

                // A non-success status shows a toast and pops the back stack, so the user is not
                // left on an empty list.
                if (statusCode != GBDownloaderStatusCodes.SUCCESS) {
                    Toast.makeText(getContext(), "Some Error occurred. Please try again later...", Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                } else {
                    mSlotUpgradeQuoteResponse = (SlotUpgradeQuoteResponse) response;
                    // A successful response that lacks a quote or choices only shows the toast;
                    // the screen stays open with no adapter set.
                    if (mSlotUpgradeQuoteResponse.getQuote() != null && mSlotUpgradeQuoteResponse.getQuote().getChoices() != null) {
                        SlotPurchaseAdapter upgradeChoicesAdaper = new SlotPurchaseAdapter(mSlotUpgradeQuoteResponse.getQuote());
                        recyclerViewSlotUpgradeChoices.setAdapter(upgradeChoicesAdaper);
                    } else {
                        Toast.makeText(getContext(), "Some Error occurred. Please try again later...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, SlotUpgradeQuoteResponse.class);

        // The layout manager and click listener are attached right away, before the response
        // arrives; the adapter is attached later in the callback.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewSlotUpgradeChoices.setLayoutManager(layoutManager);
        recyclerViewSlotUpgradeChoices.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), null,
                new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(String type, View view, int position) {
                // Starts from an empty Choices when the quote has no choice list; otherwise it
                // takes the element at the tapped position.
                Choices upgradeChoice = new Choices();
                if (mSlotUpgradeQuoteResponse.getQuote().getChoices() != null)
                {
                    upgradeChoice = mSlotUpgradeQuoteResponse.getQuote().getChoices().get(position);
                }
                Choices.SlotDiscount slotDiscount = upgradeChoice.getSlotDiscount();
                Choices.SlotTenure slotTenure = upgradeChoice.getSlotTenure();
                // For example, UUID abc, duration 3 and discounted price 25 produce the action
                // value "abc, 3, $25".
                String actionValue = GBAppConfig.getUUID() +
                        ", " + slotTenure.getDuration() + ", " + "$" + slotDiscount.getDiscountedPrice();
                GBGoogleAnalytics.pushCustomEvent("Slot Upgrade Selection", "Slot Upgrade Selection", "TapSelectUpgradePlan",
                        actionValue);
                // The confirmation fragment receives the whole quote plus the tapped position, and
                // it is added into the container holding this fragment's view, whose id comes from
                // the view's parent.
                SlotPurchaseConfirmationFragment fragment = SlotPurchaseConfirmationFragment.
                        newInstance(mSlotUpgradeQuoteResponse.getQuote(),position);
                ((GBActivity) getActivity()).addFragment(((ViewGroup) getView().getParent()).getId(),
                        getFragmentManager(),
                        fragment, null);
            }
        }));

        GBGoogleAnalytics.pushOpenScreenEvent("Slot Upgrade Selection");
    }

    /**
     * Logs the cancel event with the UUID, pops the back stack itself, and returns true to report
     * the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        GBGoogleAnalytics.pushCustomEvent("Slot Upgrade Selection", "Slot Upgrade Selection", "TapUpgradePlanCancel",
                GBAppConfig.getUUID());
        popBackStack();
        return true;
    }
}
