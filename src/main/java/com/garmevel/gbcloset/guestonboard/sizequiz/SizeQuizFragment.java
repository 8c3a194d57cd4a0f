/*
 * Screen where a guest picks a brand and a size for the dress, tops and pants sections. The pants
 * views are reached with PRODUCT_TYPE_SKIRTS and stand for any type that is neither dress nor
 * tops. The fragment is a passive view: taps are forwarded to a SizeQuizPresenter built in
 * onCreateView around the host activity's SizeChartDataLoader, and the presenter calls back into
 * the View methods here to open lists, update labels, toggle Next and navigate. Opening a list
 * hides the other sections and scrolls to the chosen one; resetDropDownUIToNormalSize brings the
 * full layout back. The presenter's anchor data goes through the saved instance state.
 */
package com.garmevel.gbcloset.guestonboard.sizequiz;

import static com.garmevel.gbcloset.guestonboard.sizequiz.ISizeQuizContract.Presenter.PRODUCT_TYPE_DRESS;
import static com.garmevel.gbcloset.guestonboard.sizequiz.ISizeQuizContract.Presenter.PRODUCT_TYPE_SKIRTS;
import static com.garmevel.gbcloset.guestonboard.sizequiz.ISizeQuizContract.Presenter.PRODUCT_TYPE_TOPS;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.adapters.BrandFilterAdapter;
import com.garmevel.gbcloset.collections.adapters.SizeFilterAdapter;
import com.garmevel.gbcloset.collections.objects.FilterTypes;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.collections.ui.SideSelector;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.guestonboard.GuestOnBoardingActivity;
import com.garmevel.gbcloset.guestonboard.stylequiz.StyleQuizFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;

import java.util.ArrayList;

public class SizeQuizFragment extends GBFragment implements ISizeQuizContract.View {

    /**
     * Bundle key for the presenter's anchor data. It is written in onSaveInstanceState and read
     * back in onCreateView.
     */
    private final String BUNDLE_ANCHOR_DATA = "BUNDLE_ANCHOR_DATA";
    private Button mNextButton;
    /**
     * Text views that act as spinner labels, one brand and one size label per section. The pants
     * pair also serves any product type not matched as dress or tops.
     */
    private TextView mDressBrand, mDressSize, mTopsBrand, mTopsSize, mPantsBrand, mPantsSize;
    private ISizeQuizContract.Presenter mSizeQuizPresenter;
    /**
     * Its width when a size list opens sets the grid's column count.
     */
    private LinearLayout mSizeQuizLayout;

    /**
     * Constructor.
     */
    public SizeQuizFragment() {
    }

    /**
     * Helper method to create a {@link SizeQuizFragment}
     */
    public static SizeQuizFragment newInstance() {
        return new SizeQuizFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.guest_onboarding_size_quiz, container, false);

        GBGoogleAnalytics.pushOpenScreenEvent("What Fits You Best");

        mNextButton = fragmentView.findViewById(R.id.btn_next);
        mNextButton.setOnClickListener(mOnClickListener);

        mDressBrand = fragmentView.findViewById(R.id.tv_dress_brand);
        mDressSize = fragmentView.findViewById(R.id.tv_dress_size);
        mTopsBrand = fragmentView.findViewById(R.id.tv_tops_brand);
        mTopsSize = fragmentView.findViewById(R.id.tv_tops_size);
        mPantsBrand = fragmentView.findViewById(R.id.tv_pants_brand);
        mPantsSize = fragmentView.findViewById(R.id.tv_pants_size);

        mSizeQuizLayout = fragmentView.findViewById(R.id.ll_size_quiz);

        // Assumes the host is a GuestOnBoardingActivity. The loader belongs to the activity, so
        // its cached chart is shared with anything else using that activity's loader.
        mSizeQuizPresenter = new SizeQuizPresenter(this, ((GuestOnBoardingActivity) getActivity()).getSizeChartDataLoader());

        // The bundle is non-null only when the fragment is being recreated. A missing entry yields
        // null, which is still passed to the presenter.
        if (bundle != null) {
            String anchorData = bundle.getString(BUNDLE_ANCHOR_DATA, null);
            mSizeQuizPresenter.updateUserState(anchorData);
        }
        fragmentView.findViewById(R.id.tv_pants_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pants section reports itself as PRODUCT_TYPE_SKIRTS, and every pants lookup
                // below falls through to the pants views.
                mSizeQuizPresenter.getBrandSelectionUI(PRODUCT_TYPE_SKIRTS);
            }
        });
        fragmentView.findViewById(R.id.tv_tops_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.getBrandSelectionUI(PRODUCT_TYPE_TOPS);
            }
        });
        fragmentView.findViewById(R.id.tv_dress_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.getBrandSelectionUI(PRODUCT_TYPE_DRESS);
            }
        });
        fragmentView.findViewById(R.id.tv_pants_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.getSizeSelectionUI(PRODUCT_TYPE_SKIRTS);
            }
        });
        fragmentView.findViewById(R.id.tv_tops_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.getSizeSelectionUI(PRODUCT_TYPE_TOPS);
            }
        });
        fragmentView.findViewById(R.id.tv_dress_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.getSizeSelectionUI(PRODUCT_TYPE_DRESS);
            }
        });
        // Next goes to the presenter, which decides whether to post data and move on.
        fragmentView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSizeQuizPresenter.onNextButtonClicked();
            }
        });
        ((GuestOnBoardingActivity) getActivity()).setCurrentState("welcome_tour_completed");
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called on every start, so returning to the screen loads again. After one good download
        // the loader answers from its cache.
        mSizeQuizPresenter.loadSizeChart();
    }

    @Override
    public void showLoadingProgressBar(boolean show) {
        // Presenter callbacks can arrive after a network round trip, when the view may already be
        // gone. Each such method therefore checks the guard first and does nothing if the view is
        // gone.
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        getView().findViewById(R.id.pb_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUI(boolean show) {
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        // The Next button follows the main content's visibility.
        getView().findViewById(R.id.sv_ui).setVisibility(show ? View.VISIBLE : View.GONE);

        showNextButton(show);
    }

    @Override
    public void showBrandSelectionUIFor(String productType, ArrayList<String> allBrands, String selectedBrand) {
        hideSectionsOtherthan(productType);
        scrollToSectionOfProductType(productType);

        showNextButton(false);
        // The size label is hidden while the brand panel takes its place.
        getSizeSpinnerTextView(productType).setVisibility(View.GONE);

        final String finalProductType = productType;
        RelativeLayout brandLayout = (RelativeLayout) (getView().findViewById(getBrandViewFor(productType)));
        final RecyclerView mFilterBrandView = brandLayout.findViewById(R.id.filter_brand_recycler_view);

        if (brandLayout.getVisibility() == View.VISIBLE) {
            brandLayout.setVisibility(View.GONE);
            resetDropDownUIToNormalSize();
            return;
        }
        brandLayout.setVisibility(View.VISIBLE);
        if (mFilterBrandView.getAdapter() != null) {
            return;
        }
        mFilterBrandView.setLayoutManager(new LinearLayoutManager(getContext()));
        SideSelector mSideSelector = brandLayout.findViewById(R.id.side_selector);

        EditText mSearchBrandView = brandLayout.findViewById(R.id.filter_brand_query);

        // Holds at most the one chosen brand. The capacity of 2 is only an initial size.
        final ArrayList<String> selectedFilter = new ArrayList<>(2);
        if (selectedBrand != null) {
            selectedFilter.add(selectedBrand);
        }

        final BrandFilterAdapter mBrandAdapter =
                new BrandFilterAdapter(getActivity(), allBrands, allBrands, selectedFilter, mSideSelector);

        mBrandAdapter.setSearchView(mSearchBrandView);
        mFilterBrandView.setAdapter(mBrandAdapter);
        mBrandAdapter.setUpdater(new FiltersFragment.IFilterClickUpdater() {

            @Override
            public void onFilterUpdated(String brand, FilterTypes filterType, boolean isSelected) {
                selectedFilter.clear();
                selectedFilter.add(brand);
                mBrandAdapter.updateAvailableFilter(allBrands, allBrands, selectedFilter);
                mSizeQuizPresenter.onBrandSelected(finalProductType, brand);
                ((GBActivity) (getActivity())).hideVirtualKeyborad();
                brandLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFilterUpdated(int settingsId, FilterTypes filterType) {
                // Do nothing
            }
        });
        mSideSelector.setListData(mFilterBrandView);
    }

    @Override
    public void showSizeSelectionUIFor(String productType, ArrayList<String> allSizes, String selectedSize) {
        hideSectionsOtherthan(productType);
        scrollToSectionOfProductType(productType);

        getBrandSpinnerTextView(productType).setVisibility(View.GONE);

        final String finalProductType = productType;
        final RecyclerView sizesRecyclerView = getView().findViewById(getSizeViewFor(productType));
        final SizeFilterAdapter mSizeAdapter;
        sizesRecyclerView.setHasFixedSize(true);
        // One column per 56dp of width, at most 6 columns
        int columnCount = mSizeQuizLayout.getWidth() / ((int) PixelConverterUtils.convertDpToPixel(56f, getContext()));
        int spanCount = columnCount > 5 ? 6 : columnCount;
        sizesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        // On close, the label goes back to the earlier size. With no earlier size it keeps
        // whatever text it shows.
        if (sizesRecyclerView.getVisibility() == View.VISIBLE) {
            sizesRecyclerView.setVisibility(View.GONE);
            resetDropDownUIToNormalSize();
            if (selectedSize != null) {
                updateSizeSpinnerText(productType, selectedSize);
            }
            return;
        }
        // While the grid is open, the label shows the placeholder "Size".
        updateSizeSpinnerText(productType, "Size");
        sizesRecyclerView.setVisibility(View.VISIBLE);

        final ArrayList<String> selectedFilter = new ArrayList<>(2);
        if (selectedSize != null) {
            selectedFilter.add(selectedSize);
        }
        mSizeAdapter = new SizeFilterAdapter(allSizes, allSizes, selectedFilter);
        mSizeAdapter.useRectangularBoxTheme(true);
        sizesRecyclerView.setAdapter(mSizeAdapter);

        mSizeAdapter.setUpdater(new FiltersFragment.IFilterClickUpdater() {

            @Override
            public void onFilterUpdated(String size, FilterTypes filterType, boolean isSelected) {
                selectedFilter.clear();
                selectedFilter.add(size);
                mSizeAdapter.updateAvailableFilter(allSizes, allSizes, selectedFilter);
                mSizeQuizPresenter.onSizeSelected(finalProductType, size);
            }

            @Override
            public void onFilterUpdated(int settingsId, FilterTypes filterType) {
                // Do nothing
            }
        });

    }

    @Override
    public void resetDropDownUIToNormalSize() {
        // Hides all six panels and shows all six labels. Then showAllSections brings back the
        // header, the three sections and Next, undoing hideSectionsOtherthan and the label hiding
        // done when a list opens.
        showHeader(true);

        getView().findViewById(getBrandViewFor(PRODUCT_TYPE_SKIRTS)).setVisibility(View.GONE);
        getView().findViewById(getBrandViewFor(PRODUCT_TYPE_TOPS)).setVisibility(View.GONE);
        getView().findViewById(getBrandViewFor(PRODUCT_TYPE_DRESS)).setVisibility(View.GONE);

        getView().findViewById(getSizeViewFor(PRODUCT_TYPE_SKIRTS)).setVisibility(View.GONE);
        getView().findViewById(getSizeViewFor(PRODUCT_TYPE_TOPS)).setVisibility(View.GONE);
        getView().findViewById(getSizeViewFor(PRODUCT_TYPE_DRESS)).setVisibility(View.GONE);

        mDressBrand.setVisibility(View.VISIBLE);
        mTopsBrand.setVisibility(View.VISIBLE);
        mPantsBrand.setVisibility(View.VISIBLE);

        mDressSize.setVisibility(View.VISIBLE);
        mTopsSize.setVisibility(View.VISIBLE);
        mPantsSize.setVisibility(View.VISIBLE);

        ((GBActivity) (getActivity())).hideVirtualKeyborad();
        showAllSections();
    }

    @Override
    public void enableNextButton(boolean enabled) {
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        getView().findViewById(R.id.btn_next).setEnabled(enabled);
    }

    @Override
    public void showStyleQuiz() {
        // The activity is read before the guard; navigation happens only while the view is still
        // attached.
        final GBActivity gbActivity = (GBActivity) getActivity();
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        if (gbActivity != null) {
            gbActivity.replaceFragment(StyleQuizFragment.newInstance(), gbActivity.getSupportFragmentManager(), R.id.guest_onboarding_fragment_container,
                    "StyleQuizFragment");
        }

        // The analytics label joins the six label texts in dress, tops, pants order, brand then
        // size, e.g. "BrandA, M, BrandB, S, BrandC, 8".
        String eventLabel = mDressBrand.getText() + ", " + mDressSize.getText() + ", " + mTopsBrand.getText() + ", " + mTopsSize.getText() + ", "
                + mPantsBrand.getText() + ", " + mPantsSize.getText();
        GBGoogleAnalytics.pushCustomEvent("What Fits You Best", "What Fits You Best",
                "TapNext", eventLabel);
    }

    @Override
    public void updateSizeSpinnerText(String productType, String size) {
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        getSizeSpinnerTextView(productType).setText(size);
    }

    @Override
    public void updateBrandSpinnerText(String productType, String brand) {
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        getBrandSpinnerTextView(productType).setText(brand);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHomePage() {
        // Only isAdded is checked here, since this needs the activity and not the view.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), HomeActivityV1.class);
            ((GBActivity) getActivity()).startActivity(getContext(), intent, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter is null if state is saved before onCreateView has run. A null anchor is
        // not written, so the restore reads null.
        if (mSizeQuizPresenter != null) {
            String anchorData = mSizeQuizPresenter.getAnchorData();
            if (anchorData != null) {
                outState.putString(BUNDLE_ANCHOR_DATA, anchorData);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * ---------------------------- private util methods--------------------------------------------
     */

    private boolean isSafeToPerformUIOperations() {
        // Used by the presenter-facing methods as the view-still-alive check.
        return getView() != null && isAdded() && !isDetached();
    }

    /**
     * Each lookup checks dress, then tops, and returns pants for anything else, including null.
     */
    private int getBrandViewFor(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            return R.id.brand_select_dress;
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            return R.id.brand_select_tops;
        }
        return R.id.brand_select_pants;
    }

    private int getSizeViewFor(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            return R.id.size_select_dress;
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            return R.id.size_select_tops;
        }
        return R.id.size_select_pants;
    }

    private TextView getBrandSpinnerTextView(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            return mDressBrand;
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            return mTopsBrand;
        }
        return mPantsBrand;
    }

    private TextView getSizeSpinnerTextView(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            return mDressSize;
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            return mTopsSize;
        }
        return mPantsSize;
    }

    private View getIconView(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            return getView().findViewById(R.id.iv_sizequiz_icons_dress);
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            return getView().findViewById(R.id.iv_sizequiz_icons_tops);
        }
        return getView().findViewById(R.id.iv_sizequiz_icons_pants);
    }

    private void scrollToSectionOfProductType(String productType) {
        final View iconView = getIconView(productType);
        // Moves the scroll position to the section's icon so the opened list starts near the top
        // of the screen.
        final ScrollView scrollView = getView().findViewById(R.id.sv_ui);
        scrollView.scrollTo(0, (int) iconView.getY());
    }

    /**
     * An unknown type counts as pants: dress and tops are hidden.
     */
    private void hideSectionsOtherthan(String productType) {
        if (PRODUCT_TYPE_DRESS.equals(productType)) {
            showTopsSection(false);
            showPantsSection(false);
            return;
        }
        if (PRODUCT_TYPE_TOPS.equals(productType)) {
            showDressSection(false);
            showPantsSection(false);
            return;
        }
        showTopsSection(false);
        showDressSection(false);
    }

    /**
     * Restores everything that opening a list can hide, including Next.
     */
    private void showAllSections() {
        showHeader(true);
        showDressSection(true);
        showTopsSection(true);
        showPantsSection(true);

        showNextButton(true);
    }

    /**
     * A section is its icon, its divider and its row of brand and size labels. The toggle methods
     * below follow the same pattern.
     */
    private void showDressSection(boolean enabled) {
        getView().findViewById(R.id.iv_sizequiz_icons_dress).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_dress_divider).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_spinner_dress).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void showTopsSection(boolean enabled) {
        getView().findViewById(R.id.iv_sizequiz_icons_tops).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_tops_divider).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_spinner_tops).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void showPantsSection(boolean enabled) {
        getView().findViewById(R.id.iv_sizequiz_icons_pants).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_pants_divider).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.ll_spinner_pants).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void showHeader(boolean enabled) {
        getView().findViewById(R.id.tv_page_header).setVisibility(enabled ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.v_header_divider).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void showNextButton(boolean enabled) {
        getView().findViewById(R.id.btn_next).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handle clicks on the next button
            if (view.getId() == R.id.btn_next) {
                showStyleQuiz();
            }
        }
    };

    @Override
    public void disableUI(boolean disabled) {
        // Disables all six labels and then Next. Nothing in this class enables the labels again.
        if (!isSafeToPerformUIOperations()) {
            return;
        }
        getSizeSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_DRESS).setEnabled(false);
        getSizeSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_TOPS).setEnabled(false);
        getSizeSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_SKIRTS).setEnabled(false);

        getBrandSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_DRESS).setEnabled(false);
        getBrandSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_TOPS).setEnabled(false);
        getBrandSpinnerTextView(ISizeQuizContract.Presenter.PRODUCT_TYPE_SKIRTS).setEnabled(false);
        enableNextButton(false);
    }

}
