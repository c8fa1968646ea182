/*
 * Binds the main screen's FrameLayout root to a bottom navigation view and two FrameLayouts,
 * mainContainer and startLiveMenu. Both inflate overloads inflate the layout and pass its root to
 * bind. Bind resolves the three ids in order and either builds the holder or throws a
 * NullPointerException naming the first missing id.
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
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * Has the same type as startLiveMenu and the root, so swapping these in the constructor call
   * would still compile; only the id lookups keep them apart.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final FrameLayout startLiveMenu;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout mainContainer,
      @NonNull FrameLayout startLiveMenu) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.mainContainer = mainContainer;
    this.startLiveMenu = startLiveMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the parent only supplies layout parameters. The
    // explicit addView below runs only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // For example, if only start_live_menu is missing, the first two lookups pass and the message
    // names start_live_menu.
    missingId: {
      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = rootView.findViewById(id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.start_live_menu;
      FrameLayout startLiveMenu = rootView.findViewById(id);
      if (startLiveMenu == null) {
        break missingId;
      }

      // The cast assumes the bound view is this layout's FrameLayout root; a different root type
      // fails with a ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, bottomNavigationView, mainContainer,
          startLiveMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
