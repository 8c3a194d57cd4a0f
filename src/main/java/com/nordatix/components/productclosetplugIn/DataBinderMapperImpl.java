/*
 * Maps layout resource ids and view tags to this package's two binding classes for the data
 * binding library. getDataBinder turns a resource id into a local constant, checks the root view's
 * tag and builds the matching binding. getLayoutId goes the other way, from tag to resource id,
 * and convertBrIdToString turns variable ids into names. collectDependencies adds two further
 * mappers to the lookup.
 */
package com.nordatix.components.productclosetplugIn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nordatix.components.productclosetplugIn.databinding.AddToMyBoxLayoutBindingImpl;
import com.nordatix.components.productclosetplugIn.databinding.ProductFragmentQcBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADDTOMYBOXLAYOUT = 1;

  private static final int LAYOUT_PRODUCTFRAGMENTQC = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and a result
   * of 0 means the layout does not belong here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_to_my_box_layout, LAYOUT_ADDTOMYBOXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_fragment_qc, LAYOUT_PRODUCTFRAGMENTQC);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag holds the layout name plus a variant suffix, e.g. "layout/add_to_my_box_layout_0".
      // A missing tag or a different tag throws instead of building a binding for views that do
      // not match.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADDTOMYBOXLAYOUT: {
          if ("layout/add_to_my_box_layout_0".equals(tag)) {
            return new AddToMyBoxLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_to_my_box_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTFRAGMENTQC: {
          if ("layout/product_fragment_qc_0".equals(tag)) {
            return new ProductFragmentQcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_fragment_qc is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null. Otherwise only the first view's tag is checked, and this
    // method builds no binding for either layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same miss value that the resource id lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..2 give null, because SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper and the product reviews mapper, so the library can also look
    // up the layouts those mappers know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.nordatix.components.productreviews.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "productReviewViewModel");
      sKeys.put(2, "productViewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/add_to_my_box_layout_0", R.layout.add_to_my_box_layout);
      sKeys.put("layout/product_fragment_qc_0", R.layout.product_fragment_qc);
    }
  }
}
