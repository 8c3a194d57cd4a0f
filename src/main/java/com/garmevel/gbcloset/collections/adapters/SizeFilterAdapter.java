/*
 * Shows one size chip per entry of allFilters, upper-cased, drawn disabled when the entry is
 * absent from availableFilters and selected when it is in includeFilters. A tap toggles the chip,
 * and only when its state really changed does the updater get the size, FilterTypes.SIZE and the
 * new state. The layout and the background drawables are fixed in onCreateViewHolder, so
 * useRectangularBoxTheme must be called before holders are created to take effect.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.FilterTypes;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.List;

public class SizeFilterAdapter extends RecyclerView.Adapter<SizeFilterAdapter.FilterViewHolder> {

    private FiltersFragment.IFilterClickUpdater mUpdater;

    /**
     * Reloaded in each onCreateViewHolder and read by every holder when it redraws.
     */
    private Drawable enabledBG;

    private Drawable selectedBG;

    private Drawable disabledBG;

    private static int ENABLED_TEXT_COLOR = Color.BLACK;

    private static int SELECTED_TEXT_COLOR = Color.WHITE;

    /**
     * Read only when a view holder is created.
     */
    private boolean mUseRectangularBoxtheme;

    private List<String> allFilters;

    private List<String> availableFilters;

    /**
     * Sizes currently chosen, matched with indexOf against the entries of allFilters.
     */
    private List<String> includeFilters;

    private GBLogger LOG = new GBLogger(SizeFilterAdapter.class);

    public SizeFilterAdapter(List<String> allFilters, List<String> availableFilter, List<String> includedFilters) {
        updateAvailableFilter(allFilters, availableFilter, includedFilters);
    }

    /**
     * Null lists become empty ones, and other lists are kept by reference; all rows are then
     * redrawn.
     */
    public void updateAvailableFilter(List<String> allFilters, List<String> availableFilter, List<String> includedFilters) {
        this.allFilters = getDefaultValue(allFilters);
        this.availableFilters = getDefaultValue(availableFilter);
        this.includeFilters = getDefaultValue(includedFilters);
        notifyDataSetChanged();
    }

    public void useRectangularBoxTheme(boolean useRectangularBoxTheme) {
        this.mUseRectangularBoxtheme = useRectangularBoxTheme;
    }

    private List<String> getDefaultValue(List<String> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public void setUpdater(FiltersFragment.IFilterClickUpdater updater) {
        this.mUpdater = updater;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView sizeFilterView;

        /**
         * Once bound, holds the raw entry, not the upper-cased text.
         */
        private String size = "0";

        private boolean isDisabled = false;

        private boolean isSelected = false;

        /**
         * Null here, so the constructor clears any listener; the real one is set in
         * attachListener.
         */
        private View.OnClickListener listener = null;

        public FilterViewHolder(View view) {
            super(view);
            sizeFilterView = view.findViewById(R.id.individual_filter);
            sizeFilterView.setOnClickListener(listener);
        }

        public TextView getSizeFilterView() {
            return sizeFilterView;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Acts only on a change and keeps the view's enabled flag in step.
         */
        public void setDisabled(boolean isDisabled) {
            if (this.isDisabled ^ isDisabled) {
                LOG.debug("Setting Disabled for size filter of size-" + size + " to " + isDisabled);
                this.isDisabled = isDisabled;
                sizeFilterView.setEnabled(!isDisabled);
                manageUI();
            }
        }

        /**
         * A disabled chip ignores the call, so binding sets the disabled state first.
         */
        public void setSelected(boolean isSelected) {
            if (this.isDisabled) {
                LOG.debug("Cannot select the filter size-" + size + " as it is disabled.");
            } else if (this.isSelected == isSelected) {
                LOG.debug("No change in selected state of size-" + size);
            } else {
                LOG.debug("Changing Select state of size-" + size + " to " + isSelected);
                this.isSelected = isSelected;
                manageUI();
            }
        }

        /**
         * Disabled is checked first, so a chip that was selected and then disabled shows the
         * disabled background while isSelected stays true.
         */
        private void manageUI() {
            Drawable background = enabledBG;
            int color = ENABLED_TEXT_COLOR;
            if (this.isDisabled) {
                background = disabledBG;
            } else if (this.isSelected) {
                background = selectedBG;
                color = SELECTED_TEXT_COLOR;
            }
            sizeFilterView.setBackground(background);
            sizeFilterView.setTextColor(color);

        }

        public void onClick() {
            LOG.debug("Click on the view with size-" + size);
            setSelected(!isSelected);
        }

    }

    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LOG.debug("onCreateViewHolder() called.");
        int id;
        if (mUseRectangularBoxtheme) {
            id = R.layout.filter_size_item_rectangle;
        } else {
            id = R.layout.filter_size_item;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        // These overwrite the adapter fields that all holders share.
        enabledBG = ContextCompat.getDrawable(parent.getContext(), R.drawable.sku_shapes);
        selectedBG = ContextCompat.getDrawable(parent.getContext(), R.drawable.sku_shapes_selected);
        disabledBG = ContextCompat.getDrawable(parent.getContext(), R.drawable.sku_shapes_disabled);
        return new FilterViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, int position) {
        String filterAtPosition = null;
        // Example: the entry "m" is shown as "M", while holder.size keeps "m" for matching and
        // reporting.
        if ((allFilters != null) && allFilters.size() >= position) {
            holder.size = filterAtPosition = allFilters.get(position);
            holder.sizeFilterView.setText(filterAtPosition.toUpperCase());
        }
        final String filter = filterAtPosition;
        if (filter == null) {
            return;
        }
        // The order matters, because setSelected is ignored once the chip is disabled.
        holder.setDisabled(availableFilters.indexOf(filter) == -1);
        holder.setSelected(includeFilters.indexOf(filter) != -1);
        attachListener(holder);
    }

    /**
     * Example: tapping an enabled, unselected "L" selects it and reports ("L", SIZE, true);
     * tapping a disabled chip changes nothing, so nothing is reported.
     */
    private void clickListener(final FilterViewHolder holder) {
        boolean wasSelected = holder.isSelected();
        holder.onClick();

        if (wasSelected ^ holder.isSelected() && null != mUpdater) {
            mUpdater.onFilterUpdated(holder.size, FilterTypes.SIZE, holder.isSelected());
        }
    }

    /**
     * Reattached on every bind; the listener reads holder.size at tap time.
     */
    private void attachListener(final FilterViewHolder holder) {
        holder.sizeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener(holder);
            }

        });

    }

    @Override
    public int getItemCount() {
        return allFilters.size();
    }

}
