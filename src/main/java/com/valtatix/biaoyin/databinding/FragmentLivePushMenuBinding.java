/*
 * Gives typed access to the fragment_live_push_menu layout, whose root must be a ConstraintLayout.
 * Six fields are bindings for included layouts and two are direct views: a BeautyControlView and a
 * FrameLayout. bind walks the ids in field order. For each include it passes the found root to
 * that layout's bind, so a failure in an included layout surfaces from the nested call before any
 * later outer id is checked. The private constructor only stores the results.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.faceunity.fulivedemo.ui.control.BeautyControlView;

/**
 * Built only by bind, and holds no state beyond the references it is given.
 */
public final class FragmentLivePushMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each nested binding is created inside bind as soon as its include root is found.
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
   * Typed as BeautyControlView, so the layout must declare fu_beauty_control as that class or bind
   * throws ClassCastException at the assignment.
   */
  @NonNull
  public final BeautyControlView fuBeautyControl;

  @NonNull
  public final FrameLayout fuBeautyLayout;

  @NonNull
  public final ContentLiveHeaderBinding headerInclude;

  /**
   * The sixth include, which this layout has and fragment_live_menu does not.
   */
  @NonNull
  public final ContentLiveRedEnvelopeBinding redEnvelopeInclude;

  /**
   * Stores the arguments unchecked, relying on bind's null checks.
   */
  private FragmentLivePushMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLiveBottomMenuBinding bottomInclude,
      @NonNull ContentLiveChatBinding chatInclude,
      @NonNull ContentLiveRecommendCommodityBinding commodityInclude,
      @NonNull ContentLiveCouponActivityBinding couponInclude,
      @NonNull BeautyControlView fuBeautyControl, @NonNull FrameLayout fuBeautyLayout,
      @NonNull ContentLiveHeaderBinding headerInclude,
      @NonNull ContentLiveRedEnvelopeBinding redEnvelopeInclude) {
    this.rootView = rootView;
    this.bottomInclude = bottomInclude;
    this.chatInclude = chatInclude;
    this.commodityInclude = commodityInclude;
    this.couponInclude = couponInclude;
    this.fuBeautyControl = fuBeautyControl;
    this.fuBeautyLayout = fuBeautyLayout;
    this.headerInclude = headerInclude;
    this.redEnvelopeInclude = redEnvelopeInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as ConstraintLayout, so no cast is needed by callers.
    return rootView;
  }

  @NonNull
  public static FragmentLivePushMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePushMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the attach decision follows.
    View root = inflater.inflate(R.layout.fragment_live_push_menu, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed bind leaves the root already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLivePushMenuBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the throw can report which lookup failed.
    int id;
    // Each step sets id, looks it up and breaks on null; a full pass returns from inside the
    // block. Example: if redEnvelopeInclude is absent, every earlier step succeeds, id holds
    // R.id.redEnvelopeInclude, and the message names it.
    missingId: {
      id = R.id.bottomInclude;
      // Found as a plain View and typed only by the nested binding.
      View bottomInclude = rootView.findViewById(id);
      if (bottomInclude == null) {
        break missingId;
      }
      // Nested bind executes immediately, so errors inside this include are thrown before
      // chatInclude is checked.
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

      id = R.id.fu_beauty_control;
      BeautyControlView fuBeautyControl = rootView.findViewById(id);
      if (fuBeautyControl == null) {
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

      id = R.id.redEnvelopeInclude;
      View redEnvelopeInclude = rootView.findViewById(id);
      if (redEnvelopeInclude == null) {
        break missingId;
      }
      // The last lookup, so a failure inside this include means every outer view was present.
      ContentLiveRedEnvelopeBinding binding_redEnvelopeInclude = ContentLiveRedEnvelopeBinding.bind(redEnvelopeInclude);

      // The root is cast only for the rootView field; a root of another type throws
      // ClassCastException after all lookups pass.
      return new FragmentLivePushMenuBinding((ConstraintLayout) rootView, binding_bottomInclude,
          binding_chatInclude, binding_commodityInclude, binding_couponInclude, fuBeautyControl,
          fuBeautyLayout, binding_headerInclude, binding_redEnvelopeInclude);
    }
    // getResourceName yields the full name of the failing id, and throws its own exception if the
    // id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no try block and a mismatched layout fails at bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
