/*
 * RecyclerView adapter for brand filters that groups brands under letter headers, shows each brand
 * as disabled, enabled or selected, and supports both text search and letter jumps through
 * SectionIndexer. updateAvailableFilter keeps the full input order in allFilters and builds the
 * grouped display order in displayedFilters through generateIndexMap. That method also fills
 * sectionIndexMap, from letter to first position, and mCategoryShowMap, from first position to
 * header letter. A search box wired by setSearchView narrows displayedFilters from allFilters and
 * regroups it. Binding sets each holder's state from availableFilters and includeFilters, and a
 * tap that changes selection is reported to the IFilterClickUpdater.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.FilterTypes;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.collections.ui.SideSelector;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BrandFilterAdapter extends RecyclerView.Adapter<BrandFilterAdapter.FilterViewHolder>
        implements SectionIndexer {
    private FiltersFragment.IFilterClickUpdater mUpdater;
    private List<String> displayedFilters;
    private List<String> allFilters;
    private List<String> includeFilters;
    private List<String> availableFilters;
    private HashMap<Character, Integer> sectionIndexMap = new HashMap<>();
    private LinkedHashMap<String, ArrayList<String>> mIndexedMap = new LinkedHashMap<>();
    private HashMap<Integer, String> mCategoryShowMap = new HashMap<>();

    private Drawable enabledBG;
    private Drawable disabledBG;
    private Drawable selectedBG;

    private SideSelector mSideSelector;

    /**
     * Static, so the colors from the most recently built adapter are used by every instance.
     */
    private static int BLACK;
    private static int GREY;

    private GBLogger LOG = new GBLogger(BrandFilterAdapter.class);

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Used only to label log messages; replaced by the brand name on bind.
         */
        private String filter = "0";
        private TextView brandFilterView;
        private TextView mCategoryTextView;
        private ImageView brandSelectIcon;
        private View mBrandFilterView;
        private View view;

        private boolean isDisabled = false;
        private boolean isSelected = false;

        public FilterViewHolder(ViewGroup root) {
            super(root);
            mBrandFilterView = root;
            mCategoryTextView = root.findViewById(R.id.brand_category_text);
            brandFilterView = root.findViewById(R.id.individual_filter);
            brandSelectIcon = root.findViewById(R.id.filter_brand_select);
            view = root.findViewById(R.id.gap);
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setDisabled(boolean disable) {
            // XOR makes this act only when the state actually changes, which avoids needless
            // redraws.
            if (isDisabled ^ disable) {
                LOG.debug("Setting Disabled for filter " + filter + " to " + disable);
                isDisabled = disable;
                mBrandFilterView.setEnabled(!isDisabled);
                manageUI();
            }
        }

        public void setSelected(boolean selected) {
            // A disabled holder ignores selection changes and keeps its old isSelected flag until
            // it is enabled again.
            if (isDisabled) {
                LOG.debug("Cannot select the filter " + filter + " as it is disabled.");
                return;
            }

            if (isSelected == selected) {
                LOG.debug("No change in selected state of filter " + filter);
                return;
            }
            LOG.debug("Changing Select state of " + filter + " to " + selected);
            isSelected = selected;
            manageUI();
        }

        /**
         * Disabled wins over selected: a disabled brand shows the disabled check and grey text
         * even if isSelected is still true.
         */
        private void manageUI() {
            Drawable background = enabledBG;
            brandFilterView.setTextColor(BLACK);
            if (isDisabled) {
                background = disabledBG;
                brandFilterView.setTextColor(GREY);
            } else if (isSelected) {
                background = selectedBG;
            }
            brandSelectIcon.setBackground(background);
        }

        public void onClick() {
            LOG.debug("Click on the view with filter " + filter);
            setSelected(!isSelected);
        }
    }

    public BrandFilterAdapter(Context aContext, List<String> filters, List<String> avalFilters, List<String> showFilters,
                              SideSelector sideSelector) {
        updateAvailableFilter(filters, avalFilters, showFilters);
        enabledBG = ContextCompat.getDrawable(aContext, R.drawable.ic_filter_brand_check_enabled);
        selectedBG = ContextCompat.getDrawable(aContext, R.drawable.ic_filter_brand_check_selected);
        disabledBG = ContextCompat.getDrawable(aContext, R.drawable.ic_filter_brand_check_disabled);
        BLACK = ContextCompat.getColor(aContext, R.color.black);
        GREY = ContextCompat.getColor(aContext, R.color.grey);
        mSideSelector = sideSelector;
    }

    public void updateAvailableFilter(List<String> filters, List<String> avalFilters, List<String> showFilters) {
        displayedFilters = getDefaultValue(filters);
        // allFilters is copied before generateIndexMap replaces displayedFilters, so it keeps the
        // input order and the caller's list is never reordered.
        allFilters = new ArrayList<>(displayedFilters);

        generateIndexMap();

        availableFilters = getDefaultValue(avalFilters);
        includeFilters = getDefaultValue(showFilters);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the grouping from displayedFilters, so callers must set displayedFilters first.
     * Each call puts a fresh empty list under every ALPHABET key, and the "#" lookup below needs
     * ALPHABET to contain '#'.
     */
    private void generateIndexMap() {
        for (char c : SideSelector.ALPHABET) {
            mIndexedMap.put(String.valueOf(c), new ArrayList<String>());
        }
        for (String s : displayedFilters) {
            // Grouping uses the exact first character, so case matters and any character without a
            // key goes under "#"; an empty brand name makes substring throw.
            String letter = s.substring(0, 1);
            if (null == mIndexedMap.get(letter)) {
                mIndexedMap.get("#").add(s);
            } else {
                mIndexedMap.get(letter).add(s);
            }
        }
        displayedFilters = new ArrayList<>();
        sectionIndexMap = new HashMap<>();
        mCategoryShowMap = new HashMap<>();
        // Keys come out in ALPHABET order because a LinkedHashMap keeps first-insertion order.
        // Example: for Alpha, Apex and Beta with letters A, B, C, A starts at 0, B at 2 and the
        // empty C at 3. Empty letters still record their start in mCategoryShowMap, but a later
        // non-empty letter starting at the same position overwrites that entry, so each header
        // position ends up with the letter whose group begins there.
        int indexStartPos = 0;
        for (String s : mIndexedMap.keySet()) {
            ArrayList<String> nameList = mIndexedMap.get(s);
            displayedFilters.addAll(nameList);
            if (nameList.size() > 0) {
                sectionIndexMap.put(s.charAt(0), indexStartPos);
            }
            mCategoryShowMap.put(indexStartPos, s);
            indexStartPos += nameList.size();
        }
    }

    public void setSearchView(EditText filterBrand) {
        filterBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                if ("".equals(query)) {
                    flushQuery();
                } else {
                    filterQuery(query);
                }
            }
        });
    }

    /**
     * Null becomes a new empty list; a non-null list is kept by reference, not copied.
     */
    private List<String> getDefaultValue(List<String> list) {
        if (null == list) {
            return new ArrayList<>();
        }
        return list;
    }

    public void setUpdater(FiltersFragment.IFilterClickUpdater updater) {
        mUpdater = updater;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LOG.debug("onCreateViewHolder() called.");

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_brand_item, parent,
                false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        String filter = null;
        if (null != displayedFilters && displayedFilters.size() >= position) {
            filter = displayedFilters.get(position);
            holder.filter = filter;
            holder.brandFilterView.setText(filter);
            // The gap is hidden first so a recycled holder does not keep it from an earlier row.
            holder.view.setVisibility(View.GONE);
        }

        if (filter == null) {
            return;
        }
        // The gap shows on the last row of a group, where the next position starts a header;
        // position 0 is excluded. In the example above, Apex at position 1 shows it because B
        // starts at position 2.
        Object nextSection = mCategoryShowMap.get(position + 1);
        if ((nextSection != null) && position != 0) {
            holder.view.setVisibility(View.VISIBLE);
        }
        String category = mCategoryShowMap.get(position);
        if (category != null) {
            holder.mCategoryTextView.setText(category);
        } else {
            holder.mCategoryTextView.setText("");
        }
        // setDisabled runs first, so a brand missing from availableFilters cannot then be marked
        // selected by the next call.
        holder.setDisabled(availableFilters.indexOf(filter) == -1);
        holder.setSelected(includeFilters.indexOf(filter) != -1);

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        attachListener(holder);
    }

    private void clickListener(FilterViewHolder holder) {
        LOG.debug("Click on holder with filter " + holder.filter);
        boolean currState = holder.isSelected();
        holder.onClick();
        boolean newState = holder.isSelected();
        // Comparing the state before and after means taps on disabled holders, which do not change
        // state, are never reported.
        if (currState ^ newState) {
            if (mUpdater != null) {
                mUpdater.onFilterUpdated(holder.filter, FilterTypes.BRAND, holder.isSelected());
            }
        }
    }

    private void attachListener(final FilterViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener(holder);
            }
        });
    }

    private void flushQuery() {
        displayedFilters = new ArrayList<>(allFilters);
        // The section data is already rebuilt by the time updateListData is called.
        generateIndexMap();
        mSideSelector.updateListData();
        LOG.debug("Flushing query on Brands >>> displayFilters: " + displayedFilters.toString());
        notifyDataSetChanged();
    }

    public void filterQuery(String query) {
        query = query.toLowerCase();
        displayedFilters = new ArrayList<>();
        // Case-insensitive substring match against the full list in input order; for example, "PE"
        // keeps Apex only.
        for (String filter : allFilters) {
            if (filter.toLowerCase().contains(query.toLowerCase())) {
                displayedFilters.add(filter);
            }
        }
        generateIndexMap();
        mSideSelector.updateListData();
        LOG.debug("Querying Brands >>> query: " + query + " , displayFilters: " + displayedFilters.toString());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayedFilters.size();
    }

    @Override
    public Object[] getSections() {
        // One entry per letter that has at least one displayed brand, in HashMap order rather than
        // alphabet order.
        return sectionIndexMap.keySet().toArray();
    }

    @Override
    public int getPositionForSection(int i) {
        // The index i refers to SideSelector.ALPHABET, not to the array from getSections; an
        // out-of-range index falls back to '#'.
        char section = '#';
        if ((i >= 0) && (i < SideSelector.ALPHABET.length)) {
            section = SideSelector.ALPHABET[i];
        }
        if ((i >= 0) && (i < SideSelector.ALPHABET.length)) {
            LOG.debug("getPositionForSection " + i + " for index " + SideSelector.ALPHABET[i]);
        } else {
            LOG.debug("getPositionForSection invalid index for SideSelector.ALPHABET");
        }
        // Returns the first position of that letter's group, or -1 when no displayed brand falls
        // under it; in the example, B returns 2.
        if (sectionIndexMap.containsKey(section)) {
            return sectionIndexMap.get(section);
        } else {
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}
