/*
 * Binds a tabbed screen under a LinearLayout root: an included common header, a TabLayout, a
 * divider view and a ViewPager2. bind finds the header's root by tab_header_layout and passes it
 * to CommonHeaderBinding.bind, so the header's inner views are checked before the tab views here.
 * A missing view at either level ends in a NullPointerException naming the missing ID, raised by
 * whichever bind found it.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valtatix.biaoyin.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a raw view. Its getRoot is the view found by tab_header_layout, and
   * callers reach the header's children through it.
   */
  @NonNull
  public final CommonHeaderBinding tabHeaderLayout;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as plain View, since bind only checks that it exists.
   */
  @NonNull
  public final View tabLayoutLine;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityTabBinding(@NonNull LinearLayout rootView,
      @NonNull CommonHeaderBinding tabHeaderLayout, @NonNull TabLayout tabLayout,
      @NonNull View tabLayoutLine, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabHeaderLayout = tabHeaderLayout;
    this.tabLayout = tabLayout;
    this.tabLayoutLine = tabLayoutLine;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. When attachToParent is true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.activity_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_header_layout;
      View tabHeaderLayout = rootView.findViewById(id);
      if (tabHeaderLayout == null) {
        break missingId;
      }
      // CommonHeaderBinding.bind throws its own exception for a missing header child, naming that
      // child's ID. It also casts this view to FrameLayout, so the header's root must be one.
      CommonHeaderBinding binding_tabHeaderLayout = CommonHeaderBinding.bind(tabHeaderLayout);

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout_line;
      View tabLayoutLine = rootView.findViewById(id);
      if (tabLayoutLine == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast runs after all lookups. A top view that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityTabBinding((LinearLayout) rootView, binding_tabHeaderLayout, tabLayout,
          tabLayoutLine, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
