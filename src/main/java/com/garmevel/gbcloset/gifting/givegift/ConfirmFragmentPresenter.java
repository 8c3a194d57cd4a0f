/*
 * Drives the confirm step of buying a gift. postData sends the gift order as JSON and does not
 * call the view back. It posts the outcome as a sticky EventBus event, so a subscriber that
 * registers later still receives it. Two LiveData flags track whether GPAY can be offered and
 * whether "android_pay" is the chosen method. showUiLiveData is built from both flags.
 * fetchUserAccountAndTransactionTaxationInformation loads the user's account info into a LiveData
 * given by the caller. All updates use postValue, so they are safe to make from network or other
 * background callbacks.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.walletplugin.PaymentMethodType;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.utils.PairMediatorLiveData;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBObjectMapper;
import com.garmevel.gbcloset.gifting.Response.GiftPostQuote;
import com.garmevel.gbcloset.gifting.Response.GiftingPurchaseResponse;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ConfirmFragmentPresenter implements IConfirmGiftingContract.Presenter {

    private IConfirmGiftingContract.ConfirmFragmentView mView;
    /**
     * Holds Boolean values posted by isGpayAvailable.
     */
    public MutableLiveData isGpayVisible = new MutableLiveData<>();
    /**
     * Holds Boolean values posted by handlePaymentMethod.
     */
    public MutableLiveData isPaymentSourcePay = new MutableLiveData<>();
    /**
     * Created from the two flags above, so its observers get updates when either flag changes.
     */
    public MediatorLiveData showUiLiveData = new PairMediatorLiveData<>(isGpayVisible, isPaymentSourcePay);

    private UserAccountInfo userAccountData;

    public ConfirmFragmentPresenter(IConfirmGiftingContract.ConfirmFragmentView view) {
        this.mView = view;
    }

    @Override
    public void postData(GiftPostQuote giftPostQuote) {

        String postData = GBObjectMapper.toJson(giftPostQuote);

        mView.showLoading();

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getGiftingSubscriptionUrl());
        request.setContentType("application/json");
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setPostData(postData);

        IDownloadCompletedListener mDownloadCompletedListener = new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object resultData) {

                // Every outcome, failure included, is posted with its status and data, so the
                // subscriber must check the status. Being sticky, the last event stays available
                // until it is removed.
                EventBus.getDefault().postSticky(new EventBusEvents.GiftPurchaseSuccess(status, resultData));

            }
        };

        NetworkService.getDownloader().executeRequest(request, mDownloadCompletedListener, GiftingPurchaseResponse.class);
    }

    @Override
    public void isGpayAvailable(Activity activity) {
        // requireNonNull throws NullPointerException if no wallet component is registered.
        // observeForever keeps the observer registered without any lifecycle owner.
        Objects.requireNonNull(ComponentManager.INSTANCE.getWalletComponent()).toShowEntryPoint(activity, PaymentMethodType.GPAY.toString()).observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    isGpayVisible.postValue(true);
                } else {
                    isGpayVisible.postValue(false);
                }
            }
        });
    }

    @Override
    public void handlePaymentMethod(String paymentMethod) {
        // Only the exact string "android_pay" sets the flag true; any other method sets it false.
        if (paymentMethod.equals("android_pay")) {
            isPaymentSourcePay.postValue(true);
        } else {
            isPaymentSourcePay.postValue(false);

        }
    }

    @Override
    public void fetchUserAccountAndTransactionTaxationInformation(Activity activity, final MutableLiveData<UserAccountInfo> userAccountInfoLiveData) {

        // The UUID fills the "{UUID}" placeholder in the URL and is also sent as a "uuid"
        // parameter.
        GBNetworkRequest getUserAccountRequest = new GBNetworkRequest(
                GBEndpointConfig.getUserSubscriptionInfoURL().replace("{UUID}", GBAppConfig.getUUID()));

        getUserAccountRequest.addParameter("uuid", GBAppConfig.getUUID());
        getUserAccountRequest.setType(GBHttpClient.GBRequestType.GET);

        // Caching is off so each call returns current account data, and the request runs at high
        // priority.
        getUserAccountRequest.setCacheEnabled(false);
        getUserAccountRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);

        IDownloadCompletedListener getUserSubscriptionInfoListener = new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes downloaderStatus, Object data) {
                // A null result goes to the failure branch, where the caller's LiveData is left
                // unchanged and only a toast is shown.
                UserAccountInfo userAccountRes = data == null ? null : (UserAccountInfo) data;
                if (downloaderStatus == GBDownloaderStatusCodes.SUCCESS && userAccountRes != null) {
                    userAccountInfoLiveData.postValue(userAccountRes);
                } else {
                    Toast.makeText(activity, activity.getResources()
                            .getString(R.string.unable_to_get_account_info), Toast.LENGTH_LONG).show();
                }

            }
        };

        NetworkService.getDownloader().executeRequest(getUserAccountRequest, getUserSubscriptionInfoListener, UserAccountInfo.class);
    }
}
