/*
 * Wraps a layout whose root is itself the FrameLayout container, so bind makes no ID lookups. bind
 * only rejects a null view and casts the view to FrameLayout. inflate loads common_container and
 * passes its root straight to bind.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * 普通容器
 */
public final class CommonContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; there is no separate child view.
   */
  @NonNull
  public final FrameLayout container;

  private CommonContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonContainerBinding bind(@NonNull View rootView) {
    // Needed because nothing else here rejects null. Casting null does not throw, so without this
    // check a null would be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of another type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new CommonContainerBinding((FrameLayout) rootView, container);
  }
}
