/*
 * Shows an overlay of four sort choices for a collection list and highlights the one passed in the
 * arguments. Taps are reported to the hosting activity, which must implement
 * CollectionListFragment.ICollectionSortEventsListener. A tap on the option already applied clears
 * the highlight and reports onSortingCleared. Any other tap only reports onSortingApplied and
 * leaves the highlight unchanged. Taps on the surrounding transparent or blank areas go to the
 * activity's back handling. Options are identified by the display strings of the sort_by_*
 * resources, so the argument must equal one of those strings to be highlighted.
 */
package com.garmevel.gbcloset.collections.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.HashMap;

public class CollectionListSortingFragment extends GBFragment {
    private static final String ARG_CURRENT_SORT_FILTER = "ARG_CURRENT_SORT_FILTER";
    private final GBLogger LOG = new GBLogger(CollectionListSortingFragment.class);

    private LinearLayout mClearLayout;
    private TextView mSortByText, mSortByFeaturedText, mSortByBrandText, mSortByColorText, mSortByRatingText;
    private ImageView mSortByFeaturedSelected, mSortByBrandSelected, mSortByColorSelected,
            mSortByRatingSelected;
    private CollectionListFragment.ICollectionSortEventsListener mListener;
    private HashMap<String, Boolean> mSortingAppliedMap = new HashMap<>();
    /**
     * Display string of the option currently highlighted, or null when none is. It is set only by
     * initSortingLayout and reset by clearSorting.
     */
    private String mAppliedSortparam;

    /**
     * One listener serves all four option rows, mapping the tapped view id to the matching
     * sort_by_* string.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectedSortOption = null;
            // Option strings are read from resources on each tap, so they match the same strings
            // that initSortingLayout compares against.
            switch (v.getId()) {
                case R.id.featured_layout:
                    selectedSortOption =
                            getActivity().getResources().getString(R.string.sort_by_featured);
                    break;
                case R.id.brand_layout:
                    selectedSortOption =
                            getActivity().getResources().getString(R.string.sort_by_brand);
                    break;
                case R.id.color_layout:
                    selectedSortOption =
                            getActivity().getResources().getString(R.string.sort_by_color);
                    break;
                case R.id.rating_layout:
                    selectedSortOption =
                            getActivity().getResources().getString(R.string.sort_by_rating);
                    break;
                default:
                    LOG.debug("ClosetHistoryFragment >> onClick() wrong choice of sorting options");
                    break;
            }
            // Example: with the brand option applied, tapping the brand row clears the sort, while
            // tapping the color row reports the color string. An unmatched id leaves the option
            // null, which never equals the applied value, so null is reported through
            // onSortingApplied.
            if (selectedSortOption != null && selectedSortOption.equals(mAppliedSortparam)) {
                // The highlight is reset before the listener hears of the change.
                clearSorting();
                mListener.onSortingCleared();
            } else {
                // mAppliedSortparam is not changed here, so the highlight stays on the old option
                // until initSortingLayout runs again, which only happens from onViewCreated.
                mListener.onSortingApplied(selectedSortOption);
            }
        }
    };

    /**
     * arg1 is the display string of the sort option in use, or null for the unsorted look.
     */
    public static CollectionListSortingFragment newInstance(String arg1) {
        CollectionListSortingFragment fragment = new CollectionListSortingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_SORT_FILTER, arg1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collection_list_sorting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException here if the hosting activity does not implement the sort
        // listener. The click listener relies on mListener being set.
        mListener = (CollectionListFragment.ICollectionSortEventsListener) getActivity();
        LinearLayout featuredsorting = view.findViewById(R.id.featured_layout);
        LinearLayout brandsorting = view.findViewById(R.id.brand_layout);
        LinearLayout colorsorting = view.findViewById(R.id.color_layout);
        LinearLayout ratingsorting = view.findViewById(R.id.rating_layout);

        mSortByFeaturedText = view.findViewById(R.id.sort_by_featured_text);
        mSortByBrandText = view.findViewById(R.id.sort_by_brand_text);
        mSortByRatingText = view.findViewById(R.id.sort_by_rating_text);
        mSortByColorText = view.findViewById(R.id.sort_by_color_text);
        mSortByText = view.findViewById(R.id.sort_by_text);

        mSortByFeaturedSelected = view.findViewById(R.id.sort_by_featured_tick);
        mSortByBrandSelected = view.findViewById(R.id.sort_by_brand_tick);
        mSortByRatingSelected = view.findViewById(R.id.sort_by_rating_tick);
        mSortByColorSelected = view.findViewById(R.id.sort_by_color_tick);

        featuredsorting.setOnClickListener(mOnClickListener);
        brandsorting.setOnClickListener(mOnClickListener);
        colorsorting.setOnClickListener(mOnClickListener);
        ratingsorting.setOnClickListener(mOnClickListener);

        RelativeLayout transparentScreen =
                (RelativeLayout) view.findViewById(R.id.transparent_screen);
        LinearLayout blankScreen = view.findViewById(R.id.blank_screen);

        // With no argument, every label is fully opaque, every tick is hidden, and the header
        // shows the plain default text in black.
        String sortPram = getArguments().getString(ARG_CURRENT_SORT_FILTER);
        if (sortPram != null) {
            initSortingLayout(sortPram);
        } else {
            mSortByFeaturedText.setAlpha(1);
            mSortByBrandText.setAlpha(1);
            mSortByRatingText.setAlpha(1);
            mSortByColorText.setAlpha(1);
            mSortByFeaturedSelected.setAlpha(0);
            mSortByBrandSelected.setAlpha(0);
            mSortByRatingSelected.setAlpha(0);
            mSortByColorSelected.setAlpha(0);
            mSortByText.setText(getActivity().getResources().getString(R.string.sort_default));
            mSortByText.setTextColor(getActivity().getResources().getColor(R.color.black));
        }

        transparentScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();

            }
        });

        blankScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();

            }
        });
    }

    /**
     * Highlights the option whose display string equals sortPram: its label and tick go to full
     * opacity, the other labels to 0.2 and the other ticks to 0. A value matching none of the four
     * still becomes mAppliedSortparam and the header text, but all labels and ticks keep the alpha
     * they had.
     */
    private void initSortingLayout(String sortPram) {
        LOG.debug("ClosetHistorySortingFragment >> initSortingLayout() with sorting parameter "
                + sortPram);

        mAppliedSortparam = sortPram;
        // Comparisons are exact and case-sensitive against the resource strings.
        if (sortPram.equals(getResources().getString(R.string.sort_by_featured))) {
            mSortByFeaturedText.setAlpha(1);
            mSortByBrandText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);
            mSortByRatingText.setAlpha(0.2f);
            mSortByFeaturedSelected.setAlpha(1);
            mSortByBrandSelected.setAlpha(0);
            mSortByRatingSelected.setAlpha(0);
            mSortByColorSelected.setAlpha(0);
        } else if (sortPram.equals(getResources().getString(R.string.sort_by_brand))) {
            mSortByFeaturedText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(1);
            mSortByColorText.setAlpha(0.2f);
            mSortByRatingText.setAlpha(0.2f);
            mSortByFeaturedSelected.setAlpha(0);
            mSortByBrandSelected.setAlpha(1);
            mSortByRatingSelected.setAlpha(0);
            mSortByColorSelected.setAlpha(0);
        } else if (sortPram.equals(getResources().getString(R.string.sort_by_rating))) {
            mSortByFeaturedText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);
            mSortByRatingText.setAlpha(1);
            mSortByFeaturedSelected.setAlpha(0);
            mSortByBrandSelected.setAlpha(0);
            mSortByRatingSelected.setAlpha(1);
            mSortByColorSelected.setAlpha(0);
        } else if (sortPram.equals(getResources().getString(R.string.sort_by_color))) {
            mSortByFeaturedText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByColorText.setAlpha(1);
            mSortByRatingText.setAlpha(0.2f);
            mSortByFeaturedSelected.setAlpha(0);
            mSortByBrandSelected.setAlpha(0);
            mSortByRatingSelected.setAlpha(0);
            mSortByColorSelected.setAlpha(1);
        }
        // The header shows the default text, a space and the option, in purple. For example,
        // default text D with option X gives "D X".
        mSortByText
                .setText(getActivity().getResources().getString(R.string.sort_default) + " " + sortPram);
        mSortByText.setTextColor(getActivity().getResources().getColor(R.color.purple));

    }

    /**
     * Restores the unsorted look, the same as the null-argument case in onViewCreated.
     * mAppliedSortparam is reset to null.
     */
    private void clearSorting() {
        // Resetting here makes the next tap on the same row report onSortingApplied instead of
        // clearing again.
        mAppliedSortparam = null;
        mSortByFeaturedText.setAlpha(1);
        mSortByBrandText.setAlpha(1);
        mSortByRatingText.setAlpha(1);
        mSortByColorText.setAlpha(1);
        mSortByFeaturedSelected.setAlpha(0);
        mSortByBrandSelected.setAlpha(0);
        mSortByRatingSelected.setAlpha(0);
        mSortByColorSelected.setAlpha(0);
        mSortByText.setText(getActivity().getResources().getString(R.string.sort_default));
        mSortByText.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

}
