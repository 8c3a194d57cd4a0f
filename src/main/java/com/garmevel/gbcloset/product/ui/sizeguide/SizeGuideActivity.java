/*
 * Hosts a size advisor tab and a size chart tab in a fragment tab host and hands the same product
 * info to both fragments. The advisor fragment reports its result through updateSizeChart. That
 * call stores the chart size, type, advised size and SKU, then asks the chart fragment to rebuild
 * its table; the getters let other code read the stored values. The back icon and the back key
 * both finish the activity with the advised size and SKU as the result. switchTab restyles the two
 * tab indicators whenever the selection changes.
 */
package com.garmevel.gbcloset.product.ui.sizeguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.ui.SizeAdvisorFragmentV2;
import com.garmevel.gbcloset.product.ui.SizeChartFragmentV2;

/**
 * Sizeguide activity is a container for 2 tabs . Size chart and Size advisor
 *
 */
public class SizeGuideActivity extends GBActivity implements SizeAdvisorFragmentV2.IAdvisedSizeNotifier {
    /**
     * Each tag plus the product id forms the tab id. updateSizeChart and the tab listener rely on
     * that same string to find the chart fragment and to tell the tabs apart.
     */
    private static final String SIZE_ADVISOR_FRAGMENT_TAG = "SizeAdvisorFragmentV2";
    private static final String SIZE_CHART_FRAGMENT_TAG = "SizeChartFragmentV2";

    /*
     * Tab indicator views for the size chart and size advisor tabs.
     */
    private View mSizeChartTab;
    private View mSizeAdvisorTab;

    // The TabHost that contains the components
    private CustomFragmentTabHost mTabHost;

    // This holds the current Advised size
    private String mAdvisedSize = null;

    // The product info object containing all the details about the product to be displayed
    private ProductInfo mProductInfo;

    // Back icon Imageview.
    private ImageView mBackIcon;

    // SizeChartSize
    private String mSizeChartSize = null;

    // Size chart type
    private String mSizeChartType = null;

    /**
     * Set only by updateSizeChart and returned to the caller in onBackPressed, so it stays null
     * until the advisor reports.
     */
    private ProductInfo.SKU mRecommendedSKU;

    /**
     * Computed once in onCreate and sent with every tab-tap analytics event.
     */
    private String mGAEventLabel = null;

    // boolean to check if activity was launched from PFH screen.
    private boolean isLaunchedFromPFH = false;

    /**
     * These four views are assigned in getTabIndicator and restyled by switchTab, so both
     * indicators must exist before switchTab runs.
     */
    private TextView mSizeChartTabTextview;
    private TextView mSizeAdvisorTextView;
    private View mSizeChartBottomView;
    private View mSizeAdvisorBottomView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.size_guide_activity);

        // Restore the state
        if (savedInstanceState != null) {
            // Only the advised size survives recreation. The SKU and chart size and type start
            // null again until the advisor reports.
            mAdvisedSize = savedInstanceState.getString("advised_size");
        }
        Intent intent = getIntent();
        // The product info extra is required: its product id is read to build every tab id, so a
        // missing extra fails here in onCreate.
        this.mProductInfo = (ProductInfo) intent.getSerializableExtra("product_info");
        this.isLaunchedFromPFH = intent.getBooleanExtra("pfh", false);


        // Setup tabhost
        mTabHost = findViewById(R.id.tabhost);
        // setup must run before any addTab call.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabs);

        // Pass the product info to the fragments
        Bundle productInfoBundle = new Bundle();
        // One bundle is shared by both tabs, so both fragments receive the same product info.
        productInfoBundle.putSerializable("product_info", mProductInfo);

        // The advisor tab is added first, so it is index 0 and the chart is index 1.
        mTabHost.addTab(
                mTabHost.newTabSpec(SIZE_ADVISOR_FRAGMENT_TAG + mProductInfo.getProductId()).setIndicator(getTabIndicator(this,
                        SIZE_ADVISOR_FRAGMENT_TAG,
                        getResources().getString(R.string.size_advisor_tab_title))),
                SizeAdvisorFragmentV2.class,
                productInfoBundle);

        mTabHost.addTab(
                mTabHost.newTabSpec(SIZE_CHART_FRAGMENT_TAG + mProductInfo.getProductId()).setIndicator(getTabIndicator(this,
                        SIZE_CHART_FRAGMENT_TAG,
                        getResources().getString(R.string.size_chart_tab_title))),
                SizeChartFragmentV2.class,
                productInfoBundle);

        // Set the active tab to size chart
        mTabHost.setCurrentTab(1);
        // The chart tab is selected before the change listener is registered, so its styling is
        // applied here by hand.
        switchTab(true);

        mGAEventLabel = ProductUtils.generateGALabelForBrandStyleColor(mProductInfo);

        // Matches the selected tab id against the two built ids. It logs an analytics event and
        // restyles the indicators; any other id is ignored.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String currentTab) {
                LOG.debug("SizeGuideActivity >> OnTabChangeListener : onTabChanged() selected tab is " + currentTab);
                String tabId = SIZE_CHART_FRAGMENT_TAG + mProductInfo.getProductId();
                if (tabId.equals(currentTab)) {
                    GBGoogleAnalytics.pushCustomEvent("Size Guide", "Size Guide", "TapSizeChart", mGAEventLabel);
                    switchTab(true);
                } else if ((SIZE_ADVISOR_FRAGMENT_TAG + mProductInfo.getProductId())
                        .equals(currentTab)) {
                    GBGoogleAnalytics.pushCustomEvent("Size Guide", "Size Guide", "TapSizeAdvisor", mGAEventLabel);
                    switchTab(false);
                }
            }
        });

        // Push the open screen event
        GBGoogleAnalytics.pushOpenScreenEvent("Size Guide");

        // Back button.
        mBackIcon = findViewById(R.id.size_guide_back_button);
        // The on-screen back icon goes through onBackPressed, so it returns the same result as the
        // back key.
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it from savedInstanceState.
        outState.putString("advised_size", mAdvisedSize);
    }

    @Override
    public void onBackPressed() {
        LOG.debug("SizeGuideActivity >> onBackPressed() advised size is " + mAdvisedSize);
        // Always returns RESULT_OK; the advised size and SKU extras are null when the advisor
        // never reported.
        Intent data = new Intent();
        data.putExtra("advised_size", mAdvisedSize);
        data.putExtra("advised_sku", mRecommendedSKU);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void updateSizeChart(ProductInfo.SKU recommendedSku, String sizeChartSize, String sizeChartType,
            String advisedSize) {
        LOG.debug("SizeGuideActivity >> updateSizeChart() sizeChartSize " + sizeChartSize + " sizeChartType "
                + sizeChartType);
        // The values are stored before makeTable runs, so they are already in place if the chart
        // fragment reads them back through the getters.
        mSizeChartSize = sizeChartSize;
        mSizeChartType = sizeChartType;
        mAdvisedSize = advisedSize;
        mRecommendedSKU = recommendedSku;

        SizeChartFragmentV2 sizeChartFragment = (SizeChartFragmentV2) getSupportFragmentManager()
                .findFragmentByTag(SIZE_CHART_FRAGMENT_TAG + mProductInfo.getProductId());
        // When the chart fragment has not been created yet, nothing is rebuilt, but the values
        // stay stored.
        if (sizeChartFragment != null) {
            sizeChartFragment.makeTable();
        }
    }

    /**
     * @return the mSizeChartSize
     */
    public String getSizeChartSize() {
        return mSizeChartSize;
    }

    /**
     * @return the mSizeChartType
     */
    public String getSizeChartType() {
        return mSizeChartType;
    }

    /**
     * Helper method to get tab indicator view within tabhost.
     *
     * @param context Context
     * @param tag Tag to check
     * @param title tab title
     * @return View
     */
    private View getTabIndicator(Context context, String tag, String title) {

        // Inflates the indicator layout for the given tag and keeps its views in fields for
        // switchTab. Any unknown tag gives null.
        switch (tag) {
        case SIZE_ADVISOR_FRAGMENT_TAG: {

            mSizeAdvisorTab = LayoutInflater.from(context).inflate(R.layout.tab_layout_size_advisor, null);
            mSizeAdvisorBottomView = mSizeAdvisorTab.findViewById(R.id.view_divider_bottom_size_advisor);
            mSizeAdvisorTextView = mSizeAdvisorTab.findViewById(R.id.tab_text_size_advisor);
            mSizeAdvisorTextView.setText(title);

            return mSizeAdvisorTab;
        }

        case SIZE_CHART_FRAGMENT_TAG: {

            mSizeChartTab = LayoutInflater.from(context).inflate(R.layout.tab_layout_size_chart, null);
            mSizeChartTabTextview = mSizeChartTab.findViewById(R.id.tab_text_size_chart);
            mSizeChartBottomView = mSizeChartTab.findViewById(R.id.view_divider_bottom_size_chart);
            // The chart divider starts hidden; switchTab sets both dividers once the tabs are
            // added.
            mSizeChartBottomView.setVisibility(View.GONE);
            mSizeChartTabTextview.setText(title);

            return mSizeChartTab;

        }

        default:
            return null;

        }

    }

    /**
     * The selected tab gets the selected background, black text and a visible bottom divider. The
     * other tab gets the unselected background, purple text and a hidden divider.
     */
    private void switchTab(boolean isSizeChartTab) {

        if (isSizeChartTab) {
            mSizeChartTab.setBackground(getResources().getDrawable(R.drawable.tab_text_background));
            mSizeAdvisorTab.setBackground(getResources().getDrawable(R.drawable.tab_text_background_unselected));
            mSizeAdvisorTextView.setTextColor(getResources().getColor(R.color.purple));
            mSizeChartTabTextview.setTextColor(getResources().getColor(R.color.black));
            mSizeChartBottomView.setVisibility(View.VISIBLE);
            mSizeAdvisorBottomView.setVisibility(View.GONE);
        } else {
            mSizeChartTab.setBackground(getResources().getDrawable(R.drawable.tab_text_background_unselected));
            mSizeAdvisorTab.setBackground(getResources().getDrawable(R.drawable.tab_text_background));
            mSizeAdvisorTextView.setTextColor(getResources().getColor(R.color.black));
            mSizeChartTabTextview.setTextColor(getResources().getColor(R.color.purple));
            mSizeChartBottomView.setVisibility(View.GONE);
            mSizeAdvisorBottomView.setVisibility(View.VISIBLE);
        }

    }

    public boolean isLaunchedFromPFH() {
        return isLaunchedFromPFH;
    }

}
