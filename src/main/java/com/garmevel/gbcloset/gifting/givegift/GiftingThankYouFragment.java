/*
 * Final screen of the give-a-gift flow, shown after payment is confirmed. It marks every progress
 * step complete and fills in months, item count and both emails from its arguments. Three clicks
 * are handled: giving another gift (logs the plan type, removes this screen and adds
 * ChoosePlanFragment), going back, and continuing to browse (opens the new-arrivals landing path
 * and clears the back stack).
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;

/**
 * GiftingThankYouFragment to show all the exact details of the payment confirmation.
 */
public class GiftingThankYouFragment extends BaseGiveAGiftFragment implements IGiftingThankYouContract.ThankYouFragmentView{

    private Button mPurchaseAnotherGiftButton;
    private TextView mTotalDurationText;
    private TextView mTotalItemsText;
    private TextView mRecipientEmailText;
    private TextView mSenderEmailText;
    /**
     * Read from the "plan_type" argument; if it is absent, the analytics label becomes
     * "giftplan=null" through string concatenation.
     */
    private String mPlanType;
    private TextView mContinueBrowsing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.thankyou_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        injectCommonViews(view);
        pushOpenScreenEvent();
        stateprogressbar.setAllStatesCompleted(true);
        mBackImageView.setOnClickListener(mOnClickListener);
        mPurchaseAnotherGiftButton = view.findViewById(R.id.another_gift);
        mPurchaseAnotherGiftButton.setOnClickListener(mOnClickListener);
        mTotalDurationText = view.findViewById(R.id.number_months_text);
        mTotalItemsText = view.findViewById(R.id.number_items_text);
        mRecipientEmailText = view.findViewById(R.id.recipient_email);
        mSenderEmailText = view.findViewById(R.id.sender_email);
        mContinueBrowsing = view.findViewById(R.id.continue_browsing);
        mContinueBrowsing.setOnClickListener(mOnClickListener);
        Bundle bundle = this.getArguments();
        // Without arguments the text views keep whatever the layout sets.
        if(bundle != null) {
            mTotalDurationText.setText(bundle.getString("months_of_membership"));
            mTotalItemsText.setText(bundle.getString("number_of_items"));
            mSenderEmailText.setText(bundle.getString("sender_email"));
            mRecipientEmailText.setText(bundle.getString("recipient_email"));
            mPlanType = bundle.getString("plan_type");
        }
    }

    @Override
    public void navigateToGiveAGift(){
        // The screen is removed before ChoosePlanFragment is added, and the plan screen goes into
        // content_fragment rather than gift_fragment_view.
        GBGoogleAnalytics.pushCustomEvent("Give A Gift Thank You", "Give A Gift Thank You", "TapGiveAnotherGiftButton", "giftplan="+mPlanType);
        ((GBActivity)(getActivity())).removeFragmentInclusive("GiftingThankyouFragment", getActivity().getSupportFragmentManager());
        ChoosePlanFragment fragment = new ChoosePlanFragment();
        ((GBActivity)(getActivity())).addFragment(R.id.content_fragment, getActivity().getSupportFragmentManager(), fragment, "ChoosePlanFragment");
    }

    @Override
    public void onBackIconClick(){
        getActivity().onBackPressed();
    }

    @Override
    public void pushOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Give A Gift Thank You");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.another_gift:
                    navigateToGiveAGift();
                    break;
                case R.id.back_icon:
                    onBackIconClick();
                    break;
                case R.id.continue_browsing:
                    // Resolves an intent for the new-arrivals landing path and starts it.
                    Intent intent = ScreenDispatcher.getIntentForLandingPath("/collections/new-arrivals");
                    ScreenDispatcher.startActivity(getActivity(), intent, null, (GBActivity)getActivity(), false);
                    // The back stack is cleared after the new screen starts, so back does not
                    // return into the finished gifting flow.
                    clearBackStack();
                    break;
            }
        }
    };
}
