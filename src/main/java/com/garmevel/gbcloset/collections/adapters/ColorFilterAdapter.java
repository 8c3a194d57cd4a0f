/*
 * Shows one color swatch per code in allFilters, drawing each with a drawable from the shared
 * color map and a label from the shared code-to-label map. On bind, a swatch is marked disabled
 * when its code is absent from availableFilters and selected when it is present in includeFilters.
 * A tap toggles the holder's state, and only if that state actually changed, it reports the code,
 * FilterTypes.COLOR and the new state to the updater. Both maps are static, so a map set through
 * one adapter is read by every instance. setColorMap must be called before any disabled swatch is
 * bound, because disabled swatches take their drawable from it.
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
import com.garmevel.gbcloset.product.ui.sizeguide.CircularTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ColorFilterAdapter extends RecyclerView.Adapter<ColorFilterAdapter.ColorFilterHolder> {

    /**
     * Told about each tap that changes a swatch's selection; while null, taps change only the
     * swatch itself.
     */
    private FiltersFragment.IFilterClickUpdater mUpdater;

    private List<String> allFilters;

    /**
     * Codes that can be picked; any code of allFilters missing here is drawn disabled.
     */
    private List<String> availableFilters;

    /**
     * Codes currently chosen; they are matched with indexOf, so entries must be spelled exactly as
     * in allFilters.
     */
    private List<String> includeFilters;

    /**
     * Keyed by color code, plus a DISABLED_ID entry used for every disabled swatch.
     */
    private static HashMap<String, Drawable> COLOR_MAP;

    /**
     * A code without an entry is labelled with the code itself.
     */
    private static HashMap<String, String> COLOR_CODE_TO_DISPLAY;

    private static final String BLACK = "BLK";

    private static final String GREY = "GRY";

    /**
     * Codes whose selected swatch shows the black tick instead of the white one; for example "WHT"
     * gets the black tick while "RED" gets the white one.
     */
    private static final List<String> BLACK_TICK = Arrays.asList("WHT", "YEL", "GLD", "BGE");

    public static final String DISABLED_ID = "DISABLED";

    private GBLogger LOG = new GBLogger(ColorFilterAdapter.class);

    private Context mContext;

    public ColorFilterAdapter(Context context, List<String> allFilters, List<String> availableFilter, List<String> includedFilters) {
        mContext = context;
        updateFilters(allFilters, availableFilter, includedFilters);
    }

    /**
     * Null lists become empty ones, and non-null lists are kept by reference, not copied; every
     * row is then redrawn.
     */
    public void updateFilters(List<String> allFilters, List<String> availableFilter, List<String> includedFilters) {
        this.allFilters = getDefaultValue(allFilters);
        this.availableFilters = getDefaultValue(availableFilter);
        this.includeFilters = getDefaultValue(includedFilters);
        notifyDataSetChanged();
    }

    public void setColorMap(HashMap<String, Drawable> colorMap) {
        this.COLOR_MAP = colorMap;
    }

    public void setUpdater(FiltersFragment.IFilterClickUpdater updater) {
        this.mUpdater = updater;
    }

    private List<String> getDefaultValue(List<String> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    @Override
    public ColorFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LOG.debug("onCreateViewHolder() called.");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_color_item, parent, false);

        return new ColorFilterHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorFilterHolder holder, int position) {
        // A row whose position yields no code is left untouched and keeps whatever a recycled
        // holder last showed.
        String filterAtPosition = null;
        if ((allFilters != null) && allFilters.size() >= position) {
            holder.mFilter = filterAtPosition = allFilters.get(position);
        }
        final String filter = filterAtPosition;
        if (filter == null) {
            return;
        }
        holder.mLabel.setText(filter);

        // An unknown code gives a null drawable from the map, which is passed to the view as is.
        if ((COLOR_MAP != null)) {
            try {
                LOG.debug("Setting #" + COLOR_MAP.get(filter) + " to " + filter);
                holder.mColorBlock.setBackgroundDrawable(COLOR_MAP.get(filter));
            } catch (NullPointerException e) {
                LOG.debug(" ERROR for color >>>>" + e.getMessage());
            }
        }

        try {
            // If the label map was never set, get throws and the catch falls back to the raw code.
            String display = COLOR_CODE_TO_DISPLAY.get(filter);
            holder.mLabel.setText(display != null ? display : filter);
        } catch (NullPointerException e) {
            LOG.debug(" ERROR setting display color >> " + e.getMessage());
            holder.mLabel.setText(filter);
        }

        // Disabled is set before setSelected because setSelected forces false on a disabled
        // holder, so a disabled code that is in includeFilters still shows as unselected.
        holder.mIsDisabled = availableFilters.indexOf(filter) == -1;
        holder.setSelected(includeFilters.indexOf(filter) != -1);
        // Reattached on every bind; the listener keeps the holder and reads its mFilter at click
        // time, so it follows whatever code the holder now shows.
        attachListener(holder);
    }

    /**
     * Example: tapping a selected "RED" turns it off, wasSelected true XOR false gives true, and
     * the updater gets ("RED", COLOR, false); tapping a disabled swatch leaves it unselected, so
     * nothing is reported.
     */
    private void clickListener(final ColorFilterHolder holder) {
        boolean wasSelected = holder.isSelected();
        holder.onClick();
        if (wasSelected ^ holder.isSelected() && mUpdater != null) {
            this.mUpdater.onFilterUpdated(holder.mFilter, FilterTypes.COLOR, holder.isSelected());
        }
    }

    private void attachListener(final ColorFilterHolder holder) {
        holder.mColorBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return allFilters.size();
    }

    public void setColorDisplay(HashMap<String, String> mColorDisplay) {
        this.COLOR_CODE_TO_DISPLAY = mColorDisplay;
    }

    class ColorFilterHolder extends RecyclerView.ViewHolder {

        private View mColorFilterView;

        private CircularTextView mColorBlock;

        private ImageView mSelectViewWhite;

        private ImageView mSelectViewBlack;

        private TextView mLabel;

        private String mFilter = "black";

        private boolean mIsDisabled = false;

        private boolean mIsSelected = false;

        /**
         * Still null when the constructor runs, so that call clears any listener; the working one
         * comes from attachListener on bind.
         */
        private View.OnClickListener mListener = null;

        public ColorFilterHolder(View view) {
            super(view);
            mColorFilterView = view.findViewById(R.id.individual_color_filter);
            mColorBlock = mColorFilterView.findViewById(R.id.color_block);
            mColorBlock.setOnClickListener(mListener);
            mSelectViewWhite = mColorFilterView.findViewById(R.id.select_color_filter_white);
            mSelectViewBlack = mColorFilterView.findViewById(R.id.select_color_filter_black);
            mLabel = view.findViewById(R.id.filter_label);
        }

        /**
         * Redraws even when the value is unchanged.
         */
        public void setSelected(boolean isSelected) {
            if (mIsDisabled) {
                LOG.debug("Cannot select the mFilter " + mFilter + " as it is disabled.");
                isSelected = false;
            }
            LOG.debug("Changing Select state of mFilter " + mFilter + " to " + isSelected);
            mIsSelected = isSelected;
            manageUI();
        }

        /**
         * Both ticks are hidden first so that at most one shows; the label color is only changed
         * for enabled swatches.
         */
        private void manageUI() {
            mSelectViewWhite.setVisibility(View.INVISIBLE);
            mSelectViewBlack.setVisibility(View.INVISIBLE);
            mColorFilterView.setEnabled(!mIsDisabled);
            if (mIsDisabled) {
                mColorBlock.setBackground(COLOR_MAP.get(DISABLED_ID));
            } else {
                if (mIsSelected) {
                    mLabel.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    if (BLACK_TICK.contains(mFilter)) {
                        mSelectViewBlack.setVisibility(View.VISIBLE);
                    } else {
                        mSelectViewWhite.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLabel.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                }
            }
        }

        public boolean isDisabled() {
            return mIsDisabled;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void onClick() {
            LOG.debug("Click on the view with mFilter " + mFilter);
            setSelected(!mIsSelected);
        }
    }
}
