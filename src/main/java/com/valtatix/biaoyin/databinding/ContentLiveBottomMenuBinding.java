/*
 * Binds the content_live_bottom_menu layout to typed final fields: a LinearLayout root holding
 * several menu images, the commodity and praise counters and an input label. The inflate overloads
 * inflate the layout and hand the root to bind. bind looks up each child by id in a fixed order
 * and stops at the first one that is absent. Only when all nine lookups succeed does it build the
 * binding; otherwise it throws with the resource name of the missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * A view binding class for the content_live_bottom_menu.xml layout file.
 */
public final class ContentLiveBottomMenuBinding implements ViewBinding {
  /**
   * Same object as bottomMenuLayout; both refer to the inflated root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView beautyMenu;

  @NonNull
  public final LinearLayout bottomMenuLayout;

  @NonNull
  public final TextView commodityCount;

  @NonNull
  public final ImageView commodityMenu;

  @NonNull
  public final TextView inputMenu;

  @NonNull
  public final ImageView moreMenu;

  @NonNull
  public final AppCompatTextView praiseCount;

  @NonNull
  public final LinearLayout praiseLayout;

  @NonNull
  public final ImageView praiseMenu;

  @NonNull
  public final ImageView shareMenu;

  private ContentLiveBottomMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView beautyMenu, @NonNull LinearLayout bottomMenuLayout,
      @NonNull TextView commodityCount, @NonNull ImageView commodityMenu,
      @NonNull TextView inputMenu, @NonNull ImageView moreMenu,
      @NonNull AppCompatTextView praiseCount, @NonNull LinearLayout praiseLayout,
      @NonNull ImageView praiseMenu, @NonNull ImageView shareMenu) {
    this.rootView = rootView;
    this.beautyMenu = beautyMenu;
    this.bottomMenuLayout = bottomMenuLayout;
    this.commodityCount = commodityCount;
    this.commodityMenu = commodityMenu;
    this.inputMenu = inputMenu;
    this.moreMenu = moreMenu;
    this.praiseCount = praiseCount;
    this.praiseLayout = praiseLayout;
    this.praiseMenu = praiseMenu;
    this.shareMenu = shareMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take its layout params from parent.
    // The explicit addView below attaches only when asked, and it needs a non-null parent then.
    View root = inflater.inflate(R.layout.content_live_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveBottomMenuBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.beauty_menu;
      ImageView beautyMenu = rootView.findViewById(id);
      if (beautyMenu == null) {
        break missingId;
      }

      // The root is the layout itself, so it is cast rather than looked up; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout bottomMenuLayout = (LinearLayout) rootView;

      id = R.id.commodity_count;
      TextView commodityCount = rootView.findViewById(id);
      if (commodityCount == null) {
        break missingId;
      }

      id = R.id.commodity_menu;
      ImageView commodityMenu = rootView.findViewById(id);
      if (commodityMenu == null) {
        break missingId;
      }

      id = R.id.input_menu;
      TextView inputMenu = rootView.findViewById(id);
      if (inputMenu == null) {
        break missingId;
      }

      id = R.id.more_menu;
      ImageView moreMenu = rootView.findViewById(id);
      if (moreMenu == null) {
        break missingId;
      }

      id = R.id.praise_count;
      // findViewById is generic, so each result is cast to the declared field type on assignment;
      // a view of another class under this id throws ClassCastException.
      AppCompatTextView praiseCount = rootView.findViewById(id);
      if (praiseCount == null) {
        break missingId;
      }

      id = R.id.praise_layout;
      LinearLayout praiseLayout = rootView.findViewById(id);
      if (praiseLayout == null) {
        break missingId;
      }

      id = R.id.praise_menu;
      ImageView praiseMenu = rootView.findViewById(id);
      if (praiseMenu == null) {
        break missingId;
      }

      id = R.id.share_menu;
      ImageView shareMenu = rootView.findViewById(id);
      if (shareMenu == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views, so every field of the binding
      // is set.
      return new ContentLiveBottomMenuBinding((LinearLayout) rootView, beautyMenu,
          bottomMenuLayout, commodityCount, commodityMenu, inputMenu, moreMenu, praiseCount,
          praiseLayout, praiseMenu, shareMenu);
    }
    // Only the first failure is reported: if both commodity_count and share_menu are absent, the
    // message names commodity_count, because the block breaks before share_menu is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
