/*
 * Package-private view contract that GiftingThankYouFragment implements: navigation, back and
 * screen-open analytics.
 */
package com.garmevel.gbcloset.gifting.givegift;

interface IGiftingThankYouContract {
    interface ThankYouFragmentView {
        void navigateToGiveAGift();

        void onBackIconClick();

        void pushOpenScreenEvent();
    }
}
