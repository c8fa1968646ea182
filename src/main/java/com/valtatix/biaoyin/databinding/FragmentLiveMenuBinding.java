/*
 * Gives typed access to the fragment_live_menu layout, whose root must be a ConstraintLayout. Five
 * of its fields are bindings for included layouts. For each of these, bind finds the include's
 * root by id and passes it to that layout's own bind, which checks its own children. The remaining
 * three fields, a ViewStub, a FrameLayout and a FlutteringLayout, are found directly. The first
 * lookup that fails stops bind and throws with the resource name of that id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.valtatix.biaoyin.ui.widget.FlutteringLayout;

/**
 * Built only by bind. It holds nested bindings, so their views are reached through one extra field
 * access.
 */
public final class FragmentLiveMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested bindings are created in bind before the next outer lookup, and each field holds the
   * object that nested bind returned.
   */
  @NonNull
  public final ContentLiveBottomMenuBinding bottomInclude;

  @NonNull
  public final ContentLiveChatBinding chatInclude;

  @NonNull
  public final ContentLiveRecommendCommodityBinding commodityInclude;

  @NonNull
  public final ContentLiveCouponActivityBinding couponInclude;

  /**
   * Holds the stub itself. Once a ViewStub is inflated it removes itself from its parent, so this
   * reference then points at a view that is no longer in the tree.
   */
  @NonNull
  public final ViewStub fuBaseBottom;

  @NonNull
  public final FrameLayout fuBeautyLayout;

  @NonNull
  public final ContentLiveHeaderBinding headerInclude;

  @NonNull
  public final FlutteringLayout praiseAnimView;

  /**
   * Stores the root, the five nested bindings and the three direct views exactly as bind passes
   * them.
   */
  private FragmentLiveMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLiveBottomMenuBinding bottomInclude,
      @NonNull ContentLiveChatBinding chatInclude,
      @NonNull ContentLiveRecommendCommodityBinding commodityInclude,
      @NonNull ContentLiveCouponActivityBinding couponInclude, @NonNull ViewStub fuBaseBottom,
      @NonNull FrameLayout fuBeautyLayout, @NonNull ContentLiveHeaderBinding headerInclude,
      @NonNull FlutteringLayout praiseAnimView) {
    this.rootView = rootView;
    this.bottomInclude = bottomInclude;
    this.chatInclude = chatInclude;
    this.commodityInclude = commodityInclude;
    this.couponInclude = couponInclude;
    this.fuBaseBottom = fuBaseBottom;
    this.fuBeautyLayout = fuBeautyLayout;
    this.headerInclude = headerInclude;
    this.praiseAnimView = praiseAnimView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is narrowed to ConstraintLayout, so callers can use the root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentLiveMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; whether the root is attached depends on the flag.
    View root = inflater.inflate(R.layout.fragment_live_menu, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind fails after an attach, the root stays in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLiveMenuBinding bind(@NonNull View rootView) {
    // Survives the labeled block so the message can name the id that failed.
    int id;
    missingId: {
      id = R.id.bottomInclude;
      // Looked up as a plain View, because only the nested binding needs a specific type.
      View bottomInclude = rootView.findViewById(id);
      if (bottomInclude == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside this include throws from
      // ContentLiveBottomMenuBinding before chatInclude is looked up.
      ContentLiveBottomMenuBinding binding_bottomInclude = ContentLiveBottomMenuBinding.bind(bottomInclude);

      id = R.id.chatInclude;
      View chatInclude = rootView.findViewById(id);
      if (chatInclude == null) {
        break missingId;
      }
      ContentLiveChatBinding binding_chatInclude = ContentLiveChatBinding.bind(chatInclude);

      id = R.id.commodityInclude;
      View commodityInclude = rootView.findViewById(id);
      if (commodityInclude == null) {
        break missingId;
      }
      ContentLiveRecommendCommodityBinding binding_commodityInclude = ContentLiveRecommendCommodityBinding.bind(commodityInclude);

      id = R.id.couponInclude;
      View couponInclude = rootView.findViewById(id);
      if (couponInclude == null) {
        break missingId;
      }
      ContentLiveCouponActivityBinding binding_couponInclude = ContentLiveCouponActivityBinding.bind(couponInclude);

      id = R.id.fu_base_bottom;
      // The stub is checked like any other view. If it has already been inflated before bind runs,
      // it is no longer in the tree and this lookup breaks.
      ViewStub fuBaseBottom = rootView.findViewById(id);
      if (fuBaseBottom == null) {
        break missingId;
      }

      id = R.id.fu_beauty_layout;
      FrameLayout fuBeautyLayout = rootView.findViewById(id);
      if (fuBeautyLayout == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      ContentLiveHeaderBinding binding_headerInclude = ContentLiveHeaderBinding.bind(headerInclude);

      id = R.id.praise_anim_view;
      FlutteringLayout praiseAnimView = rootView.findViewById(id);
      if (praiseAnimView == null) {
        break missingId;
      }

      // No field mirrors the root here, so rootView is cast only once. A root that is not a
      // ConstraintLayout throws ClassCastException after every lookup has passed.
      return new FragmentLiveMenuBinding((ConstraintLayout) rootView, binding_bottomInclude,
          binding_chatInclude, binding_commodityInclude, binding_couponInclude, fuBaseBottom,
          fuBeautyLayout, binding_headerInclude, praiseAnimView);
    }
    // getResourceName gives the full name of the failing id, and throws its own exception if the
    // id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
