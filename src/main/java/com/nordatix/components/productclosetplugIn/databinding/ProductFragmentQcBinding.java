/*
 * Declares typed references to every view of the product page layout, plus one bindable product
 * view model. The views include buttons, text and image views, layout containers, a scroll view, a
 * recycler view, progress bars and a custom rating bar. The subclass finds all thirty-four views
 * and passes them to the protected constructor in parameter order. The static inflate and bind
 * overloads pass this layout's resource id to ViewDataBinding, and use the default component from
 * DataBindingUtil when none is given.
 */
package com.nordatix.components.productclosetplugIn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.productclosetplugIn.R;
import com.nordatix.components.productclosetplugin.ProductViewModel;
import com.nordatix.components.productclosetplugin.utils.AtHomeProductRatingBar;

public abstract class ProductFragmentQcBinding extends ViewDataBinding {
  /**
   * The view fields are public and final, so callers reach views directly, e.g. binding.tvError,
   * without looking them up by id.
   */
  @NonNull
  public final Button btnSelectSizeProduct;

  @NonNull
  public final ConstraintLayout cl1;

  @NonNull
  public final ConstraintLayout clAddToMyBox;

  @NonNull
  public final ConstraintLayout clSectorProduct;

  /**
   * The subclass casts this slot to the custom rating bar class, so the view at this id must be of
   * that class or the cast fails.
   */
  @NonNull
  public final AtHomeProductRatingBar collectionProductRatingBar;

  @NonNull
  public final TextView collectionProductReviews;

  @NonNull
  public final ProgressBar dbcProgressBar;

  @NonNull
  public final LinearLayout expandedReviewLayout;

  @NonNull
  public final FrameLayout fullScreenContainer;

  /**
   * Typed as a plain View, so any view class at this id casts without error. Only View methods are
   * available on it.
   */
  @NonNull
  public final View headerViewDivider;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivProductDetailsToggleBtn;

  @NonNull
  public final LinearLayout llSelectorProduct;

  @NonNull
  public final TextView productNoSkuText;

  @NonNull
  public final ImageView productPageBackIcon;

  @NonNull
  public final TextView productPageBrandName;

  @NonNull
  public final RelativeLayout productPageHeader;

  @NonNull
  public final TextView productPageProductName;

  @NonNull
  public final FrameLayout productReviewsContainer;

  /**
   * productRoot gets the layout's root view, slot 0 in the subclass's array, rather than a child
   * found by id.
   */
  @NonNull
  public final RelativeLayout productRoot;

  @NonNull
  public final FrameLayout productSizeChartContainer;

  @NonNull
  public final RecyclerView productView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlProductDetails;

  @NonNull
  public final RelativeLayout rlRootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvAddToBox;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvProductDetails;

  @NonNull
  public final TextView tvProductDetailsHeading;

  @NonNull
  public final TextView tvSelectedProduct;

  @NonNull
  public final TextView tvSuggestedProduct;

  @NonNull
  public final View viewAddToClosetDivider;

  /**
   * Holds the model last given to setProductViewModel. It stays null until a model is set.
   */
  @Bindable
  protected ProductViewModel mProductViewModel;

  /**
   * Arguments follow the field order declared above. The subclass casts each slot of its bindings
   * array into the matching position, so changing this parameter order means changing those casts
   * to match, or views land in the wrong fields or fail to cast.
   */
  protected ProductFragmentQcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSelectSizeProduct, ConstraintLayout cl1, ConstraintLayout clAddToMyBox,
      ConstraintLayout clSectorProduct, AtHomeProductRatingBar collectionProductRatingBar,
      TextView collectionProductReviews, ProgressBar dbcProgressBar,
      LinearLayout expandedReviewLayout, FrameLayout fullScreenContainer, View headerViewDivider,
      ImageView ivCheck, ImageView ivProductDetailsToggleBtn, LinearLayout llSelectorProduct,
      TextView productNoSkuText, ImageView productPageBackIcon, TextView productPageBrandName,
      RelativeLayout productPageHeader, TextView productPageProductName,
      FrameLayout productReviewsContainer, RelativeLayout productRoot,
      FrameLayout productSizeChartContainer, RecyclerView productView, ProgressBar progressBar,
      RelativeLayout rlProductDetails, RelativeLayout rlRootView, NestedScrollView scrollView,
      Space space, TextView tvAddToBox, TextView tvError, TextView tvProductDetails,
      TextView tvProductDetailsHeading, TextView tvSelectedProduct, TextView tvSuggestedProduct,
      View viewAddToClosetDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelectSizeProduct = btnSelectSizeProduct;
    this.cl1 = cl1;
    this.clAddToMyBox = clAddToMyBox;
    this.clSectorProduct = clSectorProduct;
    this.collectionProductRatingBar = collectionProductRatingBar;
    this.collectionProductReviews = collectionProductReviews;
    this.dbcProgressBar = dbcProgressBar;
    this.expandedReviewLayout = expandedReviewLayout;
    this.fullScreenContainer = fullScreenContainer;
    this.headerViewDivider = headerViewDivider;
    this.ivCheck = ivCheck;
    this.ivProductDetailsToggleBtn = ivProductDetailsToggleBtn;
    this.llSelectorProduct = llSelectorProduct;
    this.productNoSkuText = productNoSkuText;
    this.productPageBackIcon = productPageBackIcon;
    this.productPageBrandName = productPageBrandName;
    this.productPageHeader = productPageHeader;
    this.productPageProductName = productPageProductName;
    this.productReviewsContainer = productReviewsContainer;
    this.productRoot = productRoot;
    this.productSizeChartContainer = productSizeChartContainer;
    this.productView = productView;
    this.progressBar = progressBar;
    this.rlProductDetails = rlProductDetails;
    this.rlRootView = rlRootView;
    this.scrollView = scrollView;
    this.space = space;
    this.tvAddToBox = tvAddToBox;
    this.tvError = tvError;
    this.tvProductDetails = tvProductDetails;
    this.tvProductDetailsHeading = tvProductDetailsHeading;
    this.tvSelectedProduct = tvSelectedProduct;
    this.tvSuggestedProduct = tvSuggestedProduct;
    this.viewAddToClosetDivider = viewAddToClosetDivider;
  }

  /**
   * The subclass implements this. setVariable with the productViewModel id is routed here.
   */
  public abstract void setProductViewModel(@Nullable ProductViewModel productViewModel);

  @Nullable
  public ProductViewModel getProductViewModel() {
    return mProductViewModel;
  }

  @NonNull
  public static ProductFragmentQcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the default component from DataBindingUtil and delegates to the overload that accepts
    // a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProductFragmentQcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates product_fragment_qc under root, attaches it only when attachToRoot
    // is true, and returns the binding built for the inflated view.
    return ViewDataBinding.<ProductFragmentQcBinding>inflateInternal(inflater, R.layout.product_fragment_qc, root, attachToRoot, component);
  }

  @NonNull
  public static ProductFragmentQcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProductFragmentQcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to the hierarchy itself.
    return ViewDataBinding.<ProductFragmentQcBinding>inflateInternal(inflater, R.layout.product_fragment_qc, null, false, component);
  }

  public static ProductFragmentQcBinding bind(@NonNull View view) {
    // The view must already be the inflated root of product_fragment_qc and carry its layout tag.
    // The mapper throws on a missing tag or on a tag other than "layout/product_fragment_qc_0".
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductFragmentQcBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns ProductFragmentQcBindingImpl for this layout id,
    // and that class extends this one.
    return (ProductFragmentQcBinding)bind(component, view, R.layout.product_fragment_qc);
  }
}
