/*
 * Data-binding base class for the product reviews list layout. It holds final references to nine
 * views of that layout and a bindable view-model field, and offers static factories. The inflate
 * overloads all end in ViewDataBinding.inflateInternal with R.layout.product_reviews_list_layout,
 * either under a supplied parent or detached with a null root and attachToRoot false. The bind
 * overloads wrap a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies the view references through
 * the constructor and implements setProductReviewViewModel.
 */
package com.nordatix.components.productreviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.productreviews.R;
import com.nordatix.components.productreviews.viewmodel.ProductReviewViewModel;

public abstract class ProductReviewsListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivProductReviewsToggleBtn;

  @NonNull
  public final RecyclerView productReviewsList;

  @NonNull
  public final ProgressBar readReviewProgressBar;

  @NonNull
  public final View reviewCollapseDivider;

  @NonNull
  public final RelativeLayout reviewsContainer;

  @NonNull
  public final RelativeLayout rlProductReviews;

  @NonNull
  public final TextView tvProductReviews;

  @NonNull
  public final Button writeAReview;

  @Bindable
  protected ProductReviewViewModel mProductReviewViewModel;

  /**
   * The subclass passes each view already cast to its type, and every one is stored in a final
   * field. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ProductReviewsListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, ImageView ivProductReviewsToggleBtn,
      RecyclerView productReviewsList, ProgressBar readReviewProgressBar,
      View reviewCollapseDivider, RelativeLayout reviewsContainer, RelativeLayout rlProductReviews,
      TextView tvProductReviews, Button writeAReview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.ivProductReviewsToggleBtn = ivProductReviewsToggleBtn;
    this.productReviewsList = productReviewsList;
    this.readReviewProgressBar = readReviewProgressBar;
    this.reviewCollapseDivider = reviewCollapseDivider;
    this.reviewsContainer = reviewsContainer;
    this.rlProductReviews = rlProductReviews;
    this.tvProductReviews = tvProductReviews;
    this.writeAReview = writeAReview;
  }

  /**
   * Abstract, so whether setting the model also schedules a rebind is decided by the subclass.
   */
  public abstract void setProductReviewViewModel(@Nullable ProductReviewViewModel productReviewViewModel);

  @Nullable
  public ProductReviewViewModel getProductReviewViewModel() {
    // Returns only what the subclass setter last stored; it is null until a model is set.
    return mProductReviewViewModel;
  }

  @NonNull
  public static ProductReviewsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductReviewsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated tree is
    // not added to it.
    return ViewDataBinding.<ProductReviewsListLayoutBinding>inflateInternal(inflater, R.layout.product_reviews_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ProductReviewsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductReviewsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add binding.getRoot() to a
    // container itself.
    return ViewDataBinding.<ProductReviewsListLayoutBinding>inflateInternal(inflater, R.layout.product_reviews_list_layout, null, false, component);
  }

  public static ProductReviewsListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductReviewsListLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds a binding over an existing view hierarchy; the cast assumes the view was inflated
    // from product_reviews_list_layout.
    return (ProductReviewsListLayoutBinding)bind(component, view, R.layout.product_reviews_list_layout);
  }
}
