/*
 * Binds the shared header bar: a FrameLayout root holding a back image, an image menu, a text menu
 * and a title. It is either inflated on its own or reached through bind from an enclosing binding
 * such as ActivityTabBinding, which passes in the root of an included header. bind checks the four
 * children by ID in order and reports the first missing one. The root also fills
 * commonHeaderLayout.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class CommonHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView commonHeaderBack;

  @NonNull
  public final ImageView commonHeaderImageMenu;

  /**
   * The same object as rootView, obtained by a cast rather than a lookup.
   */
  @NonNull
  public final FrameLayout commonHeaderLayout;

  @NonNull
  public final TextView commonHeaderMenu;

  @NonNull
  public final TextView commonHeaderTitle;

  private CommonHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView commonHeaderBack, @NonNull ImageView commonHeaderImageMenu,
      @NonNull FrameLayout commonHeaderLayout, @NonNull TextView commonHeaderMenu,
      @NonNull TextView commonHeaderTitle) {
    this.rootView = rootView;
    this.commonHeaderBack = commonHeaderBack;
    this.commonHeaderImageMenu = commonHeaderImageMenu;
    this.commonHeaderLayout = commonHeaderLayout;
    this.commonHeaderMenu = commonHeaderMenu;
    this.commonHeaderTitle = commonHeaderTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. The manual add below keeps the inflated root as the
    // value passed to bind.
    View root = inflater.inflate(R.layout.common_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the exception names the first child that returned
    // null.
    int id;
    missingId: {
      id = R.id.common_header_back;
      ImageView commonHeaderBack = rootView.findViewById(id);
      if (commonHeaderBack == null) {
        break missingId;
      }

      id = R.id.common_header_image_menu;
      ImageView commonHeaderImageMenu = rootView.findViewById(id);
      if (commonHeaderImageMenu == null) {
        break missingId;
      }

      // The cast sits between the lookups. If back or image menu is missing, that missing ID is
      // reported first. A root that is not a FrameLayout fails here with ClassCastException before
      // menu and title are looked up.
      FrameLayout commonHeaderLayout = (FrameLayout) rootView;

      id = R.id.common_header_menu;
      TextView commonHeaderMenu = rootView.findViewById(id);
      if (commonHeaderMenu == null) {
        break missingId;
      }

      id = R.id.common_header_title;
      TextView commonHeaderTitle = rootView.findViewById(id);
      if (commonHeaderTitle == null) {
        break missingId;
      }

      return new CommonHeaderBinding((FrameLayout) rootView, commonHeaderBack,
          commonHeaderImageMenu, commonHeaderLayout, commonHeaderMenu, commonHeaderTitle);
    }
    // Reached only by a break. When called from an enclosing bind, this message names a header
    // child, not the include's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
