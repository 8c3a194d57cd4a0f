/*
 * Contract between the gift confirmation screen and its presenter. The view side covers navigation
 * to the thank-you page, posting confirmation data, error dialogs and toasts, and loading
 * indicators. The presenter posts a GiftPostQuote, checks isGpayAvailable, handles a payment
 * method type, and loads account and tax information.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.gifting.Response.GiftPostQuote;

public interface IConfirmGiftingContract {
    interface ConfirmFragmentView{

        void navigateToThankYouPage();

        void onBackIconClick();

        void pushOpenScreenEvent();

        void postConfirmationData(String date, String token);

        void showErrorToast();

        void showDialog(String heading, String text, String buttonText);

        void showLoadingProgressBar(boolean showLoadingProgressBar);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {

        void postData(GiftPostQuote giftPostQuote);

        void isGpayAvailable(Activity activity);

        void handlePaymentMethod(String type);

        /**
         * The result arrives through the supplied MutableLiveData rather than a return value, so
         * callers observe taxInfoLiveData.
         */
        void fetchUserAccountAndTransactionTaxationInformation(Activity activity, MutableLiveData<UserAccountInfo> taxInfoLiveData);
    }

}
