/*
 * Shows a fixed row of the five ratings 1 to 5, where choosing rating N fills mUiEnabledFilters
 * with 1 to N and every row is then redrawn from that set. A row is drawn disabled when no
 * available rating reaches its value, and selected when any chosen rating does. Besides its rows,
 * the adapter drives an outside count TextView and a clear View. setRatingCountText and
 * setRatingClearView must therefore be called before the first bind, which writes to both. The
 * three background drawables are static and shared by all instances and holders.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.FilterTypes;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RatingsFilterAdapter extends RecyclerView.Adapter<RatingsFilterAdapter.FilterViewHolder> {

    private FiltersFragment.IFilterClickUpdater mUpdater;

    /**
     * Always 1 to 5, so getItemCount is always 5.
     */
    private List<Integer> mAllFilters;

    /**
     * The caller's list itself, changed in place when rating 5 is stripped out.
     */
    private List<Integer> mAvailableFilters;

    /**
     * Static, so the last adapter built with a non-null context sets these for all instances.
     */
    private static Drawable sEnabledBg;

    private static Drawable sDisabledBg;

    private static Drawable sSelectedBg;

    private static final GBLogger LOG = new GBLogger(RatingsFilterAdapter.class);

    /**
     * Ratings drawn as chosen; a click replaces the set with 1 to N, and the clear view replaces
     * it with an empty set.
     */
    private HashSet<Integer> mUiEnabledFilters;

    private View mRatingClearView;

    /**
     * Format string that receives the rating as its one argument.
     */
    private String mRatingCountText;

    private String mRatingDefaultText;

    private TextView mRatingTextView;

    /**
     * While true, binding rating 5 strips 5 from the available list and from the chosen set, so
     * row 5 is drawn selected only if a rating above 5 remains.
     */
    private boolean mFilterFiveClicked = true;

    public RatingsFilterAdapter(Context context, List<Integer> availableFilter, List<Integer> allFilters) {
        mAllFilters = Arrays.asList(1, 2, 3, 4, 5);
        mUiEnabledFilters = new HashSet();

        updateFilters(availableFilter, allFilters);

        if (context != null) {
            sEnabledBg = ContextCompat.getDrawable(context, R.drawable.ic_filter_rating_grey);
            sDisabledBg = ContextCompat.getDrawable(context, R.drawable.ic_filter_rating_disabled);
            sSelectedBg = ContextCompat.getDrawable(context, R.drawable.ic_filter_rating_purple);
        }
    }

    /**
     * The second list is taken as the chosen ratings and copied into mUiEnabledFilters; the
     * available list is kept by reference.
     */
    public void updateFilters(List<Integer> availableFilters, List<Integer> allFilters) {
        this.mAvailableFilters = getDefaultValue(availableFilters);
        List<Integer> includedFilters = getDefaultValue(allFilters);
        mUiEnabledFilters.clear();
        this.mUiEnabledFilters.addAll(includedFilters);

        LOG.debug(
                "The Rating filters are " + mAvailableFilters.toString() + " included ratings are " + includedFilters.toString());

        notifyDataSetChanged();
    }

    private List<Integer> getDefaultValue(List<Integer> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public void setUpdater(FiltersFragment.IFilterClickUpdater updater) {
        this.mUpdater = updater;
    }

    public void setRatingCountText(TextView ratingTextView, String countText, String defaultText) {
        this.mRatingTextView = ratingTextView;
        this.mRatingCountText = countText;
        this.mRatingDefaultText = defaultText;
    }

    public void setRatingClearView(View clearTextView) {
        this.mRatingClearView = clearTextView;
        // Clearing empties the chosen set, restores the default text, reports rating 0 and
        // redraws; the updater and the rating text view must be set before the first tap.
        mRatingClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUiEnabledFilters = new HashSet<>();
                mRatingTextView.setText(mRatingDefaultText);
                mUpdater.onFilterUpdated(0, FilterTypes.RATING);
                notifyDataSetChanged();
            }
        });
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        private ImageView mRatingView;

        private int mFilter = 0;

        private boolean mIsDisabled = false;

        private boolean mIsSelected = false;

        private View.OnClickListener mListener = null;

        public FilterViewHolder(View view) {
            super(view);
            mRatingView = view.findViewById(R.id.individual_rating_filter);
            mRatingView.setOnClickListener(mListener);
            // Draws with the static drawables, which are still null if no adapter got a context.
            manageUI();
        }

        /**
         * Acts only on a real change and keeps the view's enabled flag in step.
         */
        public void setDisabled(boolean isDisabled) {
            if (mIsDisabled ^ isDisabled) {
                LOG.debug("Setting Disabled state of filter " + this.mFilter + " to " + isDisabled);
                mIsDisabled = isDisabled;
                mRatingView.setEnabled(!isDisabled);
                manageUI();
            }
        }

        /**
         * A disabled holder ignores the call, so callers clear disabled before clearing the
         * selection.
         */
        public void setSelected(boolean isSelected) {
            if (mIsDisabled) {
                LOG.debug("Cannot select the filter " + mFilter + " as it is disabled.");
            } else if (mIsSelected == isSelected) {
                LOG.debug("No change in selected state of filter " + mFilter);
            } else {
                LOG.debug("Changing Select state of filter " + mFilter + " to " + isSelected);
                mRatingView.setSelected(isSelected);
                mIsSelected = isSelected;
                manageUI();
            }

        }

        public boolean isDisabled() {
            return mIsDisabled;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        /**
         * Selected wins over disabled, since setDisabled leaves an existing selection in place.
         */
        private void manageUI() {
            Drawable bg = sEnabledBg;
            if (this.isSelected()) {
                bg = sSelectedBg;
            } else if (isDisabled()) {
                bg = sDisabledBg;
            }
            mRatingView.setBackground(bg);
        }

        /**
         * For rating 5 the holder disables itself and drops 5 from the available list before
         * toggling, and the disabled guard in setSelected then leaves it unselected.
         */
        public void onClick() {
            LOG.debug("Click on the view with mFilter " + mFilter);
            if (mFilter == 5) {
                setDisabled(true);
                int index = mAvailableFilters.indexOf(5);
                if (index != -1) {
                    mAvailableFilters.remove(index);
                }
            }
            setSelected(!mIsSelected);

        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LOG.debug("onCreateViewHolder() called.");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_rating_item, parent, false);

        return new FilterViewHolder(v);
    }

    /**
     * Takes a rating value despite the parameter name. Example: with available [2, 3], rating 4 is
     * disabled, while rating 1 is enabled because 2 >= 1.
     */
    private boolean isDisabled(int position) {
        for (int rating : mAvailableFilters) {
            if (rating >= position) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with chosen {1, 2, 3}, rating 3 is selected and rating 4 is not.
     */
    private boolean isSelected(int position) {
        for (int rating : mUiEnabledFilters) {
            if (rating >= position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, int position) {
        int filterAtPosition = -1;
        // A position past the list leaves -1, and the row is skipped.
        if (mAllFilters.size() > position) {
            holder.mFilter = filterAtPosition = mAllFilters.get(position);
        }
        final int filter = filterAtPosition;
        if (filter == -1) {
            return;
        }
        if (mFilterFiveClicked && filter == 5) {
            int value = mAvailableFilters.indexOf(5);
            if (value != -1) {
                mAvailableFilters.remove(value);
            }
            mUiEnabledFilters.remove(5);
        }

        // isSelected(1) holds when any chosen rating is 1 or more, so an empty set restores the
        // default text and hides the clear view.
        if (!isSelected(1)) {
            mRatingTextView.setText(mRatingDefaultText);
            mRatingClearView.setVisibility(View.INVISIBLE);
        } else {
            mRatingClearView.setVisibility(View.VISIBLE);
        }
        boolean disbled = isDisabled(filter);
        boolean selected = isSelected(filter);
        // A recycled holder may carry an earlier state; clearing disabled first lets
        // setSelected(false) pass its guard.
        if (!selected) {
            holder.setDisabled(false);
            holder.setSelected(false);
        }
        LOG.debug("Rating = " + filter + " & disabled = " + disbled);
        holder.setDisabled(disbled);

        LOG.debug("Rating = " + filter + " & selected = " + selected);
        holder.setSelected(selected);
        // Each selected row rewrites the text, so it ends with the rating of the last selected row
        // bound.
        if (selected) {
            mRatingTextView.setText(String.format(mRatingCountText, filter));
        }
        attachListener(holder);
    }

    /**
     * Example: filter 3 yields {3, 2, 1}, and the redraw then selects rows 1 to 3.
     */
    private void updateFields(int filter) {
        mUiEnabledFilters = new HashSet<>();
        while (filter > 0) {
            mUiEnabledFilters.add(filter--);
        }
        notifyDataSetChanged();
    }

    private void clickListener(final FilterViewHolder holder) {
        // The set is rebuilt before the holder toggles, and the rebind that notifyDataSetChanged
        // requests runs later, so the comparison below sees only the holder's own toggle.
        updateFields(holder.mFilter);
        boolean wasSelected = holder.isSelected();
        holder.onClick();

        if (holder.mFilter == 5 && !mFilterFiveClicked) {
            mFilterFiveClicked = true;
            mUpdater.onFilterUpdated(4, FilterTypes.RATING);
        }

        // Only a real change of this holder updates the count text and reports the rating.
        if (wasSelected ^ holder.isSelected() && null != mUpdater) {
            mRatingTextView.setText(String.format(mRatingCountText, holder.mFilter));
            mUpdater.onFilterUpdated(holder.mFilter, FilterTypes.RATING);
        }
    }

    /**
     * Reattached on each bind; the listener reads the holder's mFilter at tap time.
     */
    private void attachListener(final FilterViewHolder holder) {
        holder.mRatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllFilters.size();
    }

}
