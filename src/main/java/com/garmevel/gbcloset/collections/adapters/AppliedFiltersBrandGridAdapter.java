/*
 * Grid adapter that shows each applied brand filter string as a chip with a text label and a
 * delete icon. The constructor and the update method both store the context and list and call
 * notifyDataSetChanged, so the grid redraws from whatever list was passed last. getView reuses
 * convertView when one is given and otherwise inflates the chip layout.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevel.gbcloset.R;

import java.util.List;

public class AppliedFiltersBrandGridAdapter extends BaseAdapter {
    private List<String> mBrandAppliedFilters;
    private Context mContext;
    private TextView mBrandTextView;
    private ImageView mCrossImageView;

    public AppliedFiltersBrandGridAdapter(Context mContext, List<String> mBrandAppliedFilters) {
        updateAppliedFiltersBrandGridAdapter(mContext, mBrandAppliedFilters);
    }

    /**
     * Stores the caller's list by reference, so later edits to that list appear on the next
     * redraw.
     */
    public void updateAppliedFiltersBrandGridAdapter(Context mContext, List<String> mBrandAppliedFilters) {
        this.mContext = mContext;
        this.mBrandAppliedFilters = mBrandAppliedFilters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrandAppliedFilters.size();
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
                grid = inflater.inflate(R.layout.activity_cross_chips, parent, false);
            } else {
                grid = null;
            }
        } else {
            grid = convertView;
        }

        // A position past the end of the list leaves the view unbound and returns it as it is.
        if (mBrandAppliedFilters != null && mBrandAppliedFilters.size() > position) {

            mBrandTextView = grid.findViewById(R.id.text_chip);
            mBrandTextView.setText(mBrandAppliedFilters.get(position));
            mCrossImageView = grid.findViewById(R.id.delete);
        }

        return grid;
    }
}
