/*
 * Concrete binding for the product page layout, with one variable, the product view model. The
 * constructor maps every view with an id into a thirty-four-slot array and passes the cast views
 * to the parent constructor. It then tags the root with the binding and marks the binding dirty.
 * setVariable routes the productViewModel id to its setter, and executeBindings only clears the
 * dirty flags and writes to no view.
 */
package com.nordatix.components.productclosetplugIn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nordatix.components.productclosetplugIn.BR;
import com.nordatix.components.productclosetplugIn.R;

public class ProductFragmentQcBindingImpl extends ProductFragmentQcBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is the root, so the ids take
        // slots 1 to 33 and mapBindings is asked for 34; e.g. R.id.tv_error lands in slot 31,
        // which is cast to the tvError parameter.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.product_page_header, 1);
        sViewsWithIds.put(R.id.product_page_back_icon, 2);
        sViewsWithIds.put(R.id.header_view_divider, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.rl_root_view, 5);
        sViewsWithIds.put(R.id.product_page_brand_name, 6);
        sViewsWithIds.put(R.id.product_page_product_name, 7);
        sViewsWithIds.put(R.id.expanded_review_layout, 8);
        sViewsWithIds.put(R.id.collection_product_rating_bar, 9);
        sViewsWithIds.put(R.id.collection_product_reviews, 10);
        sViewsWithIds.put(R.id.product_view, 11);
        sViewsWithIds.put(R.id.cl1, 12);
        sViewsWithIds.put(R.id.ll_selector_product, 13);
        sViewsWithIds.put(R.id.cl_sector_product, 14);
        sViewsWithIds.put(R.id.space, 15);
        sViewsWithIds.put(R.id.tv_selected_product, 16);
        sViewsWithIds.put(R.id.tv_suggested_product, 17);
        sViewsWithIds.put(R.id.cl_add_to_my_box, 18);
        sViewsWithIds.put(R.id.tv_add_to_box, 19);
        sViewsWithIds.put(R.id.iv_check, 20);
        sViewsWithIds.put(R.id.dbc_progressBar, 21);
        sViewsWithIds.put(R.id.btn_select_size_product, 22);
        sViewsWithIds.put(R.id.product_no_sku_text, 23);
        sViewsWithIds.put(R.id.view_add_to_closet_divider, 24);
        sViewsWithIds.put(R.id.product_size_chart_container, 25);
        sViewsWithIds.put(R.id.rl_product_details, 26);
        sViewsWithIds.put(R.id.tv_product_details_heading, 27);
        sViewsWithIds.put(R.id.iv_product_details_toggle_btn, 28);
        sViewsWithIds.put(R.id.tv_product_details, 29);
        sViewsWithIds.put(R.id.product_reviews_container, 30);
        sViewsWithIds.put(R.id.tv_error, 31);
        sViewsWithIds.put(R.id.progress_bar, 32);
        sViewsWithIds.put(R.id.full_screen_container, 33);
    }

    public ProductFragmentQcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills the array using the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ProductFragmentQcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. The casts follow the parent constructor's
        // parameter order, not slot order; e.g. the first argument is slot 22, the size button,
        // and the second is slot 12.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.nordatix.components.productclosetplugin.utils.AtHomeProductRatingBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[33]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ProgressBar) bindings[32]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.Space) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[24]
            );
        // productRoot is slot 0, the root view. Its layout tag is cleared, and setRootTag then
        // stores this binding on the root in its place.
        this.productRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) stands for productViewModel, so this marks the model as pending, and
                // requestRebind then asks for a later binding pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the productViewModel id, 2 in this package's ids, is accepted. Any other id returns
        // false to tell the caller the variable is not part of this layout.
        if (BR.productViewModel == variableId) {
            setProductViewModel((com.nordatix.components.productclosetplugin.ProductViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductViewModel(@Nullable com.nordatix.components.productclosetplugin.ProductViewModel productViewModel) {
        // Stores the model, which getProductViewModel then returns.
        this.mProductViewModel = productViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags to 0 is the whole binding pass, so hasPendingBindings reports
            // false until invalidateAll sets a bit again.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable local fields, so this returns false and no field
        // change can start a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag 1 (0x2L): productViewModel
    flag mapping end*/
}
