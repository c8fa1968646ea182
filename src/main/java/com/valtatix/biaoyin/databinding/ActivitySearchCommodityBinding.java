/*
 * Binds the product search screen: a LinearLayout root with a back image, a confirm text, a search
 * EditText and a FrameLayout container. inflate loads activity_search_commodity and passes its
 * root to bind. bind checks the four children in the order back, confirm, container,
 * search_content, and reports only the first missing one by its resource name. Fields are final
 * and are set once in the private constructor.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * 搜索商品界面
 */
public final class ActivitySearchCommodityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView confirm;

  /**
   * A child FrameLayout found by its own ID. It is a separate view from the LinearLayout root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText searchContent;

  private ActivitySearchCommodityBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView confirm, @NonNull FrameLayout container,
      @NonNull EditText searchContent) {
    this.rootView = rootView;
    this.back = back;
    this.confirm = confirm;
    this.container = container;
    this.searchContent = searchContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchCommodityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchCommodityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is left to the check below, so the
    // returned binding wraps the inflated root.
    View root = inflater.inflate(R.layout.activity_search_commodity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchCommodityBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so on failure it identifies exactly the lookup that returned
    // null. For example, with confirm absent, the exception names confirm even if container and
    // search_content are missing too.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.search_content;
      EditText searchContent = rootView.findViewById(id);
      if (searchContent == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last. A root of another type throws ClassCastException
      // only after all four children were found.
      return new ActivitySearchCommodityBinding((LinearLayout) rootView, back, confirm, container,
          searchContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
