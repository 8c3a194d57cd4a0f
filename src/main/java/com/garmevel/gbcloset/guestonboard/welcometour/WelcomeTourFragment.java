/*
 * Runs a five-page onboarding tour in a ViewPager, with a row of dot indicators and a tappable
 * header text above it. Page selections and header taps go to a WelcomeTourPresenter, which calls
 * back through the view methods to change pages, repaint dots, relabel the header or open the size
 * quiz. A boolean from the fragment arguments decides the last page's buttons: catalogue options
 * (get started, explore more) when set, a start size quiz button otherwise. The presenter is built
 * in onCreateView, so the listener and click handlers depend on the view having been created
 * first.
 */
package com.garmevel.gbcloset.guestonboard.welcometour;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.guestonboard.sizequiz.SizeQuizFragment;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;

import java.util.ArrayList;

public class WelcomeTourFragment extends GBFragment implements IWelcomeTourContract.View {
    private ViewPager mWelcomeTourViewPager;

    private WelcomeTourPresenter mWelcomeTourPresenter;
    
    /**
     * Read from the arguments in onCreate and returned by showOrHideElementsOption. It picks the
     * last page's buttons here and the header text rules in the presenter.
     */
    private boolean mComingFromCatalogue;

    /**
     * We'll get notified when a new page is shown.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        int lastPosition;

        @Override
        public void onPageScrollStateChanged(int position) {
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         
        }

        @Override
        public void onPageSelected(int position) {
            // The presenter relies on this callback for both user swipes and the setCurrentItem
            // calls it makes through showPage, since ViewPager reports a changed item either way.
            mWelcomeTourPresenter.onPageSelected(position);
        }
    };

    public static WelcomeTourFragment newInstance() {
        return new WelcomeTourFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("WelcomeTourFragment >> onCreate() called");
        // With no arguments, or without the extra, the flag stays false and the tour ends with the
        // size quiz button.
        if (getArguments() != null) {
            mComingFromCatalogue = getArguments().getBoolean(LoginActivityV1.COMING_FROM_CATALOGUE_INTENT_EXTRA, false);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.guest_onboarding_welcome_tour_fragment, container,
            false);

        // Push event for GA.
        GBGoogleAnalytics.pushOpenScreenEvent("Tour - Welcome");

        // Created before the page listener is attached, because the listener calls the presenter
        // on every selection.
        mWelcomeTourPresenter = new WelcomeTourPresenter(this);

        mWelcomeTourViewPager = rootView.findViewById(R.id.welcome_tour_view_pager);
        // The adapter must be set before initializeNavigationIndicator runs, since that method
        // takes its dot count from getTotalPage, which reads the adapter's count.
        mWelcomeTourViewPager.setAdapter(new PhotoGalaryViewPagerAdapter(getContext()));
        mWelcomeTourViewPager.addOnPageChangeListener(mPageChangeListener);

        initializeNavigationIndicator(getTotalPage(), rootView);

        final TextView skipText = rootView.findViewById(R.id.navigation_header_text);
        // The presenter decides from the current page whether a tap advances one page or ends the
        // tour.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWelcomeTourPresenter.onNavigationHeaderTextClicked();
            }
        });

        return rootView;

    }

    /**
     * Replaces this fragment with the size quiz in the onboarding container, passing this class's
     * simple name as the tag. The cast requires the host activity to be a GBActivity.
     */
    @Override
    public void showSizeQuiz() {
        ((GBActivity) getActivity()).replaceFragment(SizeQuizFragment.newInstance(), getFragmentManager(),
            R.id.guest_onboarding_fragment_container, this.getClass().getSimpleName());
    }

    /**
     * When the item changes, ViewPager reports the new page to mPageChangeListener, which routes
     * it back into the presenter's onPageSelected.
     */
    @Override
    public void showPage(int page) {
        mWelcomeTourViewPager.setCurrentItem(page);
    }

    @Override
    public int getTotalPage() {
        // Returns the adapter's count, which is five: the length of its drawable array.
        return mWelcomeTourViewPager.getAdapter().getCount();
    }

    @Override
    public int getCurrentPageIndex() {
        return mWelcomeTourViewPager.getCurrentItem();
    }

    /**
     * Adds one dot per page to the navigation panel, each 15dp square with 5dp padding on every
     * side, which leaves a 5dp image area. Only the first dot starts active because the pager
     * opens on page 0.
     */
    private void initializeNavigationIndicator(int totalPage, @NonNull View rootView) {
        ArrayList<ImageView> navigationItem = new ArrayList<>();
        LinearLayout navigationPanel = rootView.findViewById(R.id.navigation_panel);

        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < totalPage; i++) {
            ImageView indicator = new ImageView(getContext());
            int highLightDiameter = (int) PixelConverterUtils.convertDpToPixel(15, getContext());
            indicator.setLayoutParams(new ViewGroup.LayoutParams(highLightDiameter, highLightDiameter));
            if (i == 0) {
                indicator.setImageResource(R.drawable.slider_dot_active);

            } else {
                indicator.setImageResource(R.drawable.slider_dot_inactive);

            }
            int dotPadding = (int) PixelConverterUtils.convertDpToPixel(5, getContext());
            indicator.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            indicator.setAlpha(0.8f);

            navigationPanel.addView(indicator);
            navigationItem.add(indicator);
        }

    }

    /**
     * Repaints every child of the navigation panel and makes only the one at index active. For
     * example, index 2 of 5 gives inactive, inactive, active, inactive, inactive. An index outside
     * that range leaves all dots inactive. Each child is cast to ImageView, so the panel must hold
     * nothing else.
     */
    @Override
    public void updateActiveNavigationDot(int index) {
        // Skips the update when the fragment currently has no view.
        if (getView() != null) {
            LinearLayout navigationPanel = getView().findViewById(R.id.navigation_panel);
            int totalNavigationItem = navigationPanel.getChildCount();

            for (int i = 0; i < totalNavigationItem; i++) {
                ImageView currentChild = (ImageView) navigationPanel.getChildAt(i);
                if (i == index) {
                    currentChild.setImageResource(R.drawable.slider_dot_active);
                } else {
                    currentChild.setImageResource(R.drawable.slider_dot_inactive);
                }
            }
        }
    }

    @Override
    public void updateHeaderNavigationText(String navigationText, boolean navigationTextTapable) {
        if (getView() != null) {
            TextView skipText = getView().findViewById(R.id.navigation_header_text);
            skipText.setText(navigationText);
            // A text that is not tapable is removed with GONE instead of being disabled, so the
            // page shows no header link at all.
            skipText.setVisibility(navigationTextTapable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * We'll use a {@link PagerAdapter} to display the tour pages.
     */
    class PhotoGalaryViewPagerAdapter extends PagerAdapter {
        /**
         * The two arrays are parallel and are indexed by the same position, so page 4 loads tour5
         * into the start quiz layout. mLayoutIds must be at least as long as mTourDrawableIds,
         * because that array sets the page count.
         */
        final int[] mTourDrawableIds = {R.drawable.tour1, R.drawable.tour2, R.drawable.tour3, R.drawable.tour4, R.drawable.tour5};
        final int[] mLayoutIds = {R.layout.guest_onboarding_tour1, R.layout.guest_onboarding_tour2,
            R.layout.guest_onboarding_tour3, R.layout.guest_onboarding_tour4, R.layout.welcome_tour_start_style_quiz};

        public PhotoGalaryViewPagerAdapter(Context context) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Every tour layout must contain an ImageView with id iv_tour, because it is used
            // without a check here and again in destroyItem.
            final View tour =
                LayoutInflater.from(container.getContext()).inflate(mLayoutIds[position], container, false);

            ImageView tourImageView = tour.findViewById(R.id.iv_tour);
            tourImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tourImageView.setAdjustViewBounds(true);
           

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            
            GBImageLoader.get(getContext()).loadDrawable(tourImageView, mTourDrawableIds[position], getContext());

            // Only the final page (index 4) holds the closing buttons.
            if (position == mTourDrawableIds.length - 1) {
                LinearLayout openCatalogueOptions = tour.findViewById(R.id.open_catalogue_options);
                Button exploreMoreButton = tour.findViewById(R.id.explore_more_button);
                Button getStartedButton = tour.findViewById(R.id.get_started_button);
                Button startSizeQuizButton = tour.findViewById(R.id.bt_start_size_quiz);
                
                // In catalogue mode the quiz button is hidden and the catalogue panel and both its
                // buttons are shown. Otherwise only the quiz button is made visible, and the other
                // views keep whatever visibility the layout gives them.
                if (showOrHideElementsOption()) {
                    startSizeQuizButton.setVisibility(View.GONE);
                    openCatalogueOptions.setVisibility(View.VISIBLE);
                    getStartedButton.setVisibility(View.VISIBLE);
                    exploreMoreButton.setVisibility(View.VISIBLE);
                } else {
                    startSizeQuizButton.setVisibility(View.VISIBLE);
                }
                
                // Listeners are set on all three buttons, whichever set is visible.
                startSizeQuizButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWelcomeTourPresenter.onStartSizeQuizButtonClicked();
                    }
                });

                getStartedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the fragment tagged "WelcomeTourFragment" and asks the host
                        // activity to remove it. This leaves the tour without going through the
                        // size quiz.
                        Fragment fragment = getFragmentManager().findFragmentByTag("WelcomeTourFragment");
                        ((GBActivity) getActivity()).removeFragment(fragment, getActivity().getSupportFragmentManager());
                    }
                });

                exploreMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHomePageForVisitor();
                    }
                });
            }

            // Add to our container
            container.addView(tour);

            // The inflated page is itself the key object, which matches the identity comparison in
            // isViewFromObject.
            return tour;
        }

        @Override
        public int getCount() {
            return mTourDrawableIds.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            // Clears the image in the page's iv_tour view before the page is removed. It handles a
            // key object that is either a bare ImageView or a whole page layout.
            if (item instanceof ImageView) {
                ((ImageView) item).setImageBitmap(null);
            } else {
                ((ImageView) ((View) item).findViewById(R.id.iv_tour)).setImageBitmap(null);
            }

            container.removeView((View) item);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * The same flag drives the last page's button choice and the presenter's header text rules.
     */
    @Override
    public boolean showOrHideElementsOption() {
       return mComingFromCatalogue;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void showHomePageForVisitor() {

    }

}
