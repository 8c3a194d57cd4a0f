/*
 * Declares typed references to the four views of the add-to-my-box layout and the static entry
 * points that inflate or bind it. The overloads without a component pass the default component
 * from DataBindingUtil to the overloads that take one. Those overloads hand this layout's resource
 * id to ViewDataBinding. The subclass supplies the four views through the protected constructor.
 */
package com.nordatix.components.productclosetplugIn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nordatix.components.productclosetplugIn.R;

public abstract class AddToMyBoxLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAddToMyBox;

  @NonNull
  public final ProgressBar dbcProgressBar;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvAddToBox;

  /**
   * Each view field is final and set once here. _localFieldCount goes straight to the base class,
   * and the subclass passes 0.
   */
  protected AddToMyBoxLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAddToMyBox, ProgressBar dbcProgressBar, ImageView ivCheck,
      TextView tvAddToBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAddToMyBox = clAddToMyBox;
    this.dbcProgressBar = dbcProgressBar;
    this.ivCheck = ivCheck;
    this.tvAddToBox = tvAddToBox;
  }

  @NonNull
  public static AddToMyBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddToMyBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddToMyBoxLayoutBinding>inflateInternal(inflater, R.layout.add_to_my_box_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AddToMyBoxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddToMyBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false returns a detached root view; the caller must add it
    // to a parent.
    return ViewDataBinding.<AddToMyBoxLayoutBinding>inflateInternal(inflater, R.layout.add_to_my_box_layout, null, false, component);
  }

  public static AddToMyBoxLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddToMyBoxLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding from the layout id and the view's tag. The mapper throws
    // on a missing or wrong tag, so this cast only ever sees AddToMyBoxLayoutBindingImpl.
    return (AddToMyBoxLayoutBinding)bind(component, view, R.layout.add_to_my_box_layout);
  }
}
