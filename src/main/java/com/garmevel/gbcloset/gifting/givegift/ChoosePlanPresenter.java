/*
 * Loads gift plan quotes for the choose-plan screen. loadData shows loading, POSTs a JSON body
 * holding a uuid to the gifting quote endpoint, and handles the reply in a callback. On every
 * reply loading is hidden. A SUCCESS download with status code 0 sends the choices to the view. A
 * null quote or status, a non-zero code or a failed download shows an error toast. With code 0 but
 * no quote or choices, loading is hidden and no toast or data is shown.
 */
package com.garmevel.gbcloset.gifting.givegift;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBObjectMapper;
import com.garmevel.gbcloset.gifting.Response.GiftingQuote;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ChoosePlanPresenter implements IGiftingContract.Presenter {

    private IGiftingContract.ChooseFragmentView mView;

    public ChoosePlanPresenter(IGiftingContract.ChooseFragmentView chooseFragmentView) {
        mView = chooseFragmentView;
    }

    @Override
    public void loadData() {

        mView.showLoading();

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getGiftingQuoteUrl());
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setPostData(buildPostData());
        request.setContentType("application/json");

        IDownloadCompletedListener mDownloadCompletedListener = new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object resultData) {

                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    // The cast relies on the downloader parsing the body into the GiftingQuote
                    // class passed to executeRequest below.
                    final GiftingQuote giftingQuote = (GiftingQuote) resultData;

                    if (giftingQuote != null && giftingQuote.getStatus() != null) {
                        if (giftingQuote.getStatus().getStatusCode() == 0) {
                            mView.hideLoading();
                            if (giftingQuote.getGiftQuote() != null && giftingQuote.getGiftQuote().getChoices() != null) {
                                mView.populateData(giftingQuote.getGiftQuote().getChoices(), giftingQuote.getGiftQuote());
                            }

                        } else {
                            mView.hideLoading();
                            mView.showErrorToast();
                        }
                    } else {
                        mView.hideLoading();
                        mView.showErrorToast();
                    }

                } else {
                    mView.hideLoading();
                    mView.showErrorToast();
                }

            }
        };

        NetworkService.getDownloader().executeRequest(request, mDownloadCompletedListener, GiftingQuote.class);

    }

    /**
     * Builds the request body. A logged-in user sends their UUID; anyone else sends "all".
     */
    private String buildPostData() {
        GiveGiftQuoteRequest giveGiftQuoteRequest = new GiveGiftQuoteRequest();

        if (GBAppConfig.isUserLoggedIn()) {
            giveGiftQuoteRequest.setUuid(GBAppConfig.getUUID());
        } else {
            giveGiftQuoteRequest.setUuid("all");
        }

        return GBObjectMapper.toJson(giveGiftQuoteRequest);
    }

}
