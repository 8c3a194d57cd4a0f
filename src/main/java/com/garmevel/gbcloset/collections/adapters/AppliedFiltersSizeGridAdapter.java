/*
 * Grid adapter that shows each applied size filter as a text tile drawn in the selected style.
 * getView reuses or inflates the tile, reapplies the selected background and text color on every
 * bind, then sets the upper-cased size. The update method replaces the context and list and
 * triggers a redraw.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;

import java.util.List;

public class AppliedFiltersSizeGridAdapter extends BaseAdapter {
    private List<String> mSizeAppliedFilters;
    private Context mContext;
    private TextView sizeFilterView;

    /**
     * Static white text for every tile, since each size shown here is already applied.
     */
    private static int SELECTED_TEXT_COLOR = Color.WHITE;

    public AppliedFiltersSizeGridAdapter(Context mContext, List<String> mSizeAppliedFilters) {
        updateAppliedFiltersSizeGridAdapter(mContext, mSizeAppliedFilters);
    }

    public void updateAppliedFiltersSizeGridAdapter(Context mContext, List<String> mSizeAppliedFilters) {
        this.mContext = mContext;
        this.mSizeAppliedFilters = mSizeAppliedFilters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSizeAppliedFilters.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View grid;

        if (convertView == null) {

            if (mContext != null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                grid = inflater.inflate(R.layout.filter_size_item, parent, false);
            } else {
                grid = null;
            }
        } else {
            grid = convertView;
        }

        sizeFilterView = grid.findViewById(R.id.individual_filter);
        // The style is reset on each bind so a recycled tile still looks selected; the drawable
        // comes from the parent's context, not from mContext.
        sizeFilterView.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.sku_shapes_selected));
        sizeFilterView.setTextColor(SELECTED_TEXT_COLOR);
        String sizeText;
        if (mSizeAppliedFilters != null && mSizeAppliedFilters.size() > position) {
            // Example: a stored size "xl" is shown as "XL"; toUpperCase uses the default locale.
            sizeText = mSizeAppliedFilters.get(position);
            sizeFilterView.setText(sizeText.toUpperCase());
        }


        return grid;
    }
}
