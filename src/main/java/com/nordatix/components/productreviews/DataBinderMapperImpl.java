/*
 * Maps layout resource IDs and layout tags to generated binding classes for the data-binding
 * runtime. A layout ID first goes through INTERNAL_LAYOUT_ID_LOOKUP to a local constant. The root
 * view's tag must then equal the expected tag string before ProductReviewsListLayoutBindingImpl is
 * created. getLayoutId and convertBrIdToString read the two nested lookup tables, and
 * collectDependencies adds the base adapters mapper.
 */
package com.nordatix.components.productreviews;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nordatix.components.productreviews.databinding.ProductReviewsListLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

    private static final int LAYOUT_PRODUCTREVIEWSLISTLAYOUT = 1;

    /**
     * SparseIntArray.get returns 0 for a missing key, which is why the local constants start at 1
     * and callers test for a value greater than 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_reviews_list_layout, LAYOUT_PRODUCTREVIEWSLISTLAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout with an untagged root view throws, and a tag other than the expected
            // one throws IllegalArgumentException.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_PRODUCTREVIEWSLISTLAYOUT: {
                    if ("layout/product_reviews_list_layout_0".equals(tag)) {
                        return new ProductReviewsListLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for product_reviews_list_layout is invalid. Received: " + tag);
                }
            }
        }
        // Null means this mapper has no binding for the layout ID.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root lookup: the switch below has no cases, so a known layout with a tagged first
        // view still returns null here.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag maps to 0, the same value as a null tag.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any ID not in InnerBrLookup.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holders are initialized only when their sKeys field is first used.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "productReviewViewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/product_reviews_list_layout_0", R.layout.product_reviews_list_layout);
        }
    }
}
