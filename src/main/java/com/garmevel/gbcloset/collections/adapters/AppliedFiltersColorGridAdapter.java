/*
 * Grid adapter that shows each applied color filter code as a colored swatch, a label and one of
 * two check images. The swatch drawables and the code-to-label text come from two static maps set
 * through setColorMap and setColorDisplay, so every instance shares them and the latest setter
 * call applies to all. getView binds each recycled or newly inflated item from the code at its
 * position and picks the check image using BLACK_TICK.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.product.ui.sizeguide.CircularTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AppliedFiltersColorGridAdapter extends BaseAdapter {
    private List<String> mColorAppliedFilters;
    private Context mContext;

    private TextView mColorText;
    private ImageView mColorImageView;
    private ImageView mCheckImageView;
    private CircularTextView mColorBlock;

    /**
     * Codes that show the _black check image instead of the _white one; matching is exact, so case
     * must agree.
     */
    private static final List<String> BLACK_TICK = Arrays.asList("WHT", "YEL", "GLD", "BGE");

    public AppliedFiltersColorGridAdapter(Context context, List<String> mColorAppliedFilters) {
        updateAppliedFiltersColorGridAdapter(context, mColorAppliedFilters);
    }

    private static HashMap<String, Drawable> COLOR_MAP;
    private static HashMap<String, String> COLOR_CODE_TO_DISPLAY;

    public void updateAppliedFiltersColorGridAdapter(Context mContext, List<String> mColorAppliedFilters) {
        this.mContext = mContext;
        this.mColorAppliedFilters = mColorAppliedFilters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mColorAppliedFilters.size();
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
            LayoutInflater inflater = LayoutInflater.from(mContext);
            grid = inflater.inflate(R.layout.filter_color_item, parent, false);
        } else {
            grid = convertView;
        }

        mColorText = grid.findViewById(R.id.filter_label);
        mColorImageView = grid.findViewById(R.id.select_color_filter_white);
        mCheckImageView = grid.findViewById(R.id.select_color_filter_black);
        mColorBlock = grid.findViewById(R.id.color_block);

        // An out-of-range position falls back to the empty string, so the map lookups below still
        // get a non-null key.
        String code = "";
        if (mColorAppliedFilters != null && mColorAppliedFilters.size() > position) {
            code = mColorAppliedFilters.get(position);
        }
        mColorText.setText(code);
        // With no map the swatch is left untouched; a code the map lacks yields null, which clears
        // the background.
        if (COLOR_MAP != null) {
            try {
                mColorBlock.setBackgroundDrawable(COLOR_MAP.get(code));
            } catch (NullPointerException ignored) {}
        }
        // If the label map is null, the catch keeps the raw code as the label; if the map lacks
        // the code, the label is set to null and shows as empty text.
        try {
            mColorText.setText(COLOR_CODE_TO_DISPLAY.get(code));
        } catch (NullPointerException n) {
            mColorText.setText(code);
        }

        mColorText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        // Example: "GLD" shows the _black check and hides the _white one, while any code not in
        // the list does the reverse.
        if (BLACK_TICK.contains(code)) {
            mCheckImageView.setVisibility(View.VISIBLE);
            mColorImageView.setVisibility(View.GONE);
        } else {
            mColorImageView.setVisibility(View.VISIBLE);
            mCheckImageView.setVisibility(View.GONE);
        }



        return grid;
    }

    public void setColorMap(HashMap<String, Drawable> colorMap) {
        COLOR_MAP = colorMap;
    }

    public void setColorDisplay(HashMap<String, String> colorMap) {
        COLOR_CODE_TO_DISPLAY = colorMap;
    }

}
