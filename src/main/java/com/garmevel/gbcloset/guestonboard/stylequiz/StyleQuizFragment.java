/*
 * Shows one recommended garment at a time during guest onboarding and passes like, dislike, skip
 * and back actions to a presenter it creates in onCreateView. On creation it restores the product
 * index, added garments and added SKUs from GuestOnBoardingActivity into that presenter, and seeds
 * the hanger badge count from the restored list. A like or a dislike plays a fade-and-shrink
 * animation on the product image. When the shrink part ends, a shared listener asks the presenter
 * for the next product, so moving on waits for the animation. The presenter calls back through the
 * View methods to render garments and counts, to turn input off and on, and to swap fragments or
 * open the home screen.
 */
package com.garmevel.gbcloset.guestonboard.stylequiz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.ImageUtils;
import com.garmevel.gbcloset.guestonboard.GuestOnBoardingActivity;
import com.garmevel.gbcloset.guestonboard.endtour.EndTourFragment;
import com.garmevel.gbcloset.guestonboard.sizequiz.SizeQuizFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;

/**
 * Guest Onboarding Style Quiz Fragment UI and interaction
 */

public class StyleQuizFragment extends GBFragment implements IStyleQuizContract.View {

    private static GBLogger LOG = new GBLogger(StyleQuizFragment.class);
    private ImageButton mCancelProductButton;
    private ImageButton mAddToClosetButton;
    private TextView mSkipOption;
    private TextView mFitOption;
    private ImageView mProductLargeImage;
    private TextView mProductDescription;
    private TextView mProductCount;
    private TextView mHangerCountText;
    /**
     * Holds the last HTML count string built by updateNavigationStatus.
     */
    private String mCurrentCount;
    private ImageView mHanger;
    /**
     * Number of garments added, shown on the hanger badge.
     */
    private int hangerCount;
    private IStyleQuizContract.Presenter mStyleQuizPresenter;

    /**
     * Shrinks the image from full size to nothing, pivoting on its top-right corner.
     */
    private ScaleAnimation animateAddToClosetImage = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Shrinks the image to nothing, pivoting on its bottom-left corner instead.
     */
    private ScaleAnimation animateCancelAddToClosetImage = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

    private AnimationSet animationSetForAddToCLoset;
    private AnimationSet animationSetForCancelProduct;
    /**
     * One fade instance is added to both animation sets.
     */
    private Animation fadeOut;

    private int mCurrentCountForGAEvent;

    /**
     * Handles skip, fit and dislike. Add-to-closet goes through the touch listener in onCreateView
     * instead.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            final int id = v.getId();
            switch (id) {
                case R.id.skip_option:

                    mStyleQuizPresenter.onClickSkipOption();

                    break;

                case R.id.fit_option:
                    // The fit option passes false as showToastMsg, while the back key path in
                    // onBackPressed passes true.
                    mStyleQuizPresenter.onBackPressed(false);
                    break;

                case R.id.option_cancel:

                    // The badge is hidden before the dislike animation runs. The presenter is
                    // asked for the next product only when the scale animation ends.
                    mHanger.setVisibility(View.GONE);
                    mHangerCountText.setVisibility(View.GONE);
                    mProductLargeImage.startAnimation(animationSetForCancelProduct);

                    // The analytics event is sent at once on click, ahead of the product change
                    // that waits for the animation.
                    mStyleQuizPresenter.sendGAforNextProductWhenUserDislikeIt();

                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_tour_style_quiz, container, false);
        GBGoogleAnalytics.pushOpenScreenEvent("Style Quiz");
        // A new presenter is made each time the view is inflated, so the state it needs is pushed
        // in from the activity below.
        mStyleQuizPresenter = new StyleQuizPresenter(this, getActivity());

        mCancelProductButton = view.findViewById(R.id.option_cancel);
        mCancelProductButton.setOnClickListener(mOnClickListener);

        mAddToClosetButton = view.findViewById(R.id.option_add_to_closet);

        mSkipOption = view.findViewById(R.id.skip_option);
        mSkipOption.setOnClickListener(mOnClickListener);

        mFitOption = view.findViewById(R.id.fit_option);
        mFitOption.setOnClickListener(mOnClickListener);

        mProductLargeImage = view.findViewById(R.id.product_galary);
        mProductDescription = view.findViewById(R.id.product_desc);
        mProductCount = view.findViewById(R.id.product_count);
        mHangerCountText = view.findViewById(R.id.hanger_text_count);
        mHanger = view.findViewById(R.id.hanger_icon);

        mStyleQuizPresenter.getRecommendedGarments();

        // Both scale animations share one end listener that advances to the next product.
        setAnimationListner(animateAddToClosetImage);
        setAnimationListner(animateCancelAddToClosetImage);

        animationSetsForProductImage();

        // get Style Quiz state
        mStyleQuizPresenter.setCurrentProductIndex(((GuestOnBoardingActivity) getActivity()).getLastStyleQuizProductIndex());
        mStyleQuizPresenter.setAddedProducts(((GuestOnBoardingActivity) getActivity()).getStyleQuizAddedGarments());
        mStyleQuizPresenter.setAddedProductSku(((GuestOnBoardingActivity) getActivity()).getStyleQuizAddedProductSkus());

        // The badge count continues from the garments restored from the activity.
        hangerCount = mStyleQuizPresenter.getAddedProducts().size();

        // set user state
        ((GuestOnBoardingActivity) getActivity()).setCurrentState("size_quiz_completed");

        // checkmark animation
        mAddToClosetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressed styling is applied by hand. The listener consumes every event, so the
                // button's own press handling never runs. Android skips this listener while the
                // button is disabled, so disableUi blocks adding.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAddToClosetButton.setImageResource(R.drawable.ic_checkmark_white);
                    mAddToClosetButton.setBackgroundColor(getActivity().getResources().getColor(R.color.purple));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mAddToClosetButton.setImageResource(R.drawable.ic_checkmark);
                    mAddToClosetButton.setBackgroundResource(R.drawable.style_quiz_selection_button_normal);
                    // The garment is added before the animation starts. The animation's end then
                    // requests the next product.
                    mStyleQuizPresenter.addToCloset();
                    mProductLargeImage.startAnimation(animationSetForAddToCLoset);
                }
                return true;
            }
        });

        return view;
    }

    @Override
    public void updateHangerView() {
        // The count lives in this fragment, bumped once per call, and is not read back from the
        // presenter.
        hangerCount++;
        mHanger.setVisibility(View.VISIBLE);
        mHangerCountText.setVisibility(View.VISIBLE);
        LOG.debug("count : " + hangerCount);
        mHangerCountText.setText(hangerCount + "");
    }

    private void setAnimationListner(ScaleAnimation animation) {

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs at the end of either scale animation. For a like that is after 800 ms, and
                // for a dislike after 300 ms, while the fade runs for 1000 ms.
                mHanger.setVisibility(View.GONE);
                mHangerCountText.setVisibility(View.GONE);
                mStyleQuizPresenter.getNextProduct();
            }
        });
    }

    private void animationSetsForProductImage() {

        fadeOut = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        fadeOut.setDuration(1000); // millisecond

        // Passing false lets each child keep its own interpolator and timing.
        animationSetForAddToCLoset = new AnimationSet(false); // each animation keeps its own interpolator
        animationSetForAddToCLoset.addAnimation(fadeOut);
        animationSetForAddToCLoset.addAnimation(animateAddToClosetImage);
        animateAddToClosetImage.setDuration(800);

        animationSetForCancelProduct = new AnimationSet(false); // each animation keeps its own interpolator
        animationSetForCancelProduct.addAnimation(fadeOut);
        animationSetForCancelProduct.addAnimation(animateCancelAddToClosetImage);
        animateCancelAddToClosetImage.setDuration(300);
    }

    @Override
    public void showProductDetails(Recommendation.Garment product) {
        LOG.debug("Image url in Style Quiz : " + product.getImageLarge());
        GBImageLoader.get(getContext()).setImage(mProductLargeImage, ImageUtils.addHttpsToUrl(product.getImageLarge()), getContext());

        // The text reads as title, then " - ", then product type, for example "Wrap Dress -
        // Dresses".
        mProductDescription.setText(product.getTitle() + " - " + product.getProductType());
    }

    @Override
    public void showEndTour(ArrayList<Recommendation.Garment> recommendedGarments, boolean userAddedGarments, ArrayList<String> addedProductSkus) {

        // Quiz state is posted before the end-tour fragment replaces this one.
        mStyleQuizPresenter.postCurrentStateToUPS();

        ((GBActivity) getActivity()).replaceFragment(EndTourFragment.newInstance(recommendedGarments, userAddedGarments, addedProductSkus), getFragmentManager(), R.id.guest_onboarding_fragment_container, this.getClass().getSimpleName());

    }

    @Override
    public void updateNavigationStatus(int currentCount, int totalProductCount) {

        // set the product count
        String currentCountHtml = "<font color=\"#823696\">" + currentCount + "</font>";
        String totalCountText = " / " + totalProductCount;
        mCurrentCount = currentCountHtml + totalCountText;
        LOG.debug("current count for product on screen in StyleQuiz is :" + mCurrentCount);
        mProductCount.setText(Html.fromHtml(mCurrentCount));
    }

    @Override
    public void disableUi() {
        // The buttons are disabled while the text options become unclickable. onBackPressed reads
        // the fit option's clickable state as its busy flag.
        mAddToClosetButton.setEnabled(false);
        mCancelProductButton.setEnabled(false);
        mSkipOption.setClickable(false);
        mFitOption.setClickable(false);
    }

    @Override
    public void enableUi() {
        mAddToClosetButton.setEnabled(true);
        mCancelProductButton.setEnabled(true);
        mSkipOption.setClickable(true);
        mFitOption.setClickable(true);
    }

    @Override
    public void showFitScreen() {
        GBActivity guestOnBoardingActivity = (GBActivity) getActivity();
        // getActivity is null once the fragment is detached, and then the swap is skipped.
        if (guestOnBoardingActivity != null) {
            guestOnBoardingActivity.replaceFragment(SizeQuizFragment.newInstance(), guestOnBoardingActivity.getSupportFragmentManager(), R.id.guest_onboarding_fragment_container, "StyleQuizFragment");
        }
    }

    @Override
    public boolean onBackPressed() {

        // add this check for disabling any potential multiple clicks on back button
        if (mFitOption.isClickable()) {
            mStyleQuizPresenter.onBackPressed(true);
        }
        return true;
    }

    @Override
    public void showErrorMessage(String msg) {
        // Skips the toast when the fragment is no longer attached to an activity.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHomePage() {

        // Home is opened only while the fragment is still attached.
        if (isAdded()) {
            ((GBActivity) getActivity()).startActivity(getContext(), new Intent(getActivity(), HomeActivityV1.class), true);
        }

    }

    @Override
    public void saveProductsState(ArrayList<Recommendation.Garment> addedProducts, int currentProductIndex, ArrayList<String> addedProductsSku) {

        GuestOnBoardingActivity activity = (GuestOnBoardingActivity) getActivity();

        // Without a host activity the state is dropped, not stored.
        if (activity != null) {

            activity.updateStyleQuizState(addedProducts, currentProductIndex, addedProductsSku);
        }
    }

    public static StyleQuizFragment newInstance() {

        return new StyleQuizFragment();
    }
}
