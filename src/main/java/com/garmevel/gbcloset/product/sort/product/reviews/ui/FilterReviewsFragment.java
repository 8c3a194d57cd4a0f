/*
 * Runs a full-screen filter panel for product reviews. It reads the current ProductReviewQuery
 * from its arguments and shows a two-page tab pager, Rating and Body Type. Those child pages
 * report each selection change back through handler callbacks, and the query is edited in place.
 * After every change, getFilterAttributeAndValue decides whether any filter is selected, and the
 * Clear and Apply texts are coloured to match. Apply and Clear act only when something is
 * selected: they post a ReviewFilterSortEvent with the query on the default EventBus, log an
 * analytics event and pop the back stack, with Clear resetting the query first. While the panel
 * exists it hides the activity header and the reactivation UI.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductReview;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterReviewsFragment extends GBFragment implements IReviewsFilterContract.Presenter, IReviewsFilterContract.View, RatingFilterFragment.IRatingFilterFragmentHandler, BodyTypeFilterFragment.IBodyTypeFilterHandler {

    /**
     * Counter texts shown for pager positions 0 and 1.
     */
    public static final String TWO_OUT_OF_TWO_TITLE   = "2 OUT OF 2";
    public static final String ONE_OUT_OF_TWO_TITLE   = "1 OUT OF 2";
    /**
     * Key under which newInstance stores the ProductInfo argument.
     */
    public static final String  BUNDLE_PRODUCT_INFO = "PRODUCT_INFO";

    /**
     * Their text colour is recomputed after every rating or body type change, so it always
     * reflects whether a filter is selected.
     */
    TextView                      clear_button, apply_button;
    private ProductReviewQuery    mProductReviewQuery;
    String productHandle, collectionHandle;
    /**
     * Side outputs of getFilterAttributeAndValue, read only to build the analytics labels; when
     * nothing is selected they keep whatever values an earlier call left.
     */
    String filterAttributeValue=null,filterValue=null;

    public static FilterReviewsFragment newInstance(ProductInfo productInfo) {
        FilterReviewsFragment fragment = new FilterReviewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_PRODUCT_INFO, productInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mProductReviewQuery and the other fields across configuration
        // changes instead of rebuilding them.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity header stays hidden while the panel is on screen.
        getActivity().findViewById(R.id.product_activity_header).setVisibility(View.GONE);

        View v = inflater.inflate(R.layout.filter_reviews_fragment, container, false);
        // Arguments must be present, and "reviews_query_params" must hold a query, because
        // setupViewPager and the colour logic dereference mProductReviewQuery straight away.
        Bundle bundle = getArguments();
        collectionHandle = bundle.getString("collection_handle");
        productHandle = bundle.getString("product_handle");

        // This query object is edited in place by the rating and body type callbacks and is what
        // the Apply or Clear event carries.
        mProductReviewQuery = (ProductReviewQuery) bundle.getSerializable("reviews_query_params");

        ViewPager viewPager = v.findViewById(R.id.viewpager);
        // setupViewPager reads mProductReviewQuery, so it must run after the query is read from
        // the arguments.
        setupViewPager(viewPager);

        final TabLayout tabs = v.findViewById(R.id.result_tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab titles come from the Adapter's getPageTitle, so the tabs read "Rating" and "Body
        // Type" in page order.
        tabs.setupWithViewPager(viewPager);

        ImageView filter_close_cross = v.findViewById(R.id.filter_close_cross);
        filter_close_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        final TextView filters_count = v.findViewById(R.id.filters_count);
        clear_button = v.findViewById(R.id.clear_button);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clear does nothing when no filter is selected; the guard call also fills the
                // analytics labels, so they record the selection being cleared before reset wipes
                // it.
                if (mProductReviewQuery != null && getFilterAttributeAndValue()) {

                    GBGoogleAnalytics.pushCustomEvent("Product",
                            "Product",
                            "ClearFilter",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle=" + collectionHandle + ", productHandle=" + productHandle + ", filterAttribute=" + filterAttributeValue + ", filterValue=" + filterValue);

                    // Reset must precede posting so the listener receives an unfiltered query; the
                    // error UI flag is also turned off for the refreshed list.
                    mProductReviewQuery.reset();
                    mProductReviewQuery.setErrorUiVisible(false);
                    EventBusEvents.ReviewFilterSortEvent filterSortEvent = new EventBusEvents.ReviewFilterSortEvent(null, mProductReviewQuery);
                    EventBus.getDefault().post(filterSortEvent);
                    popBackStack();
                }


            }
        });
        apply_button = v.findViewById(R.id.apply_button);
        apply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply is inert with no selection, leaving the close cross as the only way out of
                // an empty filter.
                if (mProductReviewQuery != null && getFilterAttributeAndValue()) {

                    mProductReviewQuery.setErrorUiVisible(false);
                    EventBusEvents.ReviewFilterSortEvent filterSortEvent = new EventBusEvents.ReviewFilterSortEvent(null, mProductReviewQuery);
                    EventBus.getDefault().post(filterSortEvent);

                    GBGoogleAnalytics.pushCustomEvent("Product",
                            "Product",
                            "TapFilterValue",
                            "collectionHandle=" + collectionHandle + ", GBCollectionHandle=" + collectionHandle + ", productHandle=" + productHandle + ", filterAttribute=" + filterAttributeValue + ", filterValue=" + filterValue);

                    popBackStack();
                }


            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position 0 is the Rating page and 1 the Body Type page, following the order
                // setupViewPager adds them; for example, swiping to Body Type shows "2 OUT OF 2".
                if (position == 0) filters_count.setText(ONE_OUT_OF_TWO_TITLE);
                else if (position == 1) filters_count.setText(TWO_OUT_OF_TWO_TITLE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //Manage clear and apply button colors
        if (getFilterAttributeAndValue()) {
            // On entry, the buttons are highlighted if the incoming query already carries a rating
            // or body type selection, and grey otherwise.
            clear_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
            apply_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
        } else {
            clear_button.setTextColor(getResources().getColor(R.color.grey));
            apply_button.setTextColor(getResources().getColor(R.color.grey));
        }

        return v;
    }


    /**
     * Builds both pages on the child fragment manager, handing each its already-selected values
     * from the query and registering this fragment as its handler, so later taps flow back into
     * onRatingItemClicked and onBodyTypeSelected.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getChildFragmentManager());
        RatingFilterFragment ratingFilterFragment = new RatingFilterFragment();
        ratingFilterFragment.setRatingFilterHandler(this);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(RatingFilterFragment.ARG_RATING_ALREADY_SELECTED, mProductReviewQuery.getIncludeRatingFilter());
        ratingFilterFragment.setArguments(bundle);

        Bundle bodyTypeBundle = new Bundle();
        bodyTypeBundle.putStringArrayList("bodytype_already_selected", mProductReviewQuery.getIncludeBodyTypeFilter());
        BodyTypeFilterFragment bodyTypeFilterFragment = new BodyTypeFilterFragment();
        bodyTypeFilterFragment.setArguments(bodyTypeBundle);
        bodyTypeFilterFragment.setBodyTypeFilterHandler(this);


        // Adding Rating first makes it position 0, which the page counter in onCreateView depends
        // on.
        adapter.addFragment(ratingFilterFragment, "Rating");
        adapter.addFragment(bodyTypeFilterFragment, "Body Type");
        viewPager.setAdapter(adapter);


    }

    @Override
    public void tapOnFilter() {
    }

    @Override
    public void populateFilteredReviewsData(ArrayList<ProductReview> productReviews) {

    }

    @Override
    public void clearFilter(Context context) {

    }

    @Override
    public void closeFilter() {

    }

    @Override
    public void tapOnSort() {

    }

    @Override
    public void tapOnSortValue() {

    }

    @Override
    public void selectFilterAndApply() {

    }

    @Override
    public void tapOnFitInsightsProduct() {

    }

    @Override
    public void tapOnFitInsightsOnCollections() {

    }

    /**
     * Keeps pages and their titles in two parallel lists indexed by pager position; addFragment
     * appends to both so index i in each describes the same page. Both pages are added before
     * setAdapter is called.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList  = new ArrayList<>();
        private final List<String>   mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Called by the body type page with the tapped type and its new state; the query gains or
     * loses that type, then the buttons are recoloured.
     */
    @Override
    public void onBodyTypeSelected(String bodyType, boolean isSelected) {

        if (isSelected) {
            mProductReviewQuery.setBodyType(bodyType);

        } else {
            mProductReviewQuery.removeBodyType(bodyType);
        }

        //Manage clear and apply button colors
        if (getFilterAttributeAndValue()) {
            clear_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
            apply_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
        } else {
            clear_button.setTextColor(getResources().getColor(R.color.grey));
            apply_button.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * Called by RatingFilterFragment after every row tap with that rating's new checked state;
     * only the tapped rating is added to or removed from the query.
     */
    @Override
    public void onRatingItemClicked(int rating, boolean isSelected) {

        if (isSelected) {
            mProductReviewQuery.setRating(rating);
        } else {
            mProductReviewQuery.removeRating(rating);
        }

        //Manage clear and apply button colors
        if (getFilterAttributeAndValue()) {
            clear_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
            apply_button.setTextColor(getResources().getColor(R.color.share_frnds_text_color));
        } else {
            clear_button.setTextColor(getResources().getColor(R.color.grey));
            apply_button.setTextColor(getResources().getColor(R.color.grey));
        }

    }

    /**
     * Fills filterAttributeValue and filterValue from the first selected rating and/or body type.
     *
     * @return true if at least one rating or body type filter is selected, false otherwise.
     */

    private boolean getFilterAttributeAndValue() {

        // With both lists present, the combined case wins over either single one: ratings [4] and
        // body types ["petite"] give attribute "rating,bodytype" and value "4,petite", while [4]
        // with an empty body type list gives "rating" and "4".
        if (mProductReviewQuery.getIncludeBodyTypeFilter()!=null && mProductReviewQuery.getIncludeRatingFilter() != null) {
            if ((mProductReviewQuery.getIncludeRatingFilter().size() > 0) && mProductReviewQuery.getIncludeBodyTypeFilter().size() > 0) {
                try {
                    filterAttributeValue = "rating,bodytype";
                    filterValue = mProductReviewQuery.getIncludeRatingFilter().get(0).toString() + "," + mProductReviewQuery.getIncludeBodyTypeFilter().get(0);
                    return true;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    return false;
                }

            }
            else if (mProductReviewQuery.getIncludeRatingFilter().size() > 0) {
                try {
                    filterAttributeValue = "rating";
                    filterValue = mProductReviewQuery.getIncludeRatingFilter().get(0).toString();
                    return true;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    return false;
                }


            }
            else if (mProductReviewQuery.getIncludeBodyTypeFilter().size() > 0) {
                try {
                    filterAttributeValue = "bodytype";
                    filterValue = mProductReviewQuery.getIncludeBodyTypeFilter().get(0);
                    return true;
                }
                catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    return false;
                }



            }

        }
        else if(mProductReviewQuery.getIncludeRatingFilter()!=null){
            // Reached when the body type list is null, so only the rating list can supply a label.
            if (mProductReviewQuery.getIncludeRatingFilter().size() > 0) {

                try {
                    filterAttributeValue = "rating";
                    filterValue = mProductReviewQuery.getIncludeRatingFilter().get(0).toString();
                    return true;
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    return false;
                }

            }

                }

        else if(mProductReviewQuery.getIncludeBodyTypeFilter()!=null){
            // Reached when the rating list is null; the body type list alone decides the result.
            if ( mProductReviewQuery.getIncludeBodyTypeFilter().size() > 0 ) {

        try {
            filterAttributeValue = "bodytype";
            filterValue = mProductReviewQuery.getIncludeBodyTypeFilter().get(0);
            return true;
        }
        catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return false;
        }


    }
            }
        // Reached when both lists are null or empty; the analytics fields are left untouched.
        return false;

    }

    @Override
    public void onResume() {
        // The reactivation UI is hidden while this panel is resumed, when the host context has a
        // reactivation view.
        if((GBActivity) getContext()!=null && ((GBActivity)getContext()).getReactivationView()!=null)
            ((GBActivity)getContext()).getReactivationView().toShowReactivationUi(false);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, onDestroy runs when the panel is really removed rather
        // than on rotation, and that is when the reactivation UI is shown again.
        if((GBActivity) getContext()!=null && ((GBActivity)getContext()).getReactivationView()!=null)
            ((GBActivity)getContext()).getReactivationView().toShowReactivationUi(true);
        super.onDestroy();
    }
}
