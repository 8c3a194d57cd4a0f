/*
 * Restores its own fields from the saved bundle when re-created; the fragment manager brings back
 * the fragments on its own. The style quiz state is stored and replaced only as a whole, through
 * updateStyleQuizState. The size chart loader is created with the activity, handed out to the
 * steps and destroyed in onDestroy.
 */
package com.garmevel.gbcloset.guestonboard;

import android.os.Bundle;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.guestonboard.sizequiz.SizeChartDataLoader;
import com.garmevel.gbcloset.guestonboard.welcometour.WelcomeTourFragment;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;

/**
 * Hosts the onboarding of a new account: welcome tour, size quiz, style quiz and the end of the
 * tour, one after the other in guest_onboarding_fragment_container. It keeps what the steps share:
 * the size chart loader, the onboarding state reached, and the style quiz progress (so the quiz
 * resumes where it was after the user went to the size screen and back).
 */
public class GuestOnBoardingActivity extends GBActivity {

    /**
     * Bundle keys; onCreate must read them under the same names onSaveInstanceState writes.
     */
    private static final String STATE_CURRENT = "guest_onboarding_state";
    private static final String STATE_PRODUCT_INDEX = "style_quiz_product_index";
    private static final String STATE_ADDED_GARMENTS = "style_quiz_added_garments";
    private static final String STATE_ADDED_SKUS = "style_quiz_added_skus";

    /**
     * One instance for all steps; it is destroyed in onDestroy, so a step must not use it after
     * the activity is gone.
     */
    private final SizeChartDataLoader mSizeChartDataLoader = new SizeChartDataLoader();
    /**
     * Null until a step sets it; saved and restored as is.
     */
    private String mCurrentState;
    private int mLastStyleQuizProductIndex;
    private ArrayList<Recommendation.Garment> mStyleQuizAddedGarments = new ArrayList<>();
    private ArrayList<String> mStyleQuizAddedProductSkus = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_onboarding_activity);
        // Only on first creation: after re-creation the restored fragments are already in the
        // container, and adding again would stack a second welcome tour on top.
        if (savedInstanceState == null) {
            WelcomeTourFragment welcomeTourFragment = WelcomeTourFragment.newInstance();
            welcomeTourFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guest_onboarding_fragment_container, welcomeTourFragment, "WelcomeTourFragment")
                    .commit();
        } else {
            mCurrentState = savedInstanceState.getString(STATE_CURRENT);
            mLastStyleQuizProductIndex = savedInstanceState.getInt(STATE_PRODUCT_INDEX);
            // The cast holds because onSaveInstanceState put an ArrayList of garments under this
            // key.
            ArrayList<Recommendation.Garment> garments =
                    (ArrayList<Recommendation.Garment>) savedInstanceState.getSerializable(STATE_ADDED_GARMENTS);
            ArrayList<String> skus = savedInstanceState.getStringArrayList(STATE_ADDED_SKUS);
            // Routed through the setter so that a missing list comes back as an empty list instead
            // of null.
            updateStyleQuizState(garments, mLastStyleQuizProductIndex, skus);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT, mCurrentState);
        outState.putInt(STATE_PRODUCT_INDEX, mLastStyleQuizProductIndex);
        // When the bundle is written out, the garment list is serialized, so every
        // Recommendation.Garment in it must be Serializable.
        outState.putSerializable(STATE_ADDED_GARMENTS, mStyleQuizAddedGarments);
        outState.putStringArrayList(STATE_ADDED_SKUS, mStyleQuizAddedProductSkus);
    }

    @Override
    protected void onDestroy() {
        mSizeChartDataLoader.destroy();
        super.onDestroy();
    }

    public SizeChartDataLoader getSizeChartDataLoader() {
        return mSizeChartDataLoader;
    }

    /**
     * The onboarding state reached, as sent to the server ("welcome_tour_completed",
     * "size_quiz_completed", ...).
     */
    public void setCurrentState(String currentState) {
        mCurrentState = currentState;
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    public int getLastStyleQuizProductIndex() {
        return mLastStyleQuizProductIndex;
    }

    /**
     * The getters return the live lists; changes made through them are what gets saved.
     */
    public ArrayList<Recommendation.Garment> getStyleQuizAddedGarments() {
        return mStyleQuizAddedGarments;
    }

    public ArrayList<String> getStyleQuizAddedProductSkus() {
        return mStyleQuizAddedProductSkus;
    }

    /**
     * Stores the given lists themselves, not copies; null lists become empty ones.
     */
    public void updateStyleQuizState(ArrayList<Recommendation.Garment> addedGarments, int currentProductIndex,
                                     ArrayList<String> addedProductSkus) {
        mStyleQuizAddedGarments = addedGarments != null ? addedGarments : new ArrayList<Recommendation.Garment>();
        mLastStyleQuizProductIndex = currentProductIndex;
        mStyleQuizAddedProductSkus = addedProductSkus != null ? addedProductSkus : new ArrayList<String>();
    }
}
