/*
 * Concrete binding for the product reviews list layout. It collects the layout's views by id into
 * a ten-slot array and hands them to the base constructor, then tracks pending work in a
 * dirty-flag bitmask guarded by synchronized(this). Construction ends in invalidateAll, which sets
 * a flag and requests a rebind. executeBindings only clears the flags, so no view is ever updated
 * from the view model. Setting the view model stores it without marking anything dirty.
 */
package com.nordatix.components.productreviews.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nordatix.components.productreviews.BR;
import com.nordatix.components.productreviews.R;
import com.nordatix.components.productreviews.viewmodel.ProductReviewViewModel;

public class ProductReviewsListLayoutBindingImpl extends ProductReviewsListLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root view,
        // so ids take slots 1 to 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_product_reviews, 1);
        sViewsWithIds.put(R.id.tv_product_reviews, 2);
        sViewsWithIds.put(R.id.iv_product_reviews_toggle_btn, 3);
        sViewsWithIds.put(R.id.reviews_container, 4);
        sViewsWithIds.put(R.id.write_a_review, 5);
        sViewsWithIds.put(R.id.product_reviews_list, 6);
        sViewsWithIds.put(R.id.read_review_progress_bar, 7);
        sViewsWithIds.put(R.id.reviewCollapseDivider, 8);
        sViewsWithIds.put(R.id.fragment_container, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ProductReviewsListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 10 is the root in slot 0 plus the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ProductReviewsListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false. The casts must follow the base constructor's
        // parameter order: for example, bindings[9] (fragment_container) is the first view
        // argument.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root view held in slot 0, then tags the root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole mask with a single bit rather than OR-ing it in; any nonzero
                // value makes hasPendingBindings report true.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including the all-ones initial value of the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the productReviewViewModel id is accepted; any other id returns false so the caller
        // knows this layout has no such variable.
        if (BR.productReviewViewModel == variableId) {
            setProductReviewViewModel((ProductReviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductReviewViewModel(@Nullable ProductReviewViewModel ProductReviewViewModel) {
        // Stores the model only: no dirty bit is set and requestRebind is not called.
        this.mProductReviewViewModel = ProductReviewViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to zero under the lock makes hasPendingBindings return false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
