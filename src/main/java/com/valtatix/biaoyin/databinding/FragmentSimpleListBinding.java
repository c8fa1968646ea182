/*
 * Wraps the fragment_simple_list layout, whose root is itself the RecyclerView, so the binding
 * exposes that one view both as its root and as recyclerView. Both inflate overloads inflate
 * without attaching, add the result to parent only when asked, and then hand the view to bind,
 * which does the cast.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class FragmentSimpleListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentSimpleListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_simple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id is done here: the root view is cast directly, so passing a view that is not
    // a RecyclerView fails with a ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentSimpleListBinding((RecyclerView) rootView, recyclerView);
  }
}
