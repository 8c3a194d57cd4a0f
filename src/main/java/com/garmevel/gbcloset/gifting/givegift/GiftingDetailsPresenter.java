/*
 * Checks whether a recipient email may receive a gift, on behalf of the details screen.
 * fetchUserDetails shows progress, sends a GET with the email as a parameter to the gifting
 * user-state endpoint, and turns the parsed GiftingUserState into one view outcome. Each branch of
 * the callback calls hideProgress and sendGA. Success is reported only when the status code is 0,
 * the recipient is not an existing giftee, and the user state is null or "guest".
 */
package com.garmevel.gbcloset.gifting.givegift;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.gifting.Response.GiftingUserState;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * GiftingPresenterClass to communicate with the backend using network service.
 */
public class GiftingDetailsPresenter implements IDetailsFragmentContract.Presenter{

    /**
     * The only link back to the screen; every outcome is delivered through this interface.
     */
    private IDetailsFragmentContract.DetailsFragmentView mView;

    public GiftingDetailsPresenter(IDetailsFragmentContract.DetailsFragmentView view) {
        this.mView = view;
    }

    @Override
    public void fetchUserDetails(String email) {
        // Progress is shown before the request is sent; each result branch hides it again.
        mView.showProgress();
        GBNetworkRequest mNetworkRequest = new GBNetworkRequest(GBEndpointConfig.getsGiftingUserState());
        mNetworkRequest.addParameter("email", email);
        mNetworkRequest.setContentType("application/json");
        mNetworkRequest.setType(GBHttpClient.GBRequestType.GET);
        // The response is parsed as GiftingUserState, the class passed as the last argument, which
        // is why the callback can cast returnObject.
        NetworkService.getDownloader().executeRequest(mNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object returnObject) {
                if(statusCode == GBDownloaderStatusCodes.SUCCESS){
                    GiftingUserState state = (GiftingUserState) returnObject;
                    // A null body or a missing status takes the same error-toast path as a failed
                    // download.
                    if(state != null && state.getStatus() != null){
                        if(state.getStatus().getStatusCode() == 0){
                            // An existing giftee is rejected before the user state is examined.
                            if(state.isExistingGiftee()){
                                mView.showDialogForAlreadyGiftMemberValidation();
                                mView.hideProgress();
                                mView.sendGA(false);
                            }
                            else{
                                // The comparison ignores case, so "Guest" counts as a guest. A
                                // null state also proceeds, and any other non-null value gets the
                                // existing-member dialog.
                                if (state.getUserState() != null && !state.getUserState().equalsIgnoreCase("guest")) {
                                    mView.showDialogForMemberEmailValidation();
                                    mView.hideProgress();
                                    mView.sendGA(false);
                                } else {
                                    mView.navigateToConfirm();
                                    mView.hideProgress();
                                    mView.sendGA(true);
                                }
                            }
                        }
                        else{
                            mView.showErrorToast();
                            mView.hideProgress();
                            mView.sendGA(false);
                        }
                    }
                    else{
                        mView.showErrorToast();
                        mView.hideProgress();
                        mView.sendGA(false);
                    }
                }
                else{
                    mView.showErrorToast();
                    mView.hideProgress();
                    mView.sendGA(false);
                }
            }
        }, GiftingUserState.class);
    }
}
