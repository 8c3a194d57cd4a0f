/*
 * Drives a guest style quiz: it fetches up to 20 recommended garments, steps the view through them
 * one index at a time, and records each garment the user likes once the server accepts it into the
 * closet. getRecommendedGarments must run first, since the other methods read the garment list it
 * stores; it works out how far the quiz goes and shows the first garment through getNextProduct.
 * Liked garments and their SKUs are kept in two parallel lists that the view can save and restore
 * through the setters. When the quiz ends or is skipped with nothing liked, the lists are filled
 * with the remaining garments instead, the completed onboarding state is saved locally and posted
 * to the server, and the view shows the end screen.
 */
package com.garmevel.gbcloset.guestonboard.stylequiz;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.request.ClosetOperationPostData;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class StyleQuizPresenter implements IStyleQuizContract.Presenter {
    private static GBLogger LOG = new GBLogger(StyleQuizPresenter.class);

    /**
     * Size of a full recommendation batch; a list at least this long caps the quiz at
     * TOTAL_PRODUCT_COUNT minus BUFFER_PRODUCT_FOR_STYLE_QUIZ, that is 15 stops.
     */
    private final int TOTAL_PRODUCT_COUNT = 20;
    /**
     * Garments held back past the last quiz stop, used as fallback picks when nothing is liked;
     * four times this value is also the recommendation limit sent to the server.
     */
    private final int BUFFER_PRODUCT_FOR_STYLE_QUIZ = 5;
    /**
     * Smaller hold-back used when the list has 3 to 15 garments, e.g. 10 garments give 8 stops.
     */
    private final int BACK_UP_BUFFER_PRODUCT_FOR_STYLE_QUIZ = 2;

    private Context mContext;
    private IStyleQuizContract.View mStyleQuizFragment;
    private Recommendation mrecommendedResponse;
    /**
     * Index into the recommendation list of the garment on screen; it starts at 0 and
     * getNextProduct raises it before showing, so the first garment shown is at index 1 unless the
     * view sets the index first.
     */
    private int mCurrentIndex;
    /**
     * Highest index getNextProduct advances to; once mCurrentIndex reaches it the next call ends
     * the quiz. Zero means the response had too few garments.
     */
    private int mTotalProductToBeShownAtStyleQuiz;
    /**
     * Set only when the quiz ends through getNextProduct; onClickSkipOption computes its own local
     * copy.
     */
    private boolean isUserAddedAtleastOneGarment;
    private final int STORE_ID = 1;
    private final int STATE_ID = 2;
    private final int ONE = 1;

    /**
     * Liked garments in the order the server confirmed them; mAddedProductSku holds their SKUs at
     * the same positions and both are passed together to the view.
     */
    private ArrayList<Recommendation.Garment> mAddedProducts = new ArrayList<Recommendation.Garment>();
    private ArrayList<String> mAddedProductSku = new ArrayList<>();

    public StyleQuizPresenter(IStyleQuizContract.View styleQuizFrgament, Context context) {
        this.mStyleQuizFragment = styleQuizFrgament;
        this.mContext = context;
    }

    @Override
    public void addToCloset() {
        GBNetworkRequest request = new GBNetworkRequest();
        // The endpoint template carries a {UUID} placeholder that is replaced with the app's UUID,
        // the same pattern used for every request here.
        String url = GBEndpointConfig.getAddToClosetURL().replace("{UUID}", GBAppConfig.getUUID());
        request.setBaseUrl(url);
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/json");
        ArrayList<String> skuList = new ArrayList<String>();
        // Reads the garment on screen, so the list must already have been loaded by
        // getRecommendedGarments.
        final Recommendation.Garment likedGarment = mrecommendedResponse.getGarmentList().get(mCurrentIndex);
        final int likedIndex = mCurrentIndex;
        skuList.add(likedGarment.getSku());
        // The body names the rack target and a one-SKU list; Gson with HTML escaping off writes
        // characters such as & or = in the SKU literally.
        ClosetOperationPostData postData = new ClosetOperationPostData("onRack", skuList);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        request.setPostData(gson.toJson(postData));
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes downloadedStatus, Object responseObject) {
                // The garment and its index are captured when the request is sent, so moving the
                // index while this request is pending does not change what is recorded.
                ClosetOperationResponse closetOperationResponse = (ClosetOperationResponse) responseObject;
                if (downloadedStatus == GBDownloaderStatusCodes.SUCCESS && closetOperationResponse != null) {
                    // A status code of 0 means success; any other code is shown as the product
                    // already being in the closet and nothing is added locally. No local check
                    // stops the same garment being sent twice; the server status decides.
                    if (closetOperationResponse.getStatus().getStatusCode() == 0) {
                        mStyleQuizFragment.updateHangerView();
                        mAddedProducts.add(likedGarment);
                        mAddedProductSku.add(likedGarment.getSku());
                        // Passes mCurrentIndex as read when the response arrives, which can be
                        // ahead of likedIndex if the user moved on meanwhile.
                        mStyleQuizFragment.saveProductsState(mAddedProducts, mCurrentIndex, mAddedProductSku);

                        GBGoogleAnalytics.pushCustomEvent("Style Quiz",
                                "Style Quiz", "TapLikeIt",
                                likedGarment.getSku() + ", " + likedIndex);
                    } else {
                        mStyleQuizFragment.showErrorMessage("Product is already Added.");
                    }
                } else {
                    // Reached on a failed download or a null response; the liked garment is not
                    // recorded.
                    mStyleQuizFragment.showErrorMessage("Opps!!! some Error occured.");
                }
            }
        }, ClosetOperationResponse.class);
    }

    @Override
    public void sendGAforNextProductWhenUserDislikeIt() {
        // Logs the pass only; it does not move the index or change the added lists.
        GBGoogleAnalytics.pushCustomEvent("Style Quiz",
                "Style Quiz", "TapPassIt",
                mrecommendedResponse.getGarmentList().get(mCurrentIndex).getSku() + ", " + mCurrentIndex);

    }

    @Override
    public void setCurrentProductIndex(int index) {
        this.mCurrentIndex = index;
    }

    @Override
    public void getNextProduct() {
        // The UI stays locked for the whole step, and both branches reach enableUi at the end.
        mStyleQuizFragment.disableUi();
        // Example: with 10 garments the limit is 8, so indices 1 to 8 are shown and the call made
        // while index 8 is on screen ends the quiz.
        if (mCurrentIndex < mTotalProductToBeShownAtStyleQuiz) {
            mCurrentIndex++;
            mStyleQuizFragment.showProductDetails(mrecommendedResponse.getGarmentList().get(mCurrentIndex));
            mStyleQuizFragment.updateNavigationStatus(mCurrentIndex,
                    mTotalProductToBeShownAtStyleQuiz);
        } else {
            // Fallback when nothing was liked: every garment from the current index to the end is
            // added, e.g. 10 garments at index 8 give indices 8 and 9, and 20 garments at index 15
            // give the last five.
            isUserAddedAtleastOneGarment = mAddedProducts.size() > 0;
            if (!isUserAddedAtleastOneGarment) {
                for (int index = mCurrentIndex; index < mrecommendedResponse
                        .getGarmentList().size(); index++) {
                    mAddedProducts.add(mrecommendedResponse.getGarmentList().get(index));
                    mAddedProductSku.add(mrecommendedResponse.getGarmentList().get(index).getSku());
                }
            }
            // Marks the quiz as done before the end screen is shown, whatever the user picked.
            postCurrentStateToUPS();

            mStyleQuizFragment.showEndTour(mAddedProducts, isUserAddedAtleastOneGarment, mAddedProductSku);
        }

        setCurrentProductIndex(mCurrentIndex);
        mStyleQuizFragment.enableUi();
    }

    /**
     * Cases: 20 or more garments give 15; 3 to 15 give the size minus 2 (10 gives 8); 16 to 19
     * give 15; exactly 2 give 1; 0 or 1 give 0, which the caller treats as an error. The later
     * branches read the field mrecommendedResponse, which the caller has already set to the same
     * response passed in.
     */
    private int getTotalProductsTobeShownAtStyleQuiz(Recommendation recommendedResponse) {
        if ((recommendedResponse.getGarmentList().size() >= TOTAL_PRODUCT_COUNT)) {
            return TOTAL_PRODUCT_COUNT - BUFFER_PRODUCT_FOR_STYLE_QUIZ;
        } else if ((recommendedResponse.getGarmentList().size() <= TOTAL_PRODUCT_COUNT - BUFFER_PRODUCT_FOR_STYLE_QUIZ)
                && recommendedResponse.getGarmentList().size() > BACK_UP_BUFFER_PRODUCT_FOR_STYLE_QUIZ) {
            return mrecommendedResponse.getGarmentList().size() - BACK_UP_BUFFER_PRODUCT_FOR_STYLE_QUIZ;
        } else if (mrecommendedResponse.getGarmentList().size() > TOTAL_PRODUCT_COUNT - BUFFER_PRODUCT_FOR_STYLE_QUIZ) {
            return TOTAL_PRODUCT_COUNT - BUFFER_PRODUCT_FOR_STYLE_QUIZ;
        } else if (mrecommendedResponse.getGarmentList().size() == BACK_UP_BUFFER_PRODUCT_FOR_STYLE_QUIZ) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onClickSkipOption() {

        // User has added a product. Then move to different screen. In that case
        // , we sent the whole added closet. else we will send recommendations
        // which we received.

        final boolean isUserAddedAtleastOneGarment = mAddedProducts.size() > 0;

        // Garments beyond the last quiz stop, capped at five: 20 garments with a limit of 15 give
        // 5, and 10 garments with a limit of 8 give 2.
        int remainingProductAccordingToInitialValue = mrecommendedResponse.getGarmentList().size() - mTotalProductToBeShownAtStyleQuiz;
        int diffCount = Math.min(remainingProductAccordingToInitialValue,
                BUFFER_PRODUCT_FOR_STYLE_QUIZ);

        // The flag sits in the loop condition, so when anything was liked the loop does not run
        // and only liked garments reach the end screen; otherwise diffCount garments from the
        // current one onward are added.
        for (int index = mCurrentIndex; index < mCurrentIndex + diffCount && !isUserAddedAtleastOneGarment; index++) {
            // User Select skip without viewing all the products. I.e user
            // selected garbage product does not liked any collection.
            LOG.debug("current Index for Skip :" + mCurrentIndex);
            mAddedProducts.add(mrecommendedResponse.getGarmentList().get(index));
            mAddedProductSku.add(mrecommendedResponse.getGarmentList().get(index).getSku());
        }

        // Unlike getNextProduct, the end screen is shown before the onboarding state is posted.
        mStyleQuizFragment.showEndTour(mAddedProducts,
                isUserAddedAtleastOneGarment, mAddedProductSku);

        postCurrentStateToUPS();

        // Labelled with the garment on screen when skip was tapped, since this method does not
        // move the index.
        GBGoogleAnalytics.pushCustomEvent("Style Quiz",
                "Style Quiz", "TapSkip",
                mrecommendedResponse.getGarmentList().get(mCurrentIndex).getSku() + ", " + mCurrentIndex);
    }

    @Override
    public void onBackPressed(boolean isAndroidBackButton) {
        // Both paths open the fit screen; only the analytics action differs, TapBackButton for the
        // system back key and TapFit otherwise.
        if (isAndroidBackButton) {
            sendGaForAndroidBackButton();
        } else {
            GBGoogleAnalytics.pushCustomEvent("Style Quiz",
                    "Style Quiz", "TapFit",
                    mrecommendedResponse.getGarmentList().get(mCurrentIndex).getSku() + ", " + mCurrentIndex);
        }
        mStyleQuizFragment.showFitScreen();

    }

    @Override
    public void getRecommendedGarments() {
        mStyleQuizFragment.disableUi();
        GBNetworkRequest request = new GBNetworkRequest();
        // Asks for BUFFER_PRODUCT_FOR_STYLE_QUIZ times 4, which is 20, the batch size that allows
        // the full 15-stop quiz.
        String url = (GBEndpointConfig.getRecommendationsUrl() + "?recommendationlimit=" + BUFFER_PRODUCT_FOR_STYLE_QUIZ * 4)
                .replace("{UUID}", GBAppConfig.getUUID());
        request.setBaseUrl(url);
        LOG.debug("Recommendation URL : " + url);
        request.setType(GBHttpClient.GBRequestType.GET);

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes downloadedStatus, Object responseObject) {
                if (downloadedStatus == GBDownloaderStatusCodes.SUCCESS) {
                    mrecommendedResponse = (Recommendation) responseObject;
                    // Status 0 means the list is usable; any other status, a limit of 0 or a
                    // failed download sends the user to the home page with an error.
                    if (mrecommendedResponse.getStatus().getStatusCode() == 0) {
                        mTotalProductToBeShownAtStyleQuiz = getTotalProductsTobeShownAtStyleQuiz(mrecommendedResponse);
                        if (mTotalProductToBeShownAtStyleQuiz > 0) {
                            // getNextProduct shows the first garment and sets the navigation count
                            // before the UI is unlocked.
                            getNextProduct();
                            mStyleQuizFragment.enableUi();
                        } else {
                            mStyleQuizFragment.showErrorMessage("Oops something went wrong...");
                            mStyleQuizFragment.showHomePage();

                        }
                    } else {
                        mStyleQuizFragment.showErrorMessage("Oops something went wrong.... please try again later..");
                        mStyleQuizFragment.showHomePage();
                    }
                } else {
                    mStyleQuizFragment.showErrorMessage("Oops something went wrong.... please try again later..");
                    mStyleQuizFragment.showHomePage();
                }
            }
        }, Recommendation.class);
    }

    @Override
    public void postCurrentStateToUPS() {
        // The view must be a Fragment, since its context is taken through this cast; the state is
        // saved locally before the network call, so it holds even if the post fails.
        Preference.getInstance(((Fragment) mStyleQuizFragment).getContext()).updateGuestOnboardingState("style_quiz_completed");

        try {
            // Posts one key-value pair; null is passed as the response class, so no response is
            // parsed and the outcome is only logged.
            JSONObject onboardingStateJson = new JSONObject();
            onboardingStateJson.put("key", "guest_onboarding_state");
            onboardingStateJson.put("value", "style_quiz_completed");
            String postData = onboardingStateJson.toString();

            GBNetworkRequest request = new GBNetworkRequest();
            request.setType(GBHttpClient.GBRequestType.POST);
            request.setBaseUrl(GBEndpointConfig.getsAppDataPostUrl().replace("{UUID}", GBAppConfig.getUUID()));
            LOG.debug("UPS POST DATA :" + postData);
            request.setPostData(postData);
            request.setContentType("application/json");

            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes downloadedStatus, Object responseObject) {
                    if (downloadedStatus == GBDownloaderStatusCodes.SUCCESS) {
                        LOG.debug("postCurrentStateToUPS()--->successfully posted the Ups data");
                    } else {
                        LOG.debug("postCurrentStateToUPS()--->posting the Ups data Unsuccessful");
                    }
                }
            }, null);
        } catch (JSONException e) {
        }

    }

    @Override
    public void sendGaForAndroidBackButton() {
        // Unlike the other analytics calls this one checks for a missing recommendation list, so
        // it can run before the list has loaded and then sends an empty label.
        GBGoogleAnalytics.pushCustomEvent("Style Quiz",
                "Style Quiz", "TapBackButton",
                mrecommendedResponse == null ? "" : mrecommendedResponse.getGarmentList().get(mCurrentIndex).getSku() + ", " + mCurrentIndex);
    }

    @Override
    public ArrayList<Recommendation.Garment> getAddedProducts() {
        // Returns the live list rather than a copy, so changes made by the caller change the quiz
        // state.
        return mAddedProducts;
    }

    @Override
    public void setAddedProducts(ArrayList<Recommendation.Garment> addedProducts) {
        // A null argument is ignored and the current list kept; the SKU list is set separately, so
        // the caller must keep both lists aligned.
        if (addedProducts != null) {
            this.mAddedProducts = addedProducts;
        }
    }

    @Override
    public void setAddedProductSku(ArrayList<String> addedProductSkuList) {
        if (addedProductSkuList != null) {
            this.mAddedProductSku = addedProductSkuList;
        }
    }
}
