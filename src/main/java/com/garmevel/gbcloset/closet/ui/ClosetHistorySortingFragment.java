/*
 * Shows the sort-option overlay for closet history and turns a tap on one of its rows into a
 * stored sort choice. The shared click handler maps each row id to a string resource. It sets the
 * static flag, passes that string to the listener, then writes it to Preference, or removes the
 * stored value for the clear row. When the view is created, the stored string is read back and
 * matched against the same resources by initSortingLayout, so the highlighted row reflects the
 * last choice. A tap on the transparent backdrop goes to the activity's back handling, and this
 * fragment's onBackPressed re-enables the sorting options on ClosetHistoryFragment before popping
 * the back stack.
 */
package com.garmevel.gbcloset.closet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;

/**
 * ClosetHistorySortingFragment class.
 * 
 */
public class ClosetHistorySortingFragment extends GBFragment {

    /**
     * Whether a sorting option is currently applied.
     */
    public static boolean sIsSortingApplied = false;
    // Field to initialize the logger for the class
    private GBLogger LOG = new GBLogger(ClosetHistorySortingFragment.class);

    /**
     * Set only by newInstance, never restored from a Bundle. It is null after the framework
     * recreates the fragment, so onClick checks it before each call.
     */
    private IHistorySortFragmentsEventsListener mListener;

    /**
     * Tappable option rows; their view ids are the case labels in the click handler's switch, so
     * renaming an id in the layout means updating both places.
     */
    private LinearLayout mSortByMostRecentDateLayout;
    private LinearLayout mSortByLeastRecentDateLayout;
    private LinearLayout mSortByBrandLayout;
    private LinearLayout mSortByColorLayout;
    private LinearLayout mSortByNameLayout;
    private LinearLayout mSortBySizeLayout;
    private LinearLayout mClearLayout;

    private RelativeLayout mTransparentScreen;

    /**
     * Option labels; initSortingLayout sets the chosen one to alpha 1 and dims the rest to 0.2,
     * while with nothing stored all stay at 1.
     */
    private TextView mSortByMostRecentDateText;
    private TextView mSortByLeastRecentDateText;
    private TextView mSortByBrandText;
    private TextView mSortByColorText;
    private TextView mSortByNameText;
    private TextView mSortBySizeText;

    /**
     * Its colour is purple when a sort parameter is stored and black otherwise.
     */
    private TextView mClearTextView;

    /**
     * Tick marks shown or hidden through alpha (1 or 0) rather than visibility, so a hidden tick
     * keeps its space in the row.
     */
    private ImageView mSortByMostRecentSelected;
    private ImageView mSortByLeastRecentSelected;
    private ImageView mSortByBrandSelected;
    private ImageView mSortByColorSelected;
    private ImageView mSortByNameSelected;
    private ImageView mSortBySizeSelected;

    /**
     * The listener goes straight into the field instead of an arguments Bundle, which is why it
     * can be null after recreation.
     */
    public static ClosetHistorySortingFragment newInstance(IHistorySortFragmentsEventsListener gbListener) {
        ClosetHistorySortingFragment fragment = new ClosetHistorySortingFragment();

        fragment.mListener = gbListener;

        return fragment;
    }

    /**
     * One handler serves all seven rows; each known row sets the same resource string as the
     * callback argument and as the value written to Preference, so the two stay identical.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String sortingParameter = null;

            // Dispatch is on the clicked view's id, so only views registered in onViewCreated
            // reach here.
            switch (view.getId()) {
            case R.id.most_recently_layout:

                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter",
                        "Most Recently Returned");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on most recently returned date");
                sIsSortingApplied = true;
                // getActivity() must be non-null here, which holds while the fragment's views can
                // receive clicks.
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_most_recently);
                if (mListener != null) {
                    // The listener is notified before Preference is written below, so code in the
                    // callback that reads Preference still sees the previous choice.
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_most_recently));
                }
                break;
            case R.id.least_recently_layout:
                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter",
                        "Least Recently Returned");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on least recently returned date");
                sIsSortingApplied = true;
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_least_recently);
                if (mListener != null) {
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_least_recently));
                }
                break;
            case R.id.brand_layout:

                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter",
                        "Brand");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on brand");
                sIsSortingApplied = true;
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_product_brand);
                if (mListener != null) {
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_product_brand));
                }
                break;
            case R.id.color_layout:

                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter",
                        "Color");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on color");
                sIsSortingApplied = true;
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_product_color);
                if (mListener != null) {
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_product_color));
                }
                break;
            case R.id.name_layout:

                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter",
                        "Name");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on name");
                sIsSortingApplied = true;
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_product_name);
                if (mListener != null) {
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_product_name));
                }
                break;
            case R.id.size_layout:

                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortByFilter", "Size");
                LOG.debug("ClosetHistoryFragment >> onClick() sorting based on size");
                sIsSortingApplied = true;
                sortingParameter = getActivity().getResources().getString(R.string.sort_by_product_size);
                if (mListener != null) {
                    mListener.onSortingApplied(getActivity().getResources().getString(R.string.sort_by_product_size));
                }
                break;
            // The clear row resets the flag to false and calls onSortingCleared instead of
            // onSortingApplied, passing the clear_sorting string.
            case R.id.sort_clear:
                LOG.debug("ClosetHistoryFragment >> onClick() clearing applied filters");
                sIsSortingApplied = false;
                sortingParameter = getActivity().getResources().getString(R.string.clear_sorting);
                if (mListener != null) {
                    mListener.onSortingCleared(getActivity().getResources().getString(R.string.clear_sorting));
                }
                break;
            default:
                LOG.debug("ClosetHistoryFragment >> onClick() wrong choice of sorting options");
                break;
            }
            // Persisting happens after the switch for every row. The clear string removes the
            // stored parameter, and any other string overwrites it. For example, tapping Brand
            // stores the sort_by_product_brand string, and the next onViewCreated highlights the
            // brand row from it.
            Preference objPreference = null;
            objPreference = Preference.getInstance(getActivity().getApplicationContext());
            if (sortingParameter.equals(getActivity().getResources().getString(R.string.clear_sorting))) {
                // Removal is skipped when nothing is stored, so clearing twice in a row leaves
                // Preference unchanged.
                if (objPreference.getHistorySortingParameter() != null) {
                    objPreference.removeHistorySortingParameter();
                }
            } else {
                objPreference.addHistorySortingParameter(sortingParameter);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.closet_history_sorting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every id looked up here must exist in closet_history_sorting_layout; a missing row would
        // make the setOnClickListener calls below fail.
        mSortByMostRecentDateLayout = view.findViewById(R.id.most_recently_layout);
        mSortByLeastRecentDateLayout = view.findViewById(R.id.least_recently_layout);
        mSortByBrandLayout = view.findViewById(R.id.brand_layout);
        mSortByColorLayout = view.findViewById(R.id.color_layout);
        mSortByNameLayout = view.findViewById(R.id.name_layout);
        mSortBySizeLayout = view.findViewById(R.id.size_layout);

        mSortByMostRecentDateText = view.findViewById(R.id.sort_by_most_recently_text);
        mSortByLeastRecentDateText = view.findViewById(R.id.sort_by_least_recently_text);
        mSortByBrandText = view.findViewById(R.id.sort_by_brand_text);
        mSortByNameText = view.findViewById(R.id.sort_by_name_text);
        mSortBySizeText = view.findViewById(R.id.sort_by_size_text);
        mSortByColorText = view.findViewById(R.id.sort_by_color_text);
        mClearTextView = view.findViewById(R.id.sort_clear_text);

        mSortByMostRecentSelected = view.findViewById(R.id.sort_by_most_recently_tick);
        mSortByLeastRecentSelected = view.findViewById(R.id.sort_by_least_recently_tick);
        mSortByBrandSelected = view.findViewById(R.id.sort_by_brand_tick);
        mSortByNameSelected = view.findViewById(R.id.sort_by_name_tick);
        mSortBySizeSelected = view.findViewById(R.id.sort_by_size_tick);
        mSortByColorSelected = view.findViewById(R.id.sort_by_color_tick);

        // The six option rows share the handler here, and the clear row is registered after it is
        // looked up below.
        mSortByMostRecentDateLayout.setOnClickListener(mOnClickListener);
        mSortByLeastRecentDateLayout.setOnClickListener(mOnClickListener);
        mSortByBrandLayout.setOnClickListener(mOnClickListener);
        mSortByColorLayout.setOnClickListener(mOnClickListener);
        mSortByNameLayout.setOnClickListener(mOnClickListener);
        mSortBySizeLayout.setOnClickListener(mOnClickListener);

        mClearLayout = view.findViewById(R.id.sort_clear);
        mTransparentScreen = view.findViewById(R.id.transparent_screen);

        mClearLayout.setOnClickListener(mOnClickListener);
        // Restores the visual state from Preference, so reopening the overlay shows the last
        // stored choice.
        Preference objPreference = Preference.getInstance(getActivity().getApplicationContext());
        if (objPreference.getHistorySortingParameter() != null) {
            // A stored parameter turns the clear label purple, marking that there is something to
            // clear.
            mClearTextView.setTextColor(getActivity().getResources().getColor(R.color.purple));
            initSortingLayout(objPreference.getHistorySortingParameter());

        } else {
            // With nothing stored, the clear label is black, every option label is at full alpha
            // and every tick is hidden.
            mClearTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
            mSortByMostRecentDateText.setAlpha(1f);
            mSortByLeastRecentDateText.setAlpha(1f);
            mSortByBrandText.setAlpha(1f);
            mSortByNameText.setAlpha(1f);
            mSortBySizeText.setAlpha(1f);
            mSortByColorText.setAlpha(1f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(0f);
        }
        // Tapping the dimmed area outside the options calls the activity's onBackPressed, so it
        // dismisses the overlay the same way the back key does.
        mTransparentScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Highlights the option matching the given sorting parameter and dims the others.
     */
    public void initSortingLayout(String keyword) {
        // The keyword must be non-null because equals is called on it; onViewCreated checks this
        // before calling. A string that matches none of the six resources leaves every alpha as it
        // was.
        if (keyword.equals(getResources().getString(R.string.sort_by_most_recently))) {
            // Each branch follows the same pattern: the matching label at 1 and the others at 0.2,
            // then the matching tick at 1 and the others at 0.
            mSortByMostRecentDateText.setAlpha(1f);
            mSortByLeastRecentDateText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByNameText.setAlpha(0.2f);
            mSortBySizeText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);

            mSortByMostRecentSelected.setAlpha(1f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(0f);
        } else if (keyword.equals(getResources().getString(R.string.sort_by_least_recently))) {

            // Least-recent branch: only the second label and its tick are fully shown.
            mSortByMostRecentDateText.setAlpha(0.2f);
            mSortByLeastRecentDateText.setAlpha(1f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByNameText.setAlpha(0.2f);
            mSortBySizeText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(1f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(0f);
        } else if (keyword.equals(getResources().getString(R.string.sort_by_product_brand))) {

            // Brand branch, same pattern.
            mSortByMostRecentDateText.setAlpha(0.2f);
            mSortByLeastRecentDateText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(1f);
            mSortByNameText.setAlpha(0.2f);
            mSortBySizeText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(1f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(0f);
        } else if (keyword.equals(getResources().getString(R.string.sort_by_product_color))) {

            // Colour branch, same pattern.
            mSortByMostRecentDateText.setAlpha(0.2f);
            mSortByLeastRecentDateText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByNameText.setAlpha(0.2f);
            mSortBySizeText.setAlpha(0.2f);
            mSortByColorText.setAlpha(1f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(1f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(0f);
        } else if (keyword.equals(getResources().getString(R.string.sort_by_product_name))) {

            // Name branch, same pattern.
            mSortByMostRecentDateText.setAlpha(0.2f);
            mSortByLeastRecentDateText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByNameText.setAlpha(1f);
            mSortBySizeText.setAlpha(0.2f);
            mSortByColorText.setAlpha(0.2f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(1f);
            mSortBySizeSelected.setAlpha(0f);
        } else if (keyword.equals(getResources().getString(R.string.sort_by_product_size))) {

            // Size branch, same pattern.
            mSortByMostRecentDateText.setAlpha(0.2f);
            mSortByLeastRecentDateText.setAlpha(0.2f);
            mSortByBrandText.setAlpha(0.2f);
            mSortByNameText.setAlpha(0.2f);
            mSortBySizeText.setAlpha(1f);
            mSortByColorText.setAlpha(0.2f);

            mSortByMostRecentSelected.setAlpha(0f);
            mSortByLeastRecentSelected.setAlpha(0f);
            mSortByBrandSelected.setAlpha(0f);
            mSortByColorSelected.setAlpha(0f);
            mSortByNameSelected.setAlpha(0f);
            mSortBySizeSelected.setAlpha(1f);
        }
    }

    /**
     * Listener notified when a sorting option is applied or cleared.
     */
    public interface IHistorySortFragmentsEventsListener {

        /**
         * Receives the resource string of the tapped option, the same value stored in Preference.
         */
        public void onSortingApplied(String option);

        /**
         * Receives the clear_sorting string; the stored parameter is removed right after this
         * returns.
         */
        public void onSortingCleared(String option);
    }

    @Override
    public boolean onBackPressed() {
        // Sorting options on the history screen are re-enabled before this fragment leaves the
        // back stack.
        ClosetHistoryFragment.enableSortingOptions(true);
        popBackStack();
        // Returns true to tell the caller the back press was handled here.
        return true;
    }
}
