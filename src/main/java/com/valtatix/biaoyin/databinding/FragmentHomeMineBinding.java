/*
 * Gives typed access to the views of the fragment_home_mine layout, whose root must be a
 * SmartRefreshLayout. inflate builds the tree and hands the root to bind. bind looks up thirteen
 * children by id in a fixed order, stops at the first one missing, and casts the root for the
 * refreshLayout field partway through. The private constructor only stores what bind found, so the
 * references are fixed for the binding's lifetime.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Created only through bind, because the constructor is private. Each field refers to the same
 * view object for as long as the binding exists.
 */
public final class FragmentHomeMineBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * address, coupon and nameVerify are each typed as FrameLayout. The layout must declare them as
   * that class or a subclass, otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout address;

  @NonNull
  public final ImageView cart;

  @NonNull
  public final FrameLayout coupon;

  @NonNull
  public final FrameLayout nameVerify;

  /**
   * The five order fields are all TextViews and are checked in bind in alphabetical field order,
   * not in screen order.
   */
  @NonNull
  public final TextView orderAfterSale;

  @NonNull
  public final TextView orderShowAll;

  @NonNull
  public final TextView orderWaitPayment;

  @NonNull
  public final TextView orderWaitReceiveGoods;

  @NonNull
  public final TextView orderWaitSendGoods;

  /**
   * The root itself, reached through a cast in bind, not a separate child view.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView setting;

  /**
   * Typed as the CircleImageView library class, so the layout must use that class for user_avatar.
   */
  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView userName;

  /**
   * Plain field assignment; bind has already checked every argument against null.
   */
  private FragmentHomeMineBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull FrameLayout address, @NonNull ImageView cart, @NonNull FrameLayout coupon,
      @NonNull FrameLayout nameVerify, @NonNull TextView orderAfterSale,
      @NonNull TextView orderShowAll, @NonNull TextView orderWaitPayment,
      @NonNull TextView orderWaitReceiveGoods, @NonNull TextView orderWaitSendGoods,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ImageView setting,
      @NonNull CircleImageView userAvatar, @NonNull TextView userId, @NonNull TextView userName) {
    this.rootView = rootView;
    this.address = address;
    this.cart = cart;
    this.coupon = coupon;
    this.nameVerify = nameVerify;
    this.orderAfterSale = orderAfterSale;
    this.orderShowAll = orderShowAll;
    this.orderWaitPayment = orderWaitPayment;
    this.orderWaitReceiveGoods = orderWaitReceiveGoods;
    this.orderWaitSendGoods = orderWaitSendGoods;
    this.refreshLayout = refreshLayout;
    this.setting = setting;
    this.userAvatar = userAvatar;
    this.userId = userId;
    this.userName = userName;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    // Same object as refreshLayout, but reached through the ViewBinding contract.
    return rootView;
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attaching is decided
    // separately below.
    View root = inflater.inflate(R.layout.fragment_home_mine, parent, false);
    // Attaching with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after an attach, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMineBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the message code can read the last id that was tried.
    int id;
    // Each lookup sets id and then breaks on null, so id names the first missing view in this
    // order. Example: if coupon is absent, address and cart pass, id becomes R.id.coupon, and the
    // break skips straight to the throw.
    missingId: {
      id = R.id.address;
      FrameLayout address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.cart;
      ImageView cart = rootView.findViewById(id);
      if (cart == null) {
        break missingId;
      }

      id = R.id.coupon;
      FrameLayout coupon = rootView.findViewById(id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.name_verify;
      FrameLayout nameVerify = rootView.findViewById(id);
      if (nameVerify == null) {
        break missingId;
      }

      id = R.id.order_after_sale;
      TextView orderAfterSale = rootView.findViewById(id);
      if (orderAfterSale == null) {
        break missingId;
      }

      id = R.id.order_show_all;
      TextView orderShowAll = rootView.findViewById(id);
      if (orderShowAll == null) {
        break missingId;
      }

      id = R.id.order_wait_payment;
      TextView orderWaitPayment = rootView.findViewById(id);
      if (orderWaitPayment == null) {
        break missingId;
      }

      id = R.id.order_wait_receive_goods;
      TextView orderWaitReceiveGoods = rootView.findViewById(id);
      if (orderWaitReceiveGoods == null) {
        break missingId;
      }

      id = R.id.order_wait_send_goods;
      TextView orderWaitSendGoods = rootView.findViewById(id);
      if (orderWaitSendGoods == null) {
        break missingId;
      }

      // This cast sits between lookups. A root of another type throws ClassCastException after the
      // first nine checks pass and before setting, userAvatar, userId or userName are checked.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.setting;
      ImageView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      CircleImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = rootView.findViewById(id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so it and refreshLayout end up as the
      // same instance.
      return new FragmentHomeMineBinding((SmartRefreshLayout) rootView, address, cart, coupon,
          nameVerify, orderAfterSale, orderShowAll, orderWaitPayment, orderWaitReceiveGoods,
          orderWaitSendGoods, refreshLayout, setting, userAvatar, userId, userName);
    }
    // getResourceName resolves the saved id to its full resource name, and throws its own
    // exception if no such entry exists.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that has lost a required view fails as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
