/*
 * Binds a reusable list that sits inside a pull-to-refresh layout. bind looks up only
 * recycler_view, because the refresh layout is the root itself. The layout file must therefore
 * have a SmartRefreshLayout at the top and a RecyclerView with that ID beneath it.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 刷新的列表
 */
public final class CommonRefreshListBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The same object as the private rootView.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private CommonRefreshListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. When attachToParent is true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.common_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonRefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup. If it returns null, id still holds R.id.recycler_view, and that name
      // appears in the exception.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Done after the lookup, so a missing list is reported before a root of the wrong type
      // causes ClassCastException.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new CommonRefreshListBinding((SmartRefreshLayout) rootView, recyclerView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
